package com.velbeno.kuaishou.addfp.identifier.zui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ZuiConnection implements ServiceConnection {
  /**
   * service is written before latch.countDown, so the waiting thread sees it once its wait ends.
   */
  private ZuiServiceConnector owner;

  ZuiConnection(ZuiServiceConnector serviceConnector) {
    this.owner = serviceConnector;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    // Releases the connector's wait; a null binder leaves service null, which ends as a failure.
    if (service != null) this.owner.service = new ZuiServiceProxy(service);
    this.owner.latch.countDown();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    // This does not count down the latch, so a disconnect alone does not release a waiting
    // connector.
    this.owner.service = null;
  }
}
