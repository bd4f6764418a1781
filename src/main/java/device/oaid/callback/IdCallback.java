package device.oaid.callback;

import com.velbeno.kuaishou.addfp.identifier.DeviceIdProvider;

/**
 * SdkConfig passes one instance both to the provider constructor and to fetch.
 */
public interface IdCallback {

  /**
   * Called with true and the provider holding the id, or with false when no id was obtained (the
   * provider may then be null).
   */
  void onResult(boolean success, DeviceIdProvider provider);
}
