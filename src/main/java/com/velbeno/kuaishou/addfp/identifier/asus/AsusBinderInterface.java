package com.velbeno.kuaishou.addfp.identifier.asus;

import android.os.IInterface;

interface AsusBinderInterface extends IInterface {

  /**
   * No RemoteException is declared here, so an implementation must handle remote errors itself.
   */
  String queryId();
}
