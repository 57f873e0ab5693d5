/*
 * Parses a signature reply: a 4-byte header whose first two bytes give version and CID state, a
 * 4-byte length, then the signature. It returns 0 on success and 1 on a bad length.
 */
package com.landicorp.pinpad;

import java.util.Arrays;

public class KMS_SigOut {
	
	private byte mVersion;
	private byte mCIDState;
	private byte[] mSig;

	public byte getCIDState(){
		return mCIDState;
	}
	
	public byte[] getSignature(){
		return mSig;
	}
	
	public int fromBytes(byte[] b){
		
		byte[] tmpArray;
    	
    	int offset = 0;
    	int tmpLen = 0;
    	
        tmpArray = Arrays.copyOfRange(b, offset, offset+4);
        mVersion = tmpArray[0];
        mCIDState = tmpArray[1];
        offset += 4;
        
        tmpArray = Arrays.copyOfRange(b, offset, offset+4);
        tmpLen = Utils.getInt(tmpArray);
        offset += 4;
        if(tmpLen < 0 || offset > b.length || tmpLen > b.length - offset) {
        	mSig = null;
        	return 1;
        }
        // The signature is kept whatever the CID state, unlike the message in KMS_AuthOut.
        mSig = Arrays.copyOfRange(b, offset, offset+tmpLen);
        
        return 0;
	}
}
