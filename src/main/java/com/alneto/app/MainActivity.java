/*
 * Hosts the React Native root component named Alneto and passes the launching intent's
 * incoming-call id to it as a launch option, so a screen opened from a call notification knows
 * which call to show.
 */
package com.alneto.app;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "Alneto";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(
        this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled()) {
      @Override
      protected Bundle getLaunchOptions() {
        Bundle options = new Bundle();
        // Stores null when the intent carries no such extra.
        options.putString("alneto_incoming_call", getIntent().getStringExtra("alneto_incoming_call"));
        return options;
      }
    };
  }
}
