/*
 * Parses an authentication reply: a 4-byte header whose first two bytes give version and state, a
 * 4-byte length, then the message. fromBytes returns 0 on success and 1 on a bad length.
 */
package com.landicorp.pinpad;

import java.util.Arrays;

public class KMS_AuthOut {

	private byte mVersion;
	private byte mAuthState;
	private byte[] mAuthMsg;
	
	public byte getAuthState(){
		return mAuthState;
	}
	
	public byte[] getR(){
		return mAuthMsg;
	}
	
	public int fromBytes(byte[] b){
		
		byte[] tmpArray;
    	
    	int offset = 0;
    	int tmpLen = 0;
    	
        tmpArray = Arrays.copyOfRange(b, offset, offset+4);
        mVersion = tmpArray[0];
        mAuthState = tmpArray[1];
        offset += 4;
        
        tmpArray = Arrays.copyOfRange(b, offset, offset+4);
        tmpLen = Utils.getInt(tmpArray);
        offset += 4;
        // Checking against b.length - offset avoids overflowing offset + tmpLen; a bad length
        // fails even when the message would be dropped anyway.
        if(tmpLen < 0 || offset > b.length || tmpLen > b.length - offset) {
        	mAuthMsg = null;
        	return 1;
        }
        // the message is only kept for auth state 0xA0
        if(mAuthState == (byte)0xA0) {
        	mAuthMsg = Arrays.copyOfRange(b, offset, offset+tmpLen);
        }
        else {
        	mAuthMsg = null;
        }
        
        return 0;
	}
}
