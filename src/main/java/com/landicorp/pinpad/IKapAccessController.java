/*
 * Defines a Binder interface for asking a remote service whether a caller may use a key area, and
 * which private key area ids it can reach. asInterface returns the local object when the service
 * runs in the same process; otherwise it wraps the binder in Proxy. Proxy marshals each call into
 * a Parcel, sends it with transact and reads back the reply. The Stub side answers only the
 * interface query itself and does not serve the two call codes.
 */
package com.landicorp.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKapAccessController extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements
			IKapAccessController {
		/**
		 * Must match the descriptor the remote service checks, since Proxy writes it as the
		 * interface token of every call.
		 */
		private static final String DESCRIPTOR = "com.landicorp.security.framework_ext.IKapAccessController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an IKapAccessController interface,
         * generating a proxy if needed.
         */
        public static IKapAccessController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder lives in this process, so
            // no proxy is needed there.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof IKapAccessController))) {
                return (IKapAccessController)iin;
            }
            return new Proxy(obj);
        }

        @Override
		public IBinder asBinder()
        {
            return this;
        }
        
        /**
         * Call codes are numbered from FIRST_CALL_TRANSACTION and must agree with the server's
         * numbering.
         */
        static final int TRANSACTION_checkKapAccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAccessiblePrivateKapIds = IBinder.FIRST_CALL_TRANSACTION + 1;

        @Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        	boolean retVal = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    {
                        reply.writeString(DESCRIPTOR);
                        retVal = true;
                    }
                    break;
                }
                
                // Both call codes return false without reading data or writing a reply.
                case TRANSACTION_checkKapAccess: {
                    retVal = false;
                }
                break;
                
                case TRANSACTION_getAccessiblePrivateKapIds: {
                    retVal = false;
                }
                break;
                
                // Other codes go to Binder's default handling.
                default: {
                    retVal = super.onTransact(code, data, reply, flags);
                }
            }
            return retVal;
		}

        static private class Proxy implements IKapAccessController {
        	private IBinder mRemote;
        	
        	Proxy(IBinder remote)
        	{
        		mRemote = remote;
        	}
        	
            @Override
			public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
        	
            @Override
			public int checkKapAccess(int regionId, int kapNum, int uid) throws RemoteException
            {
                int retVal = 0;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The arguments follow the token in the order regionId, kapNum, uid, and the
                    // server must read them in that same order.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(regionId);
                    _data.writeInt(kapNum);
                    _data.writeInt(uid);
                    mRemote.transact(Stub.TRANSACTION_checkKapAccess, _data, _reply, 0);
                    // Rethrows any exception the server wrote into the reply, before the int
                    // result is read.
                    _reply.readException();
                    retVal = _reply.readInt();
                } finally {
                    // Parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return retVal;
            }

            @Override
			public KapId[] getAccessiblePrivateKapIds() throws RemoteException
            {
                KapId[] retVal = null;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAccessiblePrivateKapIds, _data, _reply, 0);
                    _reply.readException();
                    // Builds the array through KapId.CREATOR, which reads two ints for each entry.
                    retVal = _reply.createTypedArray(KapId.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return retVal;
            }
        }
	}

	public int checkKapAccess(int regionId, int kapNum, int uid) throws RemoteException;
	public KapId[] getAccessiblePrivateKapIds() throws RemoteException;
}
