/*
 * Serializes a fixed-size block in this order: an 8-byte tweak, data type, key type, one reserved
 * zero byte, the IV length and a 140-byte IV area, all passed to Utils.sysCopy.
 */
package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

public class BpsInfo 
{
	
	public static final byte BPS_DATATYPE_DIGITS = (byte)0x01;//纯数字
	public static final byte BPS_DATATYPE_ISOCHARS = (byte)0x02;//8583字符
	public static final byte BPS_DUKPT_PIN_KEY = (byte)0x01; 
	public static final byte BPS_DUKPT_DATA_BOTH_REQ_KEY = (byte)0x02; 
	public static final byte BPS_DUKPT_DATA_REQ_KEY = (byte)0x03; 

	
	public byte[] mTweak = null;
	public byte mDataType;
	public byte mKeyType;
	public byte[] mIv = null;
	

	public byte[] getBytes()
	{
		List<byte[]> arrayList = new ArrayList<byte[]>();
		byte[] tweak = new byte[8];
		byte[] ivArea = new byte[140];
		byte[] rfu = new byte[1];
		byte ivLen = 0;
		
		int len = 0;
		if(null != mTweak){
			len = mTweak.length;
			// A shorter tweak is zero-filled and a longer one is cut to 8 bytes.
			System.arraycopy(mTweak, 0, tweak, 0, len>8?8:len);
		}
		arrayList.add(tweak);
		arrayList.add(Utils.getBytes(mDataType));
		arrayList.add(Utils.getBytes(mKeyType));
		arrayList.add(rfu);
		len = 0;
		if(null != mIv)
		{
			len = mIv.length<140?mIv.length:140;
			System.arraycopy(mIv, 0, ivArea, 0, len);
		}
		// The length is capped at 140, so a 200-byte mIv gives 140, which is stored as the byte
		// 0x8C.
		ivLen = (byte)len;
		arrayList.add(Utils.getBytes(ivLen));
		arrayList.add(ivArea);
		return Utils.sysCopy(arrayList);
	}
}
