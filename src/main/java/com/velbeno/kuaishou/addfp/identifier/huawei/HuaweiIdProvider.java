/*
 * Gets the vendor id from two sources in turn. On API 24 and later, fetch first reads a global
 * system setting; if it holds a value, fetch stores it, marks the provider ready and reports
 * success. fetch then always binds the vendor service through the connector, which reports back
 * through setOaid or reportFailure. Both paths share the oaid field and the ready flag, and
 * isReady turns true once either path yields a non-empty id.
 */
package com.velbeno.kuaishou.addfp.identifier.huawei;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.identifier.DeviceIdProvider;
import com.velbeno.kuaishou.addfp.identifier.IdResultSink;

import device.oaid.callback.IdCallback;

public final class HuaweiIdProvider implements DeviceIdProvider, IdResultSink {

  private Context context;

  private HuaweiServiceConnector connector;

  private IdCallback callback;

  private String oaid = "";

  private String pendingId = "";

  private String cachedId = "";

  private boolean ready = false;

  public HuaweiIdProvider(Context context, IdCallback callback) {
    this.context = context;
    this.callback = callback;
    this.connector = new HuaweiServiceConnector(context);
  }

  @Override
  public final void fetch(IdCallback callback) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      try {
        String pps_oaid = Settings.Global.getString(this.context.getContentResolver(), "pps_oaid");
        if (!TextUtils.isEmpty(pps_oaid)) {
          this.oaid = pps_oaid;
          this.ready = true;
          if (this.callback != null) this.callback.onResult(true, this);
        }
      } catch (Throwable th) {
        // the settings value is optional; the service binding below still runs
      }
    }
    // Blocks for up to 10 seconds. If the setting already supplied an id, setOaid compares the
    // service's result against it.
    this.connector.bind(this);
  }

  @Override
  public final String getOaid() {
    return this.oaid;
  }

  @Override
  public final boolean isReady() {
    return this.ready;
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
      // Suppresses a duplicate report. For example, if the setting gives "x" and the service also
      // returns "x", the second setOaid returns here, so the callback fires only once.
      if (!TextUtils.isEmpty(oaid) && oaid.equals(this.oaid)) {
        return;
      }
      this.oaid = oaid;
      if (!TextUtils.isEmpty(oaid)) {
        this.ready = true;

        if (this.callback != null) this.callback.onResult(true, this);
      } else if (this.callback != null) {
        // An empty id clears the stored one and reports failure with a null provider, whereas
        // reportFailure passes this.
        this.callback.onResult(false, null);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void reportFailure() {
    // Not guarded by ready, so a failed binding still reports false after the setting has already
    // reported success.
    if (this.callback != null) {
      this.callback.onResult(false, this);
    }
  }

  @Override
  public final IBinder asBinder() {
    return null;
  }
}
