/*
 * Checks PinVerifyCfg and its PinEncPublicKey, and OfflinePinVerifyResult. It covers the validity
 * rules, packed records with one-byte length fields, Parcel round trips and dumps. An encrypted
 * PIN request needs a random and a valid public key. A plain PIN request packs a zero key record
 * of fixed size, and its random and key come back null from a Parcel.
 */
package com.landicorp.pinpad;

import static com.landicorp.pinpad.TestUtil.bytes;
import static com.landicorp.pinpad.TestUtil.hex;
import static com.landicorp.pinpad.TestUtil.logs;
import static com.landicorp.pinpad.TestUtil.roundTrip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinVerifyTest {
    private static final byte[] RID = bytes("A000000003");
    private static final byte[] EXPIRY = bytes("20301231");

    /**
     * Every test key uses index 9, so only the fields under test change.
     */
    private static PinVerifyCfg.PinEncPublicKey key(byte[] rid, byte[] mod, byte[] exp, byte[] expiry, byte hasHash,
            byte[] hash) {
        return new PinVerifyCfg.PinEncPublicKey(rid, (byte) 9, mod, exp, expiry, hasHash, hash);
    }

    @Test
    public void encryptedPinRequestIsCheckedPackedParcelledAndDumped() {
        byte[] mod = new byte[128];
        Arrays.fill(mod, (byte) 0x5A);
        byte[] hash = new byte[20];
        PinVerifyCfg cfg = new PinVerifyCfg(0x0102, PinVerifyCfg.FOPTBV_ENCRYPTED_BY_PUBLIC_KEY,
                bytes("1122334455667788"), key(RID, mod, bytes("03"), EXPIRY, (byte) 1, hash), PinVerifyCfg.VCF_DEFAULT);
        assertTrue(cfg.isReasonable());

        byte[] record = cfg.getBytes();
        // Token and format (4 + 4), random 8, RID 5, index 1, modulus length and modulus (1 +
        // 128), exponent length and exponent (1 + 1), expiry 4, hash flag 1, hash 20, then 3 and 4
        // more bytes: 185 in all.
        assertEquals(8 + 8 + 5 + 1 + 1 + 128 + 1 + 1 + 4 + 1 + 20 + 3 + 4, record.length);
        assertEquals("02010000" + "01000000" + "1122334455667788" + "A000000003" + "09" + "80" + "5A",
                hex(Arrays.copyOf(record, 24)));
        // From offset 150: the last modulus byte, exponent length 01, exponent 03, the 4-byte
        // expiry and the hash flag 01.
        assertEquals("5A" + "01" + "03" + "20301231" + "01", hex(Arrays.copyOfRange(record, 23 + 127, 23 + 135)));
        // getBytes also logs the RID under the PinpadDevice tag.
        assertTrue(logs("PinpadDevice").contains("PinVerifyCfg mRid:A000000003"));

        PinVerifyCfg back = roundTrip(cfg, PinVerifyCfg.CREATOR);
        assertArrayEquals(record, back.getBytes());

        back.dump("verify", 0);
        assertEquals(Arrays.asList("mIcCardToken : 258", "mFmtOfPin : encrypted by public key", "mRandom : ",
                "\t1122334455667788", "mPinKey : ", "\tmRid : ", "\t\tA000000003", "\tmIndex : 9"),
                logs("verify").subList(0, 8));
    }

    @Test
    public void plainPinRequestHasTheZeroKeyRecordAndNoParcelledKey() {
        PinVerifyCfg cfg = new PinVerifyCfg();
        assertTrue(cfg.isReasonable());
        byte[] record = cfg.getBytes();
        // With no key the record still keeps full-size fields, 440 bytes.
        assertEquals(440, record.length);
        // one-byte lengths: the 256-byte modulus keeps the low byte 0, the 128-byte exponent is 0x80
        assertEquals(0, record[22]);
        // The exponent length byte is at 22 + 1 + 256 = 279; 128 gives 0x80.
        assertEquals((byte) 0x80, record[22 + 1 + 256]);

        cfg.mIcCardToken = 7;
        cfg.mVerifyCmdFmt = 5;
        PinVerifyCfg back = roundTrip(cfg, PinVerifyCfg.CREATOR);
        assertEquals(7, back.mIcCardToken);
        assertEquals(5, back.mVerifyCmdFmt);
        // For plain-text PINs the random and key do not cross the Parcel, while the token and
        // command format do.
        assertNull(back.mRandom);
        assertNull(back.mPinKey);

        cfg.dump("plain", 0);
        // Null arrays are dumped as the word null at their indent.
        assertEquals(Arrays.asList("mIcCardToken : 7", "mFmtOfPin : plain text", "mRandom : ", "\tnull", "mPinKey : ",
                "\tmRid : ", "\t\tnull"), logs("plain").subList(0, 7));
    }

    @Test
    public void isReasonableChecksTheKeyOnlyForEncryptedPins() {
        PinVerifyCfg.PinEncPublicKey good = key(RID, new byte[0], new byte[128], EXPIRY, (byte) 0, null);
        // An empty modulus passes, as does an exponent of exactly 128 bytes with no hash.
        assertTrue(good.isReasonable());
        // The RID must be 5 bytes, the modulus at most 256, the exponent 1 to 128 and not null,
        // the expiry 4 bytes, and with hash flag 1 a 20-byte hash must be there.
        assertFalse(key(new byte[4], new byte[0], new byte[1], EXPIRY, (byte) 0, null).isReasonable());
        assertFalse(key(RID, new byte[257], new byte[1], EXPIRY, (byte) 0, null).isReasonable());
        assertFalse(key(RID, new byte[256], new byte[129], EXPIRY, (byte) 0, null).isReasonable());
        assertFalse(key(RID, new byte[256], null, EXPIRY, (byte) 0, null).isReasonable());
        assertFalse(key(RID, new byte[256], new byte[1], new byte[3], (byte) 0, null).isReasonable());
        assertFalse(key(RID, new byte[256], new byte[1], EXPIRY, (byte) 1, null).isReasonable());
        assertFalse(key(RID, new byte[256], new byte[1], EXPIRY, (byte) 1, new byte[19]).isReasonable());

        byte enc = PinVerifyCfg.FOPTBV_ENCRYPTED_BY_PUBLIC_KEY;
        assertTrue(new PinVerifyCfg(0, enc, new byte[8], good, (byte) 0).isReasonable());
        // An encrypted request needs both a random and a key; the four-argument constructor leaves
        // the key null.
        assertFalse(new PinVerifyCfg(0, enc, null, good, (byte) 0).isReasonable());
        assertFalse(new PinVerifyCfg(0, enc, new byte[8], null, (byte) 0).isReasonable());
        assertFalse(new PinVerifyCfg(0, enc, new byte[8], (byte) 0).isReasonable());
        // Plain text needs neither.
        assertTrue(new PinVerifyCfg(0, PinVerifyCfg.FOPTBV_PLAINTEXT_FCB, null, null, (byte) 0).isReasonable());
    }

    @Test
    public void offlineVerifyResultCrossesAParcelAndDumps() {
        OfflinePinVerifyResult back = roundTrip(new OfflinePinVerifyResult((byte) 0, (byte) 0x90, (byte) 0x01),
                OfflinePinVerifyResult.CREATOR);
        back.dump("result", 1);
        // The bytes are dumped as signed values, so 0x90 prints as -112.
        assertEquals(Arrays.asList("\tmAPDURet : 0", "\tmSW1 : -112", "\tmSW2 : 1"), logs("result"));
    }
}
