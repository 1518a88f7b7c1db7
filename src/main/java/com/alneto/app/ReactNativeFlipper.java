/*
 * Offers a static initializeFlipper hook with an empty body, so calling it has no effect.
 */
package com.alneto.app;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/** No-op placeholder for release builds. */
public class ReactNativeFlipper {
  /**
   * Both parameters go unused; the annotation silences warnings about that.
   */
  @SuppressWarnings("UnusedParameters")
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
