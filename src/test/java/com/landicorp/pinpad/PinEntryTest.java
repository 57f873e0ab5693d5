/*
 * Checks PinEntryCfg and PinEntryEvent: validity rules, the 52-byte packed request, Parcel round
 * trips, clone and debug dumps. Requests are built by cfg from a work mode, a key handle, a card
 * number and a list of PIN lengths. The keyless modes must keep the same layout with zero-filled
 * key and card fields, and round trips must give back identical packed bytes.
 */
package com.landicorp.pinpad;

import static com.landicorp.pinpad.TestUtil.bytes;
import static com.landicorp.pinpad.TestUtil.hex;
import static com.landicorp.pinpad.TestUtil.logs;
import static com.landicorp.pinpad.TestUtil.roundTrip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinEntryTest {
    private static final KeyHandle KEY = new KeyHandle(new KapId(1, 2), KeyHandle.KS_MKSK, 3);
    private static final byte[] CARD = bytes("0000123456789012");
    /**
     * Three allowed PIN lengths; the list field in the record holds up to 16.
     */
    private static final byte[] LENGTHS = {4, 6, 12};

    private static PinEntryCfg cfg(byte mode, KeyHandle key, byte[] card, byte[] lengths) {
        return new PinEntryCfg(mode, key, card, lengths);
    }

    @Test
    public void onlinePinRequestIsCheckedPackedParcelledAndDumped() {
        PinEntryCfg cfg = cfg(PinEntryCfg.PEWM_GET_ONLINE_PIN, KEY, CARD, LENGTHS);
        assertTrue(cfg.isReasonable());

        byte[] record = cfg.getBytes();
        assertEquals(52, record.length);
        // Mode as a 4-byte int (online = 0), the 8-byte handle, the 8-byte card number, then the
        // count 03 and the lengths 4, 6 and 12.
        assertEquals("00000000" + "0100020000000300" + "0000123456789012" + "03" + "04060C",
                hex(Arrays.copyOf(record, 24)));
        // format, encryption mode and a pad byte, then the three ints from offset 40
        assertEquals("000000" + "3C000000" + "2C010000" + "00000000", hex(Arrays.copyOfRange(record, 37, 52)));

        PinEntryCfg back = roundTrip(cfg, PinEntryCfg.CREATOR);
        assertArrayEquals(record, back.getBytes());

        cfg.dump("pin", 0);
        // The card number and length list are logged on their own line one tab deeper, and the
        // reaction mode is split into four flag lines.
        assertEquals(Arrays.asList("mPinEntryWorkMode : online", "mPinKey : " + KEY, "mCardNo: ", "\t0000123456789012",
                "mPinLenTypesList: ", "\t04060C", "mPinBlockFormat : format 0", "mPinEncMode : default",
                "mTimeoutBetweenPinKeys : 60", "mPinEntryTimeout : 300", "mReactionMode : ",
                "\tdisable exit PIN entry by pad cancel key : false",
                "\tenable end PIN entry by injected enter key : false", "\tdisable PIN entry auto end : false",
                "\tenable cancel PIN entry by injected cancel key : false"), logs("pin"));
    }

    @Test
    public void keylessModesNeedNoKeyAndKeepTheLayout() {
        // Offline PIN takes no key or card number, yet isReasonable still accepts it.
        PinEntryCfg cfg = cfg(PinEntryCfg.PEWM_GET_OFFLINE_PIN, null, null, LENGTHS);
        assertTrue(cfg.isReasonable());
        byte[] record = cfg.getBytes();
        assertEquals(52, record.length);
        // Mode 03, with the handle and card fields written as zeros so that later offsets do not
        // move.
        assertEquals("03000000" + "0000000000000000" + "0000000000000000" + "03" + "04060C",
                hex(Arrays.copyOf(record, 24)));

        PinEntryCfg back = roundTrip(cfg, PinEntryCfg.CREATOR);
        // A null key stays null across the Parcel, and the bytes still match.
        assertNull(back.mPinKey);
        assertArrayEquals(record, back.getBytes());
    }

    @Test
    public void isReasonableRejectsBadModesKeysCardsListsAndFormats() {
        assertFalse(cfg(PinEntryCfg.PEWM_INVALID, KEY, CARD, LENGTHS).isReasonable());
        assertFalse(cfg((byte) -1, KEY, CARD, LENGTHS).isReasonable());
        // DUKPT mode needs a key handle.
        assertFalse(cfg(PinEntryCfg.PEWM_GET_DUKPT_PIN, null, CARD, LENGTHS).isReasonable());
        assertFalse(cfg(PinEntryCfg.PEWM_GET_ONLINE_PIN, KEY, null, LENGTHS).isReasonable());
        // A card number must be exactly 8 bytes.
        assertFalse(cfg(PinEntryCfg.PEWM_GET_ONLINE_PIN, KEY, new byte[7], LENGTHS).isReasonable());
        // Even the non-PIN mode needs a length list, of at most 16 entries.
        assertFalse(cfg(PinEntryCfg.PEWM_GET_NON_PIN, null, null, null).isReasonable());
        assertFalse(cfg(PinEntryCfg.PEWM_GET_NON_PIN, null, null, new byte[17]).isReasonable());
        assertTrue(cfg(PinEntryCfg.PEWM_GET_NON_PIN, null, null, new byte[16]).isReasonable());

        // Verifying through the IC card accepts format 2 but rejects format 3 and SM4 format 1.
        PinEntryCfg cfg = cfg(PinEntryCfg.PEWM_VERIFY_PIN_VIA_IC_CARD, null, null, LENGTHS);
        cfg.mPinBlockFormat = PinEntryCfg.BLOCK_FORMAT_2;
        assertTrue(cfg.isReasonable());
        cfg.mPinBlockFormat = PinEntryCfg.BLOCK_FORMAT_3;
        assertFalse(cfg.isReasonable());
        cfg.mPinBlockFormat = PinEntryCfg.BLOCK_SM4_FMT1;
        assertFalse(cfg.isReasonable());
    }

    @Test
    public void pinEntryEventCrossesAParcelClonesAndDumps() {
        // Work mode 1 is dumped as DUKPT online; the block is 4 bytes.
        PinEntryEvent event = new PinEntryEvent((byte) 1, PinEntryEvent.PES_END_SUCCESS, (byte) 4, 0x1B,
                bytes("A1B2C3D4"));
        PinEntryEvent back = roundTrip(event, PinEntryEvent.CREATOR);
        assertEquals(PinEntryEvent.PES_END_SUCCESS, back.mState);
        assertEquals(4, back.mPinNumInputed);
        assertEquals(0x1B, back.mKeyCode);
        assertEquals("A1B2C3D4", hex(back.mPinBlock));

        PinEntryEvent clone = event.clone();
        // clone copies the PIN block into a new array instead of sharing it.
        assertNotSame(event.mPinBlock, clone.mPinBlock);
        assertArrayEquals(event.mPinBlock, clone.mPinBlock);

        clone.dump("event", 1);
        // The key code is printed in lower-case hex, and the block with its length, the content
        // one tab deeper.
        assertEquals(Arrays.asList("\tmWorkMode : DUKPT online", "\tmState : end success", "\tmPinNumInputed : 4",
                "\tmKeyCode : 0x1b", "\tmPinBlock : length = 4; content : ", "\t\tA1B2C3D4"), logs("event"));
    }

    @Test
    public void pinEntryEventEndStatesAndNullBlock() {
        // The invalid status and cancel by the app count as end states; waiting to continue and
        // the value 6 do not.
        assertTrue(PinEntryEvent.isPinEntryEndState(PinEntryEvent.PES_INVALID_STATUS));
        assertTrue(PinEntryEvent.isPinEntryEndState(PinEntryEvent.PES_CANCELLED_BY_APP));
        assertFalse(PinEntryEvent.isPinEntryEndState(PinEntryEvent.PES_WAIT_FOR_CONTINUING));
        assertFalse(PinEntryEvent.isPinEntryEndState(6));

        PinEntryEvent noBlock = new PinEntryEvent((byte) 0, PinEntryEvent.PES_TIMEOUT, (byte) 0, 0, null);
        // A null block comes back null after a Parcel, yet clone gives an array of
        // PIN_BLOCK_MAX_LEN.
        assertNull(roundTrip(noBlock, PinEntryEvent.CREATOR).mPinBlock);
        assertEquals(PinEntryEvent.PIN_BLOCK_MAX_LEN, noBlock.clone().mPinBlock.length);
    }
}
