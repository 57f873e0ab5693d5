/*
 * Checks the packed little-endian records, Parcel form, toString and debug dumps of the key types.
 * Covers key handles and key configs, KAP configs, the RSA, symmetric and ECC generation requests,
 * RSA public keys, HSM key blobs, BPS info, DES mode and TMK output. The expected hex of HANDLE
 * and PIN_KEY_CFG is reused inside the larger records, so a change to either must change these
 * strings together.
 */
package com.landicorp.pinpad;

import static com.landicorp.pinpad.TestUtil.bytes;
import static com.landicorp.pinpad.TestUtil.hex;
import static com.landicorp.pinpad.TestUtil.logs;
import static com.landicorp.pinpad.TestUtil.roundTrip;
import static com.landicorp.pinpad.TestUtil.written;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyRecordsTest {
    /**
     * KAP number 0x10345 does not fit in 16 bits, which shows that the record truncates it while
     * the Parcel keeps it.
     */
    private static final KeyHandle HANDLE = new KeyHandle(new KapId(0x12, 0x10345), KeyHandle.KS_DUKPT, 7);
    /**
     * Eight bytes; the KAP number appears as 45 03, the low 16 bits 0x0345 in little-endian order.
     */
    private static final String HANDLE_BYTES = "1200450301000700";
    private static final String PIN_KEY_CFG_BYTES = "145445004E000000";

    @Test
    public void keyIsNamedByRecordParcelLabelsAndDump() {
        // the KAP number keeps only its low 16 bits
        assertEquals(HANDLE_BYTES, hex(HANDLE.getBytes()));
        // After a Parcel round trip the full KAP number 0x10345 is still there, unlike in the
        // packed record.
        assertEquals("{mKapId : {mRegionId : 0x12, mKapNum : 0x10345}, mKeySystem : DUKPT, mKeyId : 7}",
                roundTrip(HANDLE, KeyHandle.CREATOR).toString());
        // Constants that have no label print as "unknown".
        assertEquals("unknown", KeyHandle.convertKeySystemToStr(KeyHandle.KS_PKI_KEY));
        assertEquals("unknown", KeyCfg.convertKeyUsageToStr(KeyCfg.KU_HMAC));

        assertEquals(PIN_KEY_CFG_BYTES, hex(KeyCfg.PIN_KEY_CFG.getBytes()));
        // Indent level 1 puts one tab in front of each logged field.
        KeyCfg.PIN_KEY_CFG.dump("key", 1);
        assertEquals(List.of("\tmKeyUsage : PIN encryption", "\tmKeyAlgorithm : T",
                "\tmModeOfUse : enc/wrap only", "\tmVersionNumber : not used", "\tmExportability : N"),
                logs("key"));
    }

    @Test
    public void kapCfgHasItsPartsASharedDefaultFormatNamesAndDump() {
        KapCfg cfg = new KapCfg();
        // A KapCfg made with no argument starts with the invalid format, while DEFAULT_KAP_CFG
        // uses the normal one.
        assertEquals(KapCfg.ENC_KEY_FMT_INVALID, cfg.mSimplestEncKeyFmt);
        assertNotNull(cfg.mMkSkCfg);
        assertNotNull(cfg.mDukptCfg);
        assertNotNull(cfg.mFixedKeyCfg);
        assertEquals(KapCfg.ENC_KEY_FMT_NORMAL, KapCfg.DEFAULT_KAP_CFG.mSimplestEncKeyFmt);
        assertEquals("unknown", KapCfg.convertEncKeyFmtToStr(KapCfg.ENC_KEY_FMT_CMBC));

        // Indent level 2 gives two tabs, and the TR-31 format is printed by name.
        new KapCfg(KapCfg.ENC_KEY_FMT_TR31).dump("kap", 2);
        assertEquals(List.of("\t\tmSimplestEncKeyFmt : TR-31"), logs("kap"));
    }

    @Test
    public void keyGenerationRequests() {
        RsaGenMaterial rsa = new RsaGenMaterial(1024, 65537, KeyCfg.PIN_KEY_CFG, HANDLE, 30);
        // The ints are little-endian: 1024 is 00040000, 65537 is 01000100 and 30 is 1E000000, with
        // the key config and handle records packed between them.
        assertEquals("00040000" + "01000100" + PIN_KEY_CFG_BYTES + HANDLE_BYTES + "1E000000", hex(rsa.getBytes()));
        assertEquals("{mModBits : 1024, mExponent : 65537, mExpectedKeyHandle : " + HANDLE + ", mTimeoutInSec : 30}",
                rsa.toString());
        // The Parcel order differs from the record: both ints, then the key config as a byte
        // array, the handle as a Parcelable, then the timeout.
        Parcel parcel = written(rsa);
        assertEquals(1024, parcel.readInt());
        assertEquals(65537, parcel.readInt());
        assertEquals(PIN_KEY_CFG_BYTES, hex(parcel.createByteArray()));
        assertEquals(HANDLE.toString(), parcel.readParcelable(KeyHandle.class.getClassLoader()).toString());
        assertEquals(30, parcel.readInt());

        // Packs the handle first and the key config second, then the key length 16 as 10000000.
        assertEquals(HANDLE_BYTES + PIN_KEY_CFG_BYTES + "10000000",
                hex(new SymmetricGenParam(HANDLE, KeyCfg.PIN_KEY_CFG, 16).getBytes()));
        EccGenParam ecc = new EccGenParam();
        ecc.mKeyHandle = HANDLE;
        ecc.mKeyCfg = KeyCfg.PIN_KEY_CFG;
        ecc.mGroupId = EccGenParam.PINPAD_ECP_DP_SECP256R1;
        // The group id is packed as a 4-byte int, 03000000.
        assertEquals(HANDLE_BYTES + PIN_KEY_CFG_BYTES + "03000000", hex(ecc.getBytes()));
    }

    @Test
    public void rsaPublicKeyRightAlignsModulusAndExponent() {
        // A 1024-bit modulus is 128 bytes; the ends are set so that misplaced bytes show.
        byte[] modulus = new byte[128];
        modulus[0] = (byte) 0xC1;
        modulus[127] = 0x0F;
        byte[] record = new RsaPublicKey(RsaPublicKey.RSA_EXP_10001, 1024, modulus).getBytes();

        // Length field, then a 256-byte modulus field and a 256-byte exponent field, 516 bytes in
        // all.
        assertEquals(4 + 256 + 256, record.length);
        assertEquals("00040000", hex(Arrays.copyOf(record, 4)));
        // The 128-byte modulus is right-aligned, so it fills offsets 132 to 259 and leaves zeros
        // in front.
        assertArrayEquals(modulus, Arrays.copyOfRange(record, 4 + 128, 4 + 256));
        // The exponent is right-aligned in its field too, ending at offset 516.
        assertEquals("00010001", hex(Arrays.copyOfRange(record, 512, 516)));
        byte[] exp3 = new RsaPublicKey(RsaPublicKey.RSA_EXP_3, 1024, modulus).getBytes();
        assertEquals("000003", hex(Arrays.copyOfRange(exp3, 513, 516)));
    }

    @Test
    public void hsmKeyBlobHoldsAUserKeyOrASystemKey() {
        // A user key blob is the byte 01 followed by the handle record; a system key is 00
        // followed by its id 0x1234 as 34120000.
        assertEquals("01" + HANDLE_BYTES, hex(new HsmKeyBlob(HANDLE).getBytes()));
        assertEquals("0034120000", hex(new HsmKeyBlob(0x1234).getBytes()));
    }

    @Test
    public void bpsDesModeAndTmkOutputRecords() {
        BpsInfo bps = new BpsInfo();
        // A 10-byte tweak; only its first 8 bytes appear in the record.
        bps.mTweak = bytes("0102030405060708090A");
        bps.mDataType = BpsInfo.BPS_DATATYPE_ISOCHARS;
        bps.mKeyType = BpsInfo.BPS_DUKPT_DATA_REQ_KEY;
        bps.mIv = bytes("AABBCC");
        byte[] record = bps.getBytes();
        // An 8-byte tweak, four bytes of type fields, then a 140-byte area that starts with the
        // IV.
        assertEquals(8 + 4 + 140, record.length);
        // The 3-byte IV is followed by zeros up to the field's length.
        assertEquals("0102030405060708" + "02030003" + "AABBCC00", hex(Arrays.copyOf(record, 16)));

        assertEquals("01010000", hex(new DesMode(DesMode.DM_DEC, DesMode.DM_OM_TCBC).getBytes()));

        TmkOutputDataIn tmk = new TmkOutputDataIn(TmkOutputDataIn.OUTPUT_ENC_TMK_BY_SM2, bytes("C0FFEE"));
        // The MAC field is 8 bytes and stays zero until mMac is set.
        assertEquals("C0FFEE0000000000000000", hex(tmk.getBytes()));
        tmk.mMac = bytes("1122334455667788");
        assertEquals("C0FFEE1122334455667788", hex(tmk.getBytes()));
    }
}
