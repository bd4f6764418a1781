/*
 * Passes the vendor id service's result to the caller's callback. fetch creates a connector whose
 * constructor binds, waits and queries at once, so the result arrives through setOaid or
 * reportFailure before fetch returns. setOaid forwards the id to the constructor's callback and
 * then calls shutdown. isReady only checks that the vendor service package is installed; it needs
 * a connector, so it is false before the first fetch.
 */
package com.velbeno.kuaishou.addfp.identifier.zui;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.identifier.DeviceIdProvider;
import com.velbeno.kuaishou.addfp.identifier.IdResultSink;

import device.oaid.callback.IdCallback;

public final class ZuiIdProvider implements DeviceIdProvider, IdResultSink {

  private String oaid = "";

  private String pendingId = "";

  private String cachedId = "";

  private String tempId = "";

  private boolean ready = false;

  private Context context;

  private IdCallback callback;

  private ZuiServiceConnector connector;

  public ZuiIdProvider(Context context, IdCallback callback) {
    this.callback = callback;
    this.context = context;
  }

  @Override
  public final void fetch(IdCallback callback) {
    // Blocks the calling thread for up to 10 seconds inside the connector's constructor.
    this.connector = new ZuiServiceConnector(this.context, this);
  }

  @Override
  public final String getOaid() {
    return this.oaid;
  }

  @Override
  public final boolean isReady() {
    return (this.connector != null && this.connector.isServicePresent());
  }

  @Override
  public final boolean isLimited() {
    return false;
  }

  @Override
  public final void shutdown() {
    if (this.connector != null) this.connector.unbind();
  }

  @Override
  public final void setOaid(String oaid) {
    try {
      // An empty or null id reports failure with a null provider, whereas reportFailure passes
      // this.
      if (!TextUtils.isEmpty(oaid)) {
        this.oaid = oaid;
        if (!TextUtils.isEmpty(oaid)) {
          this.callback.onResult(true, this);
        } else {
          this.callback.onResult(false, null);
        }
      } else {
        this.callback.onResult(false, null);
      }
    } catch (Throwable t) {
      // Exceptions thrown by the callback are printed, not rethrown to the connector.
      t.printStackTrace();
    } finally {
      // Runs on every path and acts on whatever connector the field holds at that moment.
      shutdown();
    }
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
