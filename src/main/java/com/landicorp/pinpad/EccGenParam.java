/*
 * Carries the key handle, key attributes and curve id for an ECC key generation request, and
 * serializes them in that order; the PINPAD_ECP_DP_* constants give the curve ids for mGroupId.
 */
package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

public class EccGenParam {

    public static final int PINPAD_ECP_DP_NONE = 0;
    public static final int PINPAD_ECP_DP_SECP192R1= 1;
    public static final int PINPAD_ECP_DP_SECP224R1= 2;
    public static final int PINPAD_ECP_DP_SECP256R1= 3;
    public static final int PINPAD_ECP_DP_SECP384R1= 4;
    public static final int PINPAD_ECP_DP_SECP521R1= 5;
    public static final int PINPAD_ECP_DP_BP256R1= 6;
    public static final int PINPAD_ECP_DP_BP384R1= 7;
    public static final int PINPAD_ECP_DP_BP512R1= 8;
    public static final int PINPAD_ECP_DP_CURVE25519= 9;
    public static final int PINPAD_ECP_DP_SECP192K1= 10;
    public static final int PINPAD_ECP_DP_SECP224K1= 11;
    public static final int PINPAD_ECP_DP_SECP256K1= 12;
    public static final int PINPAD_ECP_DP_CURVE448= 13; 
    
	public KeyHandle mKeyHandle;
	public KeyCfg mKeyCfg;//密钥属性
	public int mGroupId;//椭圆曲线族
	public byte[] getBytes()
	{
		List<byte[]> arrayList = new ArrayList<byte[]>();
		// Both mKeyHandle and mKeyCfg must be set before this call, or it throws
		// NullPointerException; mGroupId is written without any check that it is a known curve id.
		arrayList.add(mKeyHandle.getBytes());
		arrayList.add(mKeyCfg.getBytes());
		arrayList.add(Utils.getBytes(mGroupId));
		return Utils.sysCopy(arrayList);
	}
}
