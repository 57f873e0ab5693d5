/*
 * Parses a request made of one version byte, a 4-byte length and a message. The message is then
 * split by version into length-prefixed fields: R1 and a certificate for version 0x00, or R1, a
 * certificate and a second certificate for version 0x01. fromBytes returns 0 on success and 1 on
 * any out-of-range length or unknown version, clearing the three outputs.
 */
package com.landicorp.pinpad;

import java.util.Arrays;

public class KMS_ReqInfo {

	private byte mVersion;
	private byte[] mMsg;
	private byte[] mR1;
	private byte[] mTerminalCrt;
	private byte[] mTerminalCrt_E;
	

	public byte[] getR1(){
		return mR1;
	}
	
	public byte[] getTerminalCrt(){
		return mTerminalCrt;
	}
	
	public byte[] getTerminalCrt_E(){
		return mTerminalCrt_E;
	}
	
	/**
	 * Tests len against buf.length - offset, so a large or negative length can neither overflow
	 * nor pass.
	 */
	private static boolean inRange(byte[] buf, int offset, int len){
		return len >= 0 && offset >= 0 && offset <= buf.length && len <= buf.length - offset;
	}
	
	/**
	 * Clears every parsed output so a failed parse leaves no fields from an earlier call; mVersion
	 * and mMsg are not reset.
	 */
	private int fail(){
		mR1 = null;
		mTerminalCrt = null;
		mTerminalCrt_E = null;
		return 1;
	}
	
	public int fromBytes(byte[] b){
    	
    	byte[] tmpArray;
    	
    	int offset = 0;
    	int tmpLen = 0;
    	
        tmpArray = Arrays.copyOfRange(b, offset, offset+1);
        mVersion = tmpArray[0];
        offset += 1;
        
        tmpArray = Arrays.copyOfRange(b, offset, offset+4);
        tmpLen = Utils.getInt(tmpArray);
        offset += 4;
        if(!inRange(b, offset, tmpLen))
        	return fail();
        mMsg = Arrays.copyOfRange(b, offset, offset+tmpLen);
        
        // 对于非国密V1.0版本
        if(mVersion == 0x0)
        {
        	// Offsets now index mMsg: for an R1 length of 16, the length sits at 0..3, R1 at
        	// 4..19, the certificate length at 20..23 and the certificate from 24.
        	offset = 0;
        	// 读取R1
    		int R1len = Utils.getInt(Arrays.copyOfRange(mMsg, 0, 4));
    		offset += 4;		
    		if(!inRange(mMsg, offset, R1len))
    			return fail();
    		mR1 = Arrays.copyOfRange(mMsg, offset, offset+R1len);
    		offset += R1len;
    		
    		// 读取证书
    		int crtLen = Utils.getInt(Arrays.copyOfRange(mMsg, offset, offset+4));
    		offset += 4;		
    		if(!inRange(mMsg, offset, crtLen))
    			return fail();
    		mTerminalCrt = Arrays.copyOfRange(mMsg, offset, offset+crtLen);
    		offset += crtLen;
    		
    		// 国密标识，非国密V1.0版本置null
    		mTerminalCrt_E = null;
        }
        else if(mVersion == 0x01){
        	offset = 0;
        	// 读取R1
    		int R1len = Utils.getInt(Arrays.copyOfRange(mMsg, 0, 4));
    		offset += 4;		
    		if(!inRange(mMsg, offset, R1len))
    			return fail();
    		mR1 = Arrays.copyOfRange(mMsg, offset, offset+R1len);
    		offset += R1len;
    		
    		// 读取证书
    		int crtLen = Utils.getInt(Arrays.copyOfRange(mMsg, offset, offset+4));
    		offset += 4;		
    		if(!inRange(mMsg, offset, crtLen))
    			return fail();
    		mTerminalCrt = Arrays.copyOfRange(mMsg, offset, offset+crtLen);
    		offset += crtLen;
    		
    		// 读取国密证书
    		crtLen = Utils.getInt(Arrays.copyOfRange(mMsg, offset, offset+4));
    		offset += 4;		
    		if(!inRange(mMsg, offset, crtLen))
    			return fail();
    		mTerminalCrt_E = Arrays.copyOfRange(mMsg, offset, offset+crtLen);
    		// In both versions, bytes after the last field are not examined.
    		offset += crtLen;
        }
        else{
        	mR1 = null;
        	mTerminalCrt = null;
        	mTerminalCrt_E = null;
        	return 1;
        }
    	
    	return 0;
    }
}
