package com.velbeno.kuaishou.addfp.identifier;

import android.os.IInterface;

/**
 * Receives what a vendor service connector got: the id, or a failure.
 */
public interface IdResultSink extends IInterface {

  void setOaid(String oaid);

  /**
   * Extending IInterface means an implementation must also provide asBinder.
   */
  void reportFailure();
}
