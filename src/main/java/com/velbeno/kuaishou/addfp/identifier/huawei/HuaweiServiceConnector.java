/*
 * Binds the vendor's open-id service by action and package and waits on a latch for up to 10
 * seconds. It then queries the id once and passes it to the listener through setOaid or
 * reportFailure. Nothing in this class assigns service or counts down the latch; both are
 * package-visible, and the connection object created here receives the connection callbacks.
 */
package com.velbeno.kuaishou.addfp.identifier.huawei;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.identifier.IdResultSink;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class HuaweiServiceConnector {

  HuaweiBinderInterface service = null;

  private Context context;

  CountDownLatch latch = new CountDownLatch(1);

  private IdResultSink listener;

  private ServiceConnection connection = new HuaweiConnection(this);

  public HuaweiServiceConnector(Context context) {
    this.context = context;
  }

  /**
   * An empty id on success, or a query that throws, is reported as a failure, like the failure
   * path.
   */
  private void deliverResult(boolean success) {
    try {
      if (success) {
        String id = this.service.queryId();
        if (!TextUtils.isEmpty(id)) {
          this.listener.setOaid(id);
        } else {
          this.listener.reportFailure();
        }
      } else {
        this.listener.reportFailure();
      }
    } catch (Throwable e) {
      e.printStackTrace();
      this.listener.reportFailure();
    }
  }

  public final void unbind() {
    // The platform rejects unbinding a connection that is not bound, so this should follow a bind
    // that succeeded.
    if (this.connection != null && this.context != null)
      this.context.unbindService(this.connection);
  }

  public final void bind(IdResultSink listener) {
    try {
      this.listener = listener;
      Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");

      // Setting the package turns the action intent into an explicit one, which bindService
      // requires from API 21 onward.
      intent.setPackage("com.huawei.hwid");

      if (this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
        // The boolean result is ignored, so a timeout shows up only as service still being null
        // below.
        this.latch.await(10L, TimeUnit.SECONDS);
        if (this.service == null) {
          deliverResult(false);
          return;
        }
        deliverResult(true);
      } else {
        deliverResult(false);
      }
    } catch (Throwable t) {
      // A bind that throws, such as a security error, is still reported as a failure.
      t.printStackTrace();
      deliverResult(false);
    }
  }
}
