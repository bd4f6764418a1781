package com.velbeno.kuaishou.addfp.identifier.zui;

import android.os.IInterface;
import android.os.RemoteException;

interface ZuiBinderInterface extends IInterface {

  /**
   * Callers must handle RemoteException, unlike the other vendor interfaces here.
   */
  String queryId() throws RemoteException;
}
