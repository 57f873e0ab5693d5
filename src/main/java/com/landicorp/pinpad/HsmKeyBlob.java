/*
 * Encodes a key reference as a type tag, followed by either a user key handle or a system key id
 * depending on which constructor built it.
 */
package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

public class HsmKeyBlob 
{
	public static final int HSM_KEY_BLOB_TYPE_SE_SYSTEM_KEY = 0x00;
	public static final int HSM_KEY_BLOB_TYPE_SE_USER_KEY = 0x01;
	private char mType;
	private KeyHandle mKeyHandle;
	private int mSysKeyId;
	
	/**
	 * User-key blob: getBytes writes the handle's bytes after the tag, so keyHandle must not be
	 * null.
	 */
	public HsmKeyBlob(KeyHandle keyHandle)
	{
		mType = HSM_KEY_BLOB_TYPE_SE_USER_KEY;
		mKeyHandle = keyHandle;
	}
	
	/**
	 * Builds a system-key blob identified by a system key id.
	 */
	public HsmKeyBlob(int sysKeyId)
	{
		mType = HSM_KEY_BLOB_TYPE_SE_SYSTEM_KEY;
		mSysKeyId = sysKeyId;
	}
	
	public byte[] getBytes()
	{
		List<byte[]> arrayList = new ArrayList<byte[]>();
		
		arrayList.add(Utils.getBytes(mType));
		if(HSM_KEY_BLOB_TYPE_SE_USER_KEY == mType)
		{
			arrayList.add(mKeyHandle.getBytes());
		}
		else
		{
			arrayList.add(Utils.getBytes(mSysKeyId));
		}
		return Utils.sysCopy(arrayList);
	}
		
	
}
