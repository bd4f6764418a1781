/*
 * Contract for vendor device-id sources: start a fetch, read the id, check its state, release the
 * source.
 */
package com.velbeno.kuaishou.addfp.identifier;

import device.oaid.callback.IdCallback;

public interface DeviceIdProvider {

  void fetch(IdCallback callback);

  String getOaid();

  boolean isReady();

  boolean isLimited();

  void shutdown();
}
