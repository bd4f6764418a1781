/*
 * Binds the vendor's id service by explicit component and blocks until the connection callback
 * counts down the shared latch or 10 seconds pass. It then queries the id once and reports it to
 * the listener through deliverResult. service and latch are package-visible because the connection
 * object writes them.
 */
package com.velbeno.kuaishou.addfp.identifier.asus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.identifier.IdResultSink;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AsusServiceConnector {

  private Context context;

  /**
   * One-shot latch for the connector's lifetime: once it has been counted down, later awaits
   * return at once.
   */
  CountDownLatch latch = new CountDownLatch(1);

  private IdResultSink listener;

  public AsusBinderInterface service;

  private android.content.ServiceConnection connection = new AsusConnection(this);

  public AsusServiceConnector(Context context) {
    this.context = context;
  }

  /**
   * Reports exactly once per bind: setOaid for a non-empty id, otherwise reportFailure, including
   * when binding failed or the query returned empty or threw.
   */
  private void deliverResult(boolean success) {
    try {
      if (success) {
        String id = this.service.queryId();
        if (!TextUtils.isEmpty(id)) {
          this.listener.setOaid(id);
          return;
        }
      }
      this.listener.reportFailure();
    } catch (Throwable t) {
      t.printStackTrace();
      this.listener.reportFailure();
    }
  }

  public final void unbind() {
    // The platform rejects unbinding a connection that is not bound, so callers should only call
    // this after a bind that succeeded.
    if (this.connection != null && this.context != null)
      this.context.unbindService(this.connection);
  }

  public final void bind(IdResultSink listener) {
    try {
      this.listener = listener;

      Intent originIntent = new Intent("com.asus.msa.action.ACCESS_DID");
      ComponentName componentName = new ComponentName("com.asus.msa.SupplementaryDID",
          "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
      // The copy carries the action, and the explicit component fixes which package and class are
      // bound.
      Intent intent = new Intent(originIntent);
      intent.setComponent(componentName);

      if (this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
        // Returns on count-down or after 10 seconds. The boolean result is ignored, so a timeout
        // is detected only by service still being null.
        this.latch.await(10, TimeUnit.SECONDS);
        if (this.service == null) {
          deliverResult(false);
          return;
        }

        deliverResult(true);
      } else {
        deliverResult(false);
      }
    } catch (Throwable t) {
      // A thrown bind, such as a security error, is still reported as a failure.
      deliverResult(false);
    }
  }
}
