/*
 * Holds an encrypt/decrypt flag and an ECB/CBC mode taken from the DM_* constants, and serializes
 * them as two bytes followed by Utils.getBytes of a zero short.
 */
package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

public class DesMode 
{
	
	public static final byte DM_ENC = 0x00;
	public static final byte DM_DEC = 0x01;
	public static final byte DM_OM_TECB = (byte)0x00;
	public static final byte DM_OM_TCBC = (byte)0x01;
	
	//加解密标志
	public byte mEncOrDec;
	//模式标志 ECB/CBC
    public byte mOperateMode;
    
	
	public DesMode(byte EncOrDec,byte OperateMode)
	{
		this.mEncOrDec = EncOrDec;
		this.mOperateMode = OperateMode;
	}
	
	public byte[] getBytes()
	{
		List<byte[]> arrayList = new ArrayList<byte[]>();
		arrayList.add(Utils.getBytes(mEncOrDec));
		arrayList.add(Utils.getBytes(mOperateMode));
		// Zero filler written after the two flag bytes.
		arrayList.add(Utils.getBytes((short)0));
		return Utils.sysCopy(arrayList);
	}

}
