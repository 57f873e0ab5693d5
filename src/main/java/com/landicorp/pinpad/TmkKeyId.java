package com.landicorp.pinpad;

/**
 *
 * @Description: TMK配置函数中的TMKID
 * MAINKEYID是对设备算法的一个抽象，不同的设备的MAINKEYID的值可能会不一样，应用层相同的MAINKEYID的意思相同。
 */
public class TmkKeyId {
    /**
     * 老版本TEK的id
     */
    public static final int KEY_ID_TEK_LEGACY = 0xFD;
    /**
     * 老版本AUK的id
     */
    public static final int KEY_ID_AUK_LEGACY = 0xFE;


    /**
     * TDES 24字节（192bit）TEK的id
     */
    public static final int KEY_ID_TEK_TDES_24 = 0xFF;
    /**
     * TDES 16字节（128bit）AUK的id
     */
    public static final int KEY_ID_AUK_TDES_16 = 0x100;


    /**
     * SM4 16字节（128bit）TEK的id
     */
    public static final int KEY_ID_TEK_SM4_16 = 0x101;
    /**
     * SM4 16字节（128bit）AUK的id
     */
    public static final int KEY_ID_AUK_SM4_16 = 0x102;



    /**
     * AES 32字节（256bit）TEK的id
     */
    public static final int KEY_ID_TEK_AES_32 = 0x103;
    /**
     * AES 32字节（256bit）AUK的id
     */
    public static final int KEY_ID_AUK_AES_32 = 0x104;
}
