package com.velbeno.kuaishou.addfp.identifier.asus;

import android.os.IBinder;

final class AsusBinderStub {

  /**
   * Wraps the binder of the Asus id service in the proxy that queries it; null when no binder
   * arrived.
   */
  static AsusBinderInterface fromBinder(IBinder binder) {
    // Each call builds a new proxy. No earlier instance is reused.
    return binder == null ? null : new AsusServiceProxy(binder);
  }
}
