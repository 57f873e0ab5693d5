/*
 * Shows an app's use of the pinpad library under Robolectric. It grants the current uid one
 * private KAP on a published KapAccessService. It then asks a KapAccessManager about a granted
 * KAP, an ungranted KAP and the GSK, and for the list of the caller's KAPs. Finally it builds and
 * packs an online PIN entry request and computes a MAC.
 */
import android.os.Process;

import com.landicorp.pinpad.Algorithm;
import com.landicorp.pinpad.BytesUtil;
import com.landicorp.pinpad.KapAccessManager;
import com.landicorp.pinpad.KapAccessService;
import com.landicorp.pinpad.KapId;
import com.landicorp.pinpad.KeyHandle;
import com.landicorp.pinpad.PinEntryCfg;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * What an app does with this library, run under Robolectric: `mvn -q test -Dtest=Example`.
 * The kap_access service is the stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard out, so Log lines from the library show up
        // beside the println results.
        ShadowLog.stream = System.out;
        int uid = Process.myUid();

        KapAccessService service = new KapAccessService();
        service.grant(1, 20, uid);
        // Publish comes before the manager is fetched; the tests show that a manager made with no
        // published service denies every KAP and returns no list.
        service.publish();

        KapAccessManager manager = KapAccessManager.getInstance();
        System.out.println("KAP (1,20), granted to uid " + uid + ": " + access(manager.checkKapAccess(1, 20, uid)));
        System.out.println("KAP (1,21), not granted: " + access(manager.checkKapAccess(1, 21, uid)));
        // No grant is made for (0,0), yet the local rules grant region 0, KAP numbers 0 to 15, to
        // any uid.
        System.out.println("GSK (0,0): " + access(manager.checkKapAccess(0, 0, uid)));
        System.out.println("accessible private KAPs: " + Arrays.toString(manager.getAccessiblePrivateKapIds()));

        KeyHandle pinKey = new KeyHandle(new KapId(1, 20), KeyHandle.KS_MKSK, 3);
        // The card number must be exactly 8 bytes; isReasonable rejects a 7-byte one for online
        // PIN.
        byte[] cardNo = {0x00, 0x00, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, 0x12};
        PinEntryCfg pinEntry = new PinEntryCfg(PinEntryCfg.PEWM_GET_ONLINE_PIN, pinKey, cardNo, new byte[] {4, 6});
        System.out.println("online PIN request is reasonable: " + pinEntry.isReasonable());
        System.out.println("online PIN request record: " + BytesUtil.bytes2HexString(pinEntry.getBytes()));

        byte[] macKey = {0x3D, 0x40, 0x1E, 0x64, (byte) 0xEA, (byte) 0x84, (byte) 0xD0, (byte) 0xC7,
                (byte) 0xD7, (byte) 0xB2, (byte) 0xFE, (byte) 0xF3, 0x72, 0x74, 0x2F, 0x03};
        // With a 16-byte key, mode 2 runs DES CBC with the first 8 key bytes, then decrypts the
        // last block with the second 8 bytes and encrypts it again with the first 8.
        byte[] mac = Algorithm.calculateMac(2, macKey, "Now is the time for all ".getBytes());
        System.out.println("MAC: " + BytesUtil.bytes2HexString(mac));
    }

    /**
     * checkKapAccess returns 0 for a grant, so every other value prints as denied.
     */
    private static String access(int perm) {
        return perm == 0 ? "granted" : "denied";
    }
}
