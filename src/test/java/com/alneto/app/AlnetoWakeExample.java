/*
 * Runs the module end to end under Robolectric as a printed walkthrough rather than assertions. It
 * wakes the screen for a resumed activity, posts an incoming-call notification and reads back
 * which activity it opens, then dismisses the call and releases the wake. Lock, window-flag and
 * notification state are reported at each step.
 */
package com.alneto.app;

import static android.view.WindowManager.LayoutParams.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start. */
@RunWith(RobolectricTestRunner.class)
public class AlnetoWakeExample {

  @Test
  public void run() {
    var context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    WakeScreenModule wake = (WakeScreenModule) new WakeScreenPackage().createNativeModules(context).get(0);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Marks the activity as resumed, so the window flags checked below land on this activity's
    // window.
    context.onHostResume(activity);
    var nm = shadowOf(context.getSystemService(NotificationManager.class));
    // Call id, caller and call type come from JVM system properties and are null when not passed;
    // WakeScreenModuleTest shows the defaults used for null.
    String callId = System.getProperty("callId");

    wake.wakeScreen(30);
    // The flags are checked as a group: the masked value equals the mask only when all four are
    // set, and is zero only when all are cleared.
    int flags = FLAG_KEEP_SCREEN_ON | FLAG_TURN_SCREEN_ON | FLAG_SHOW_WHEN_LOCKED | FLAG_DISMISS_KEYGUARD;
    System.out.println("wake lock held: " + getLatestWakeLock().isHeld() + "; window flags set: "
        + ((activity.getWindow().getAttributes().flags & flags) == flags));

    wake.showIncomingCall(callId, System.getProperty("caller"), System.getProperty("callType"));
    Notification n = nm.getAllNotifications().get(0);
    var opens = shadowOf(n.fullScreenIntent).getSavedIntent();
    System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
        + n.extras.getString(Notification.EXTRA_TEXT) + "; opens " + opens.getComponent().getClassName()
        + " with call id " + opens.getStringExtra("alneto_incoming_call"));

    wake.dismissIncomingCall(callId);
    wake.releaseWake();
    System.out.println("after dismiss and release: " + nm.size() + " notifications; wake lock held: "
        + getLatestWakeLock().isHeld()
        + "; window flags cleared: " + ((activity.getWindow().getAttributes().flags & flags) == 0));
  }
}
