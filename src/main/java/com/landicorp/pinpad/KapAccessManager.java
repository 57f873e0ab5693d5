/*
 * Decides whether a uid may use a key area. Some cases are granted locally, and the rest are asked
 * of a system service found by name through android.os.ServiceManager. The single instance looks
 * the service up once, at construction; if that fails, every call reports no access.
 */
package com.landicorp.pinpad;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KapAccessManager {
	private static final String TAG = "KapAccessManager";
	static final boolean DEBUG = true;
	
	private static void D(String msg){
		if(DEBUG){
			Log.d(TAG, msg);
		}
	}
	
	private static void E(String msg){
		Log.e(TAG, msg);
	}

	private static final int PERM_GRANT = 0;
	private static final int PERM_DENY = 1;
	
	public static final String SERVICE_NAME = "kap_access";

	private static KapAccessManager sSelf = null;
	
	public static KapAccessManager getInstance(){
		
		if(null == sSelf){
			sSelf = new KapAccessManager();
		}
		
		return sSelf;
	}

	private IKapAccessController mService;

	/**
	 * getService is called by reflection; any lookup failure is printed and leaves mService null.
	 */
	KapAccessManager() {
		try {
			Class<?> classType = Class.forName("android.os.ServiceManager");
			Method getService;

			getService = classType.getMethod("getService",
					new Class<?>[] { String.class });
			java.lang.Object obj = getService
					.invoke(null, new Object[] { SERVICE_NAME });

			IBinder b = (IBinder) obj;
			
			if(null == b){
				E("fail to get proxy of 'KapAccessController'. ");
			}
			else{
				mService = IKapAccessController.Stub.asInterface(b);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public KapId[] getAccessiblePrivateKapIds() throws RemoteException{
		
		if(null == mService){
			E("getAccessiblePrivateKapIds() : haven't got proxy of 'KapAccessController'.");
			return null;
		}

		return mService.getAccessiblePrivateKapIds();
	}
	
	public int checkKapAccess(int regionId, int kapNum, int uid) throws RemoteException{
		
		if(null == mService){
			E("checkKapAccess() : haven't got proxy of 'KapAccessController'.");
			// The null check comes first, so even system or root uids are denied while the service
			// is missing.
			return PERM_DENY;
		}
		else{
			if(android.os.Process.SYSTEM_UID == uid || android.os.Process.ROOT_UID == uid){
				//不对SYSTEM UID和ROOT UID做访问控制
				return PERM_GRANT;
			}
			else if((0 == regionId) && (0 == kapNum)){
				D("target KAP is GSK, allow the access.");
				return PERM_GRANT;
			}
			else if((0 == regionId) && (kapNum > 0) && (kapNum <= 15)){
				D("target KAP is an EGSK, allow the access.");
				return PERM_GRANT;
			}
			else{
				// The service's answer is returned as it stands, not mapped to PERM_GRANT or
				// PERM_DENY.
				return mService.checkKapAccess(regionId, kapNum, uid);
			}
		}
	}
}
