/*
 * Passes the platform's service-connection callbacks to the connector. On connect it stores the
 * result of AsusBinderStub.fromBinder in the connector's service field and counts down the
 * connector's latch, which releases the thread waiting in bind.
 */
package com.velbeno.kuaishou.addfp.identifier.asus;

import android.content.ComponentName;
import android.os.IBinder;
import android.content.ServiceConnection;

final class AsusConnection implements ServiceConnection {
  private AsusServiceConnector owner;

  AsusConnection(AsusServiceConnector serviceConnector) {
    this.owner = serviceConnector;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    try {
      this.owner.service = AsusBinderStub.fromBinder(service);
    } catch (Throwable t) {
      if (this.owner.latch != null) this.owner.latch.countDown();
      return;
    }

    if (this.owner.latch != null) this.owner.latch.countDown();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    // Clearing the field means a later query sees no service.
    this.owner.service = null;
  }
}
