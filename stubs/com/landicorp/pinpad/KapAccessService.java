/*
 * Stand-in for the device's kap_access system service, which belongs to the device's system and not
 * to this library. It runs in-process under Robolectric and records which uid may use which
 * private KAP: grant() records one, and the two service calls answer from those records.
 */
package com.landicorp.pinpad;

import android.os.Binder;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KapAccessService extends IKapAccessController.Stub {
    // the values that KapAccessManager uses as PERM_GRANT and PERM_DENY
    private static final int PERM_GRANT = 0;
    private static final int PERM_DENY = 1;

    private final Map<Integer, List<KapId>> mGrants = new HashMap<>();

    public void grant(int regionId, int kapNum, int uid) {
        mGrants.computeIfAbsent(uid, key -> new ArrayList<>()).add(new KapId(regionId, kapNum));
    }

    /**
     * Publishes this service under KapAccessManager.SERVICE_NAME. KapAccessManager looks the
     * service up once, when it is created, so this must come first.
     */
    public void publish() {
        ShadowServiceManager.addBinderService(KapAccessManager.SERVICE_NAME,
                com.landicorp.security.framework_ext.IKapAccessController.class, this);
    }

    @Override
    public int checkKapAccess(int regionId, int kapNum, int uid) {
        for (KapId kapId : granted(uid)) {
            if (kapId.mRegionId == regionId && kapId.mKapNum == kapNum) {
                return PERM_GRANT;
            }
        }
        return PERM_DENY;
    }

    @Override
    public KapId[] getAccessiblePrivateKapIds() {
        return granted(Binder.getCallingUid()).toArray(new KapId[0]);
    }

    private List<KapId> granted(int uid) {
        return mGrants.getOrDefault(uid, Collections.emptyList());
    }
}
