/*
 * Client-side helper for calling a remote Binder. obtainRequestParcel starts a request stamped
 * with the interface descriptor, and one of the transact methods sends it. Each transact method
 * recycles the request it is given, so callers must not reuse that request afterward.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
	private final IBinder binder;
	private final String descriptor;

	protected BinderProxy(IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = descriptor;
	}

	protected final void transactOneway(int code, Parcel parcel) throws RemoteException {
		try {
			// FLAG_ONEWAY returns without waiting for the remote side, so no reply Parcel is
			// needed.
			this.binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
		} finally {
			parcel.recycle();
		}
	}

	protected final Parcel obtainRequestParcel() {
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(this.descriptor);
		return parcel;
	}

	@Override
	public final IBinder asBinder() {
		return this.binder;
	}

	/**
	 * On success the caller owns the returned reply and must recycle it; a RuntimeException,
	 * including one that readException rethrows from the remote side, recycles the reply here
	 * before propagating.
	 */
	protected final Parcel transactForResult(int code, Parcel request) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			this.binder.transact(code, request, reply, 0);
			reply.readException();
		} catch (RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			request.recycle();
		}
		return reply;
	}

	protected final void transactForVoid(int code, Parcel request) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			this.binder.transact(code, request, reply, 0);
			reply.readException();
		} finally {
			request.recycle();
			reply.recycle();
		}
	}
}
