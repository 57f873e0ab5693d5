/*
 * Packs a version-1 authentication message and prefixes it with the version byte and the message
 * length.
 */
package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

public class KMS_AuthInfo {

	private byte mVersion;
	private byte[] mAuthMsg;
	
	/**
	 * Lays out R2 length, R2, total and current certificate levels, certificate length and
	 * certificate; neither array may be null.
	 */
	public void makeAuthInfoV1(byte[] R2, short totalCertLevel, short currentCertLevel, byte[] crt){
		
		mVersion = 1;
		
		List<byte[]> arrayList = new ArrayList<byte[]>();
		
		arrayList.add(Utils.getBytes(R2.length));
		arrayList.add(R2);
		arrayList.add(Utils.getBytes(totalCertLevel));
		arrayList.add(Utils.getBytes(currentCertLevel));
		arrayList.add(Utils.getBytes(crt.length));
		arrayList.add(crt);
		
		mAuthMsg = Utils.sysCopy(arrayList);
		
	}
	
	/**
	 * makeAuthInfoV1 must run first, since mAuthMsg stays null until then and this call would
	 * throw.
	 */
	public byte[] getBytes(){
		
		List<byte[]> arrayList = new ArrayList<byte[]>();
		
		arrayList.add(Utils.getBytes(mVersion));
		arrayList.add(Utils.getBytes(mAuthMsg.length));
		arrayList.add(mAuthMsg);
		
	   return Utils.sysCopy(arrayList);
	}
}
