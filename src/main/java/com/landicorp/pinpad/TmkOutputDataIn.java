/*
 * Packs the data for exporting a key component: the certificate data followed by an 8-byte MAC
 * field.
 */
package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

/**
 * 输出密钥成分需要的参数.
 */
public class TmkOutputDataIn {
    public static final int OUTPUT_ENC_TMK_BY_RSA = 0x00;
    public static final int OUTPUT_ENC_TMK_BY_SM2 = 0x01;
    public static final int OUTPUT_ENC_TMK_BY_ECC = 0x02;

    /**
     * 证书长度的最大长度.
     */
    public static final int LEN_CRT_MAXLEN = 3072;

    public int mAlgMode;
    public byte[] mPuData;
    public byte[] mMac;

    /**
     * 输出密钥成份构造函数.
     * @param algMode 密钥分量加密导出的密钥对类型
     * @param puData Key组件的最大长度为3072字节,RSA证书数据
     */
    public TmkOutputDataIn(int algMode, byte[] puData) {
        mAlgMode = algMode;
        mPuData = puData;
    }

    /**
     * mMac is copied only when it is exactly 8 bytes; a null or other-length value leaves 8 zero
     * bytes. mAlgMode is not part of the block, and mPuData goes in as given.
     */
    public byte[] getBytes() {
        byte[] mac = new byte[8];
        if (null != mMac && 8 == mMac.length) {
            System.arraycopy(mMac, 0, mac, 0, 8);
        }

        List<byte[]> arrayList = new ArrayList<byte[]>();

        arrayList.add(mPuData);
        arrayList.add(mac);

        return Utils.sysCopy(arrayList);
    }


}
