/*
 * Client side of the vendor's open-device-id service: it wraps the raw binder and runs one
 * transaction per query, returning the string the service sends back.
 */
package com.velbeno.kuaishou.addfp.identifier.huawei;

import android.os.IBinder;
import android.os.Parcel;

final class HuaweiServiceProxy implements HuaweiBinderInterface {
  private IBinder remote;

  HuaweiServiceProxy(IBinder binder) {
    this.remote = binder;
  }

  @Override
  public final String queryId() {
    String result = "";

    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    try {
      // The interface token must match the service's descriptor, or the remote side rejects the
      // call.
      data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");

      // readException rethrows any exception the service wrote into the reply, before the string
      // is read.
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
