/*
 * Exposes one static method taking a Context and a ReactInstanceManager; its body does nothing.
 */
package com.alrelix.xxwsim;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }
}
