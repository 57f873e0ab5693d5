/*
 * Holds an RSA public key and turns it into a fixed-size byte block: the modulus bit length, then
 * a 256-byte modulus field and a 256-byte exponent field, each right-aligned with leading zeros.
 */
package com.landicorp.pinpad;

import java.util.ArrayList;
import java.util.List;

/**
 * RSA公钥.
 */

public class RsaPublicKey {
    public static final int RSA_EXP_3 = 3;
    public static final int RSA_EXP_10001 = 65537;

    public int mExponent;
    public int mModulusBits;

    public byte[] mModulus;

    /**
     * RSA公钥构造函数.
     *
     * @param exponent   指数
     * @param modulusBits 模位长度
     * @param modulus    模
     */
    public RsaPublicKey(int exponent, int modulusBits, byte[] modulus) {
        mExponent = exponent;
        mModulusBits = modulusBits;
        mModulus = modulus;
    }

    public byte[] getBytes() {
        byte[] modulus = new byte[2048 / 8];
        byte[] exponent = new byte[2048 / 8];

        int len = 0;
        // build bytes
        List<byte[]> arrayList = new ArrayList<byte[]>();

        // modulus arranges placement
        len = (mModulus.length < modulus.length) ? mModulus.length : modulus.length;
        System.arraycopy(mModulus, 0, modulus, modulus.length - len, len);

        // exponent arranges placement
        byte[] e = Utils.getBytes(mExponent);
        // Drops trailing zero bytes from the Utils.getBytes output but keeps at least one. The
        // remaining len bytes are then copied to the end of the exponent field.
        for (len = e.length; len > 1; len--) {
            if (e[len - 1] != 0) {
                break;
            }
        }

        System.arraycopy(e, 0, exponent, exponent.length - len, len);

        // write values to array
        arrayList.add(Utils.getBytes(mModulusBits));
        arrayList.add(modulus);
        arrayList.add(exponent);

        return Utils.sysCopy(arrayList);
    }

}
