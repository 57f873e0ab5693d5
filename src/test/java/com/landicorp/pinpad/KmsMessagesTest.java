/*
 * Checks how the remote key loading messages are read and built. A message starts with a version
 * byte and a 4-byte little-endian total length, followed by fields that each carry their own
 * 4-byte length. The tests cover good messages, versions 0 and 1, and every kind of length
 * mismatch. A failed fromBytes returns 1 and leaves null getters, even after an earlier good
 * parse.
 */
package com.landicorp.pinpad;

import static com.landicorp.pinpad.TestUtil.bytes;
import static com.landicorp.pinpad.TestUtil.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KmsMessagesTest {
    // R1 = AABB and the terminal certificate 010203, each after its 4-byte little-endian length
    private static final String R1_AND_CRT = "02000000AABB" + "03000000010203";

    @Test
    public void remoteKeyLoadingMessagesAreReadAndBuilt() {
        KMS_ReqInfo req = new KMS_ReqInfo();
        // Declared length 0x0D = 13 = R1 (4 + 2) plus the certificate (4 + 3).
        assertEquals(0, req.fromBytes(bytes("00" + "0D000000" + R1_AND_CRT)));
        assertEquals("AABB", hex(req.getR1()));
        assertEquals("010203", hex(req.getTerminalCrt()));
        // Version 0 carries no second certificate, so its getter is null.
        assertNull(req.getTerminalCrt_E());

        KMS_AuthInfo auth = new KMS_AuthInfo();
        auth.makeAuthInfoV1(bytes("CCDD"), (short) 2, (short) 1, bytes("0405"));
        // Length 0x10 = 16 = R (4 + 2) + two shorts (2 + 2) + the last field (4 + 2); the shorts
        // are 2-byte little-endian.
        assertEquals("01" + "10000000" + "02000000CCDD" + "0200" + "0100" + "020000000405", hex(auth.getBytes()));

        KMS_AuthOut authOut = new KMS_AuthOut();
        assertEquals(0, authOut.fromBytes(bytes("01A00000" + "02000000" + "CAFE")));
        // The auth state is the second byte of the leading four.
        assertEquals((byte) 0xA0, authOut.getAuthState());
        assertEquals("CAFE", hex(authOut.getR()));

        KMS_SigOut sigOut = new KMS_SigOut();
        assertEquals(0, sigOut.fromBytes(bytes("01020000" + "03000000" + "ABCDEF")));
        assertEquals(2, sigOut.getCIDState());
        assertEquals("ABCDEF", hex(sigOut.getSignature()));
    }

    @Test
    public void reqInfoVersionOneAddsASecondCertificateAndOtherVersionsFail() {
        KMS_ReqInfo req = new KMS_ReqInfo();
        // Version 1 length 0x12 = 18 adds the 5-byte EE certificate (4 + 1) to the 13.
        assertEquals(0, req.fromBytes(bytes("01" + "12000000" + R1_AND_CRT + "01000000EE")));
        assertEquals("AABB", hex(req.getR1()));
        assertEquals("EE", hex(req.getTerminalCrt_E()));

        // Version 2 is rejected, and the fields kept from the previous parse are cleared.
        assertEquals(1, req.fromBytes(bytes("02" + "0D000000" + R1_AND_CRT)));
        assertNull(req.getR1());
        assertNull(req.getTerminalCrt());
        assertNull(req.getTerminalCrt_E());
    }

    @Test
    public void badLengthsFailAndLeaveNoPartialResult() {
        KMS_ReqInfo req = new KMS_ReqInfo();
        // Declares 14 bytes while 13 follow, so the parse fails.
        assertEquals(1, req.fromBytes(bytes("00" + "0E000000" + R1_AND_CRT)));
        // a good parse, then one whose certificate claims 4 bytes where 3 stand
        assertEquals(0, req.fromBytes(bytes("00" + "0D000000" + R1_AND_CRT)));
        assertEquals(1, req.fromBytes(bytes("00" + "0D000000" + "02000000AABB" + "04000000010203")));
        // The failed parse clears R1 even though the parse just before it succeeded.
        assertNull(req.getR1());
        // a second certificate missing from a version 1 message
        assertEquals(1, req.fromBytes(bytes("01" + "0D000000" + R1_AND_CRT)));

        KMS_AuthOut authOut = new KMS_AuthOut();
        // R claims 3 bytes where 2 stand.
        assertEquals(1, authOut.fromBytes(bytes("01A00000" + "03000000" + "CAFE")));
        assertNull(authOut.getR());
        // only auth state A0 keeps the message
        assertEquals(0, authOut.fromBytes(bytes("01010000" + "02000000" + "CAFE")));
        assertNull(authOut.getR());

        KMS_SigOut sigOut = new KMS_SigOut();
        // Length FFFFFFFF reads as -1 as an int and is rejected.
        assertEquals(1, sigOut.fromBytes(bytes("01020000" + "FFFFFFFF" + "ABCDEF")));
        assertNull(sigOut.getSignature());
    }
}
