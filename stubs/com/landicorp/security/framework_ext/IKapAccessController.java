/*
 * Stand-in, not library code: Robolectric's ShadowServiceManager attaches a published service under
 * the canonical name of the class it is given, and KapAccessManager looks the service up under
 * IKapAccessController's DESCRIPTOR. This empty interface's package and name make up that string.
 */
package com.landicorp.security.framework_ext;

import android.os.IInterface;

public interface IKapAccessController extends IInterface {
}
