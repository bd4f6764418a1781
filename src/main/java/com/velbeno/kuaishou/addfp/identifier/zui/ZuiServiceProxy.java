package com.velbeno.kuaishou.addfp.identifier.zui;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ZuiServiceProxy implements ZuiBinderInterface {
  private IBinder remote;

  ZuiServiceProxy(IBinder binder) {
    this.remote = binder;
  }

  /**
   * Transaction code 1 with an empty request; a remote error reaches the connector, which
   * reports it as a failure.
   */
  @Override
  public final String queryId() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
      // The reply begins with an exception header, so it must be read before the string.
      reply.readException();
      return reply.readString();
    } finally {
      // Both parcels return to the pool even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
}
