/*
 * Passes the connector's result to the caller's callback. fetch binds the vendor service through
 * the connector, which reports back through setOaid or reportFailure, and these forward the
 * outcome to the callback given at construction. getOaid returns the last stored id, which is an
 * empty string until one arrives.
 */
package com.velbeno.kuaishou.addfp.identifier.asus;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.identifier.DeviceIdProvider;
import com.velbeno.kuaishou.addfp.identifier.IdResultSink;

import device.oaid.callback.IdCallback;

public final class AsusIdProvider implements DeviceIdProvider, IdResultSink {

  private IdCallback callback;

  private AsusServiceConnector connector;

  private String oaid = "";

  private String cachedId = "";

  private String pendingId = "";

  private boolean ready = false;

  public AsusIdProvider(Context context, IdCallback callback) {
    this.callback = callback;
    this.connector = new AsusServiceConnector(context);
  }

  @Override
  public final void fetch(IdCallback callback) {
    // Runs on the calling thread and can block it for up to 10 seconds while the connector waits
    // for the service. The result goes to the constructor's callback.
    this.connector.bind(this);
  }

  @Override
  public final String getOaid() {
    return this.oaid;
  }

  @Override
  public final boolean isReady() {
    return false;
  }

  @Override
  public final boolean isLimited() {
    return false;
  }

  @Override
  public final void shutdown() {
    // The platform rejects unbinding a connection that is not bound, so this is meant to follow a
    // bind that succeeded.
    if (this.connector != null) this.connector.unbind();
  }

  @Override
  public final void setOaid(String oaid) {
    // An empty id is still stored but triggers no callback. The connector reports empty results
    // through reportFailure instead.
    this.oaid = oaid;
    if (!TextUtils.isEmpty(oaid)) this.callback.onResult(true, this);
  }

  @Override
  public final void reportFailure() {
    if (this.callback != null) {
      this.callback.onResult(false, this);
    }
  }

  @Override
  public final IBinder asBinder() {
    return null;
  }
}
