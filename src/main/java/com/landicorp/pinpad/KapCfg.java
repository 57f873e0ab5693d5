/*
 * Groups the master/session, DUKPT and fixed key settings with a simplest encrypted key format.
 * Both constructors create all three sub-settings, so none of them is null after construction.
 */
package com.landicorp.pinpad;

import android.util.Log;

public class KapCfg {
	
	/**密钥类接口中，密钥信息里的加密密钥格式无效*/
	public static final int ENC_KEY_FMT_INVALID = -1; 
	/**明文密钥，使用时要求明文。*/
	public static final int ENC_KEY_FMT_NORMAL = 0;
	/**ICBC密文密钥。*/
	public static final int ENC_KEY_FMT_ICBC = 1;
	/**TR-31密钥格式。*/
	public static final int ENC_KEY_FMT_TR31 = 3;
	/**TCBC密钥格式。*/
	public static final int ENC_KEY_FMT_TCBC = 4;
	/**CMBC密钥格式。*/
	public static final int ENC_KEY_FMT_CMBC = 5;
	/**AES192密钥格式。*/
	public static final int ENC_KEY_FMT_AES192 = 6;
	/**OWF2密钥格式。*/
	public static final int ENC_KEY_FMT_OWF2 = 7;
	/**加密密钥对方式。*/
	public static final int ENC_KEY_FMT_ENC_KEY_PAIR = 9;
	/**RSA_OAEP密钥格式。*/
	public static final int ENC_KEY_FMT_RSA_OAEP = 10;
	
	/**主密钥/工作密钥配置*/
	public MkSkCfg mMkSkCfg;
	/**DUKPT密钥*/
	public DukptCfg mDukptCfg;
	/**固定密钥*/
	public FixedKeyCfg mFixedKeyCfg;
		
	/**最简加密密钥格式，取值为ENC_KEY_FMT_*常量之一*/
	public int mSimplestEncKeyFmt;
	
	public KapCfg(int SimplestEncKeyFmt){
		mSimplestEncKeyFmt = SimplestEncKeyFmt;
		mMkSkCfg = new MkSkCfg();
		mDukptCfg = new DukptCfg();
		mFixedKeyCfg = new FixedKeyCfg();
	}
	
	public KapCfg(){
		mSimplestEncKeyFmt = ENC_KEY_FMT_INVALID;
		mMkSkCfg = new MkSkCfg();
		mDukptCfg = new DukptCfg();
		mFixedKeyCfg = new FixedKeyCfg();
	}
	
	/**
	 * A single shared instance with format ENC_KEY_FMT_NORMAL; its public fields can be changed.
	 */
	static public final KapCfg DEFAULT_KAP_CFG = new KapCfg(KapCfg.ENC_KEY_FMT_NORMAL);
	
	/**
	 * Names only invalid, normal, ICBC and TR-31; every other value, such as ENC_KEY_FMT_TCBC (4),
	 * yields "unknown".
	 */
	public static String convertEncKeyFmtToStr(int encKeyFmt){
		
		String fmtStr = "unknown";
		
		switch(encKeyFmt){
		case ENC_KEY_FMT_INVALID :
			fmtStr = "invalid";
			break;
		case ENC_KEY_FMT_NORMAL :
			fmtStr = "normal";
			break;
		case ENC_KEY_FMT_ICBC :
			fmtStr = "ICBC";
			break;
		case ENC_KEY_FMT_TR31 :
			fmtStr = "TR-31";
			break;
		default :
			break;
		}
		
		return fmtStr;
	}
	
	/**
	 * Logs only the simplest format at debug level, prefixed by the indent from
	 * Utils.getIndentStr; the sub-settings are not dumped.
	 */
	public void dump(String tag, int indentNum) {
		
		String indents = Utils.getIndentStr(indentNum);
		
    	Log.d(tag, indents + "mSimplestEncKeyFmt : " + KapCfg.convertEncKeyFmtToStr(mSimplestEncKeyFmt));
	}
}
