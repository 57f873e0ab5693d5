/*
 * Checks Algorithm.tDESCalc and Algorithm.calculateMac against the JDK's own DES and DESede
 * ciphers. join builds 16- and 24-byte keys from three 8-byte keys. des produces the reference
 * results that each call must match byte for byte. Each rejection test expects a null result
 * rather than an exception.
 */
package com.landicorp.pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmTest {
    /**
     * Three different 8-byte keys, so a 16-byte key (K1 K2) and a 24-byte key (K1 K2 K3) give
     * different results.
     */
    private static final byte[] K1 = HexFormat.of().parseHex("0123456789ABCDEF");
    private static final byte[] K2 = HexFormat.of().parseHex("FEDCBA9876543210");
    private static final byte[] K3 = HexFormat.of().parseHex("89ABCDEF01234567");

    /**
     * Concatenates the parts in order by growing a copy for each one; with no parts it returns an
     * empty array.
     */
    private static byte[] join(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + part.length);
            System.arraycopy(part, 0, all, at, part.length);
        }
        return all;
    }

    /**
     * Uses NoPadding in every call, so data must already be a multiple of 8 bytes, as the library
     * pads on its own.
     */
    private static byte[] des(int mode, String alg, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(alg);
        if (alg.contains("CBC")) {
            // A zero IV makes the CBC output match a CBC-MAC chain that starts from zero, which is
            // what calculateMac is compared with.
            cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
        } else {
            // The key algorithm is the text before the first '/', e.g. "DESede/ECB/NoPadding"
            // gives "DESede".
            cipher.init(mode, new SecretKeySpec(key, alg.substring(0, alg.indexOf('/'))));
        }
        return cipher.doFinal(data);
    }

    @Test
    public void tDESCalcEncryptsAndDecryptsWithEachKeyLength() throws Exception {
        byte[] data = HexFormat.of().parseHex("4E6F772069732074");
        // the classic single-DES vector
        assertArrayEquals(HexFormat.of().parseHex("3FA40E8A984D4815"), Algorithm.tDESCalc(0, K1, data));
        byte[] k24 = join(K1, K2, K3);
        byte[] enc24 = Algorithm.tDESCalc(0, k24, data);
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, "DESede/ECB/NoPadding", k24, data), enc24);
        // Mode 1 decrypts, so a round trip with the same 24-byte key returns the plain data.
        assertArrayEquals(data, Algorithm.tDESCalc(1, k24, enc24));
        // a 16-byte key is K1 K2 K1
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, "DESede/ECB/NoPadding", join(K1, K2, K1), data),
                Algorithm.tDESCalc(0, join(K1, K2), data));
    }

    @Test
    public void tDESCalcRejectsBadInput() {
        byte[] data = new byte[8];
        assertNull(Algorithm.tDESCalc(0, null, data));
        assertNull(Algorithm.tDESCalc(0, K1, null));
        // Only modes 0 and 1 are tested as valid; 0x100 and 2 both give null.
        assertNull(Algorithm.tDESCalc(0x100, K1, data));
        assertNull(Algorithm.tDESCalc(2, K1, data));
        // Data of 7 bytes is not a whole DES block, and a 12-byte key matches none of 8, 16 or 24.
        assertNull(Algorithm.tDESCalc(0, K1, new byte[7]));
        assertNull(Algorithm.tDESCalc(0, new byte[12], data));
    }

    @Test
    public void calculateMacIsCbcWithAFinalTripleDesStep() throws Exception {
        byte[] data = "13 bytes long".getBytes();
        // The 13 bytes are zero-padded to 16, two blocks, and the second CBC block is the
        // single-key MAC.
        byte[] padded = Arrays.copyOf(data, 16);
        byte[] cbc = des(Cipher.ENCRYPT_MODE, "DES/CBC/NoPadding", K1, padded);
        byte[] last = Arrays.copyOfRange(cbc, 8, 16);
        assertArrayEquals(last, Algorithm.calculateMac(2, K1, data));

        // For the longer keys the CBC part still uses K1; the last block is then decrypted with K2
        // and encrypted with K3, or with K1 again for a 16-byte key.
        byte[] step = des(Cipher.DECRYPT_MODE, "DES/ECB/NoPadding", K2, last);
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, "DES/ECB/NoPadding", K3, step),
                Algorithm.calculateMac(2, join(K1, K2, K3), data));
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, "DES/ECB/NoPadding", K1, step),
                Algorithm.calculateMac(2, join(K1, K2), data));
        // empty data is one block of zeros
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, "DES/ECB/NoPadding", K1, new byte[8]),
                Algorithm.calculateMac(2, K1, new byte[0]));
    }

    @Test
    public void calculateMacRejectsBadInput() {
        byte[] data = new byte[8];
        assertNull(Algorithm.calculateMac(0, K1, data));
        // Mode 0 and 0x102 are both rejected, as is a 9-byte key that is no DES key length.
        assertNull(Algorithm.calculateMac(0x102, K1, data));
        assertNull(Algorithm.calculateMac(2, new byte[9], data));
        assertNull(Algorithm.calculateMac(2, null, data));
        assertNull(Algorithm.calculateMac(2, K1, null));
    }
}
