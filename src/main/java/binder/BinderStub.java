/*
 * Server-side Binder base that registers itself under a descriptor and routes incoming calls to
 * onCustomTransact.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
	protected BinderStub(String descriptor) {
		attachInterface(this, descriptor);
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Codes above LAST_CALL_TRANSACTION are system transactions that Binder handles first; app
		// codes must carry the matching interface token, or enforceInterface throws
		// SecurityException.
		if (code > IBinder.LAST_CALL_TRANSACTION) {
			if (super.onTransact(code, data, reply, flags)) {
				return true;
			}
		} else {
			data.enforceInterface(getInterfaceDescriptor());
		}
		return onCustomTransact(code, data, reply, flags);
	}

	/**
	 * By default every code is reported as unhandled; subclasses override this.
	 */
	protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		return false;
	}
}
