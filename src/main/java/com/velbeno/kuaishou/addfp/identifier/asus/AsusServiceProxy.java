/*
 * Client side of the vendor id service: it wraps the raw binder and performs one transaction per
 * query, reading back a string.
 */
package com.velbeno.kuaishou.addfp.identifier.asus;

import android.os.IBinder;
import android.os.Parcel;

final class AsusServiceProxy implements AsusBinderInterface {
  private IBinder remote;

  AsusServiceProxy(IBinder binder) {
    this.remote = binder;
  }

  @Override
  public final String queryId() {
    String result = "";

    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    try {
      // Sends an empty request with the first call code. readException rethrows any exception the
      // service wrote into the reply.
      this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
      reply.readException();
      result = reply.readString();
    } catch (Throwable t) {
      t.printStackTrace();
      result = "";
    } finally {
      reply.recycle();
      data.recycle();
    }

    return result;
  }

  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
}
