package com.velbeno.kuaishou.addfp.identifier.huawei;

import android.os.IInterface;

interface HuaweiBinderInterface extends IInterface {

  /**
   * No RemoteException is declared here, so an implementation must handle remote errors itself.
   */
  String queryId();
}
