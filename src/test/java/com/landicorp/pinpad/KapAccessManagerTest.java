/*
 * Checks how KapAccessManager combines its local rules with the answers of a published
 * KapAccessService. Each test grants KAPs on a new service, publishes it through
 * managerWithService and only then makes the manager. The tests check single KAP checks, the
 * caller's list of private KAPs, and the denial of every KAP when no service is published.
 */
package com.landicorp.pinpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KapAccessManagerTest {
    /**
     * checkKapAccess returns 0 for access and 1 for denial.
     */
    private static final int GRANT = 0;
    private static final int DENY = 1;
    private static final int APP_UID = 10050;

    /**
     * Keeps the order that matters: the service is published before the manager is built.
     */
    private static KapAccessManager managerWithService(KapAccessService service) {
        service.publish();
        return new KapAccessManager();
    }

    @Test
    public void checkKapAccessAsksTheServiceForAPrivateKap() throws Exception {
        KapAccessService service = new KapAccessService();
        service.grant(2, 3, APP_UID);
        KapAccessManager manager = managerWithService(service);

        assertEquals(GRANT, manager.checkKapAccess(2, 3, APP_UID));
        assertEquals(DENY, manager.checkKapAccess(2, 4, APP_UID));
        // A grant is tied to one uid; the same KAP for the next uid is denied.
        assertEquals(DENY, manager.checkKapAccess(2, 3, APP_UID + 1));
    }

    @Test
    public void accessiblePrivateKapIdsAreThoseGrantedToTheCaller() throws Exception {
        KapAccessService service = new KapAccessService();
        service.grant(1, 20, Process.myUid());
        service.grant(3, 7, Process.myUid());
        // This grant is for another uid, so it must not appear in the caller's list.
        service.grant(4, 4, APP_UID);

        KapId[] ids = managerWithService(service).getAccessiblePrivateKapIds();

        assertEquals(2, ids.length);
        // The list holds only the caller's two KAPs, in the order they were granted.
        assertArrayEquals(new int[] {1, 20, 3, 7},
                new int[] {ids[0].mRegionId, ids[0].mKapNum, ids[1].mRegionId, ids[1].mKapNum});
    }

    @Test
    public void localRulesGrantSystemUidsTheGskAndTheEgsksWithoutAGrant() throws Exception {
        KapAccessManager manager = managerWithService(new KapAccessService());

        // The system and root uids are granted any KAP without a grant on the service.
        assertEquals(GRANT, manager.checkKapAccess(5, 5, Process.SYSTEM_UID));
        assertEquals(GRANT, manager.checkKapAccess(5, 5, Process.ROOT_UID));
        // Region 0 KAP numbers 0 to 15 are granted to a plain app uid too; 16 is not.
        assertEquals(GRANT, manager.checkKapAccess(0, 0, APP_UID));
        assertEquals(GRANT, manager.checkKapAccess(0, 1, APP_UID));
        assertEquals(GRANT, manager.checkKapAccess(0, 15, APP_UID));
        // past the EGSKs, and in other regions, the service decides
        assertEquals(DENY, manager.checkKapAccess(0, 16, APP_UID));
        assertEquals(DENY, manager.checkKapAccess(1, 0, APP_UID));
    }

    @Test
    public void withoutTheServiceAllIsDeniedAndThereIsNoList() throws Exception {
        KapAccessManager manager = new KapAccessManager();

        // With no published service even the system uid is denied the GSK, and the list is null
        // rather than empty.
        assertEquals(DENY, manager.checkKapAccess(0, 0, Process.SYSTEM_UID));
        assertNull(manager.getAccessiblePrivateKapIds());
    }
}
