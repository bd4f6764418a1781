/*
 * Binds the vendor device-id service by explicit class name inside its constructor, waits on a
 * latch for up to 10 seconds, then queries the id once and reports it to the listener. service and
 * latch are package-visible. In this class, only unbind touches service, by clearing it, and
 * nothing here counts down the latch.
 */
package com.velbeno.kuaishou.addfp.identifier.zui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.identifier.IdResultSink;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ZuiServiceConnector {
  ZuiBinderInterface service;

  private Context context = null;

  CountDownLatch latch = new CountDownLatch(1);

  private ServiceConnection connection;

  private IdResultSink listener;

  // Binds right away and waits up to 10 seconds for the service before reporting.
  public ZuiServiceConnector(Context context, IdResultSink listener) {
    // Created before the try, so unbind always has a connection to pass even if binding throws.
    this.connection = new ZuiConnection(this);
    try {
      this.context = context;
      this.listener = listener;
      Intent intent = new Intent();
      intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");

      if (!this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
        deliverResult(false);
        return;
      }

      this.latch.await(10L, TimeUnit.SECONDS);

      // A timeout and a connection both end here. service still being null means the wait ran out
      // or the connection failed.
      deliverResult(!(this.service == null));
    } catch (Throwable t) {
      t.printStackTrace();
      deliverResult(false);
    }
  }

  private void deliverResult(boolean success) {
    try {
      if (success) {
        // queryId returns null when there is no service or the call throws, and isEmpty treats
        // null the same as an empty id.
        String id = queryId();
        if (!TextUtils.isEmpty(id)) {
          this.listener.setOaid(id);
          // setOaid runs inside this constructor, before the provider holds the connector to
          // unbind, so the connection is unbound here.
          unbind();
          return;
        }
      }
      // Failure path. Exceptions here are printed, not turned into a second report.
      this.listener.reportFailure();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  private String queryId() {
    try {
      if (this.service != null) {
        return this.service.queryId();
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return null;
  }

  public final boolean isServicePresent() {
    try {
      // getPackageInfo throws when the package is not installed, and the catch turns that into
      // false.
      PackageInfo packageInfo =
          this.context.getPackageManager().getPackageInfo("com.zui.deviceidservice", 0);

      return (packageInfo != null);
    } catch (Throwable t) {
      t.printStackTrace();

      return false;
    }
  }

  public final void unbind() {
    try {
      // Unbinding a connection that is not bound throws on the platform. The catch absorbs that,
      // so repeated calls only print the error.
      this.context.unbindService(this.connection);
    } catch (Throwable t) {
      t.printStackTrace();
    }

    // Cleared so that later queries see no service.
    this.service = null;
  }
}
