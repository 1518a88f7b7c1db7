/*
 * Checks WakeScreenModule under Robolectric: wake-lock timing and window flags, notification
 * content and the intents it opens, and dismissal by call id. Each test gets a fresh context and
 * module from the fields. SystemClock.sleep advances simulated time, so lock expiry can be
 * observed without real waiting.
 */
package com.alneto.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.SystemClock;
import android.view.WindowManager.LayoutParams;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeScreenModuleTest {
  private final ReactApplicationContext context =
      new ReactApplicationContext(RuntimeEnvironment.getApplication());
  private final WakeScreenModule wake =
      (WakeScreenModule) new WakeScreenPackage().createNativeModules(context).get(0);

  /**
   * Looks up a posted notification by an id derived from the call id. Null maps to 7001; otherwise
   * the hash's remainder mod 1000, made non-negative, is added to 7000, so ids fall in 7000 to
   * 7999. For example, "a" hashes to 97, giving 7097.
   */
  private Notification shown(String callId) {
    return shadowOf(context.getSystemService(NotificationManager.class))
        .getNotification(callId == null ? 7001 : Math.abs(callId.hashCode() % 1000) + 7000);
  }

  @Test
  public void wakeScreenHoldsLockForSecondsAndFlagsCurrentWindow() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    context.onHostResume(activity);
    wake.wakeScreen(30);
    // The 30-second lock must still be held 100 ms before expiry and gone 100 ms after it.
    SystemClock.sleep(29_900);
    assertTrue(getLatestWakeLock().isHeld());
    SystemClock.sleep(200);
    assertFalse(getLatestWakeLock().isHeld());
    int flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_TURN_SCREEN_ON
        | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD;
    // The window flags stay set after the lock has timed out; only releaseWake clears them.
    assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
    wake.releaseWake();
    assertEquals(0, activity.getWindow().getAttributes().flags & flags);
  }

  @Test
  public void releaseWakeReleasesLockTakenWithNoActivity() {
    // No activity is resumed here, so only the wake lock is involved.
    wake.wakeScreen(30);
    assertTrue(getLatestWakeLock().isHeld());
    wake.releaseWake();
    assertFalse(getLatestWakeLock().isHeld());
  }

  @Test
  public void newWakeReleasesEarlierLockAndZeroSecondsHoldOne() {
    wake.wakeScreen(30);
    var earlier = getLatestWakeLock();
    wake.wakeScreen(0);
    assertFalse(earlier.isHeld());
    // Zero seconds is expected to hold for one second: the lock is held at 999 ms and released by
    // 1001 ms.
    SystemClock.sleep(999);
    assertTrue(getLatestWakeLock().isHeld());
    SystemClock.sleep(2);
    assertFalse(getLatestWakeLock().isHeld());
  }

  @Test
  public void showIncomingCallPostsFullScreenCallOpeningMainActivity() {
    wake.showIncomingCall("call-42", "Dana", "video");
    Notification n = shown("call-42");
    assertEquals("alneto-incoming-call", n.getChannelId());
    assertEquals("Dana", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Incoming video call", n.extras.getString(Notification.EXTRA_TEXT));
    // Both the tap intent and the full-screen intent must open MainActivity carrying the call id,
    // which MainActivity passes on as a launch option.
    for (PendingIntent p : new PendingIntent[] {n.contentIntent, n.fullScreenIntent}) {
      var opened = shadowOf(p).getSavedIntent();
      assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
      assertEquals("call-42", opened.getStringExtra("alneto_incoming_call"));
    }
  }

  @Test
  public void nullCallIdAndCallerGiveDefaultsAndVoiceText() {
    wake.showIncomingCall(null, null, "voice");
    Notification n = shown(null);
    assertEquals("Alneto", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Incoming voice call", n.extras.getString(Notification.EXTRA_TEXT));
    // A null call id is expected to reach the intent as an empty string.
    assertEquals("", shadowOf(n.fullScreenIntent).getSavedIntent().getStringExtra("alneto_incoming_call"));
  }

  @Test
  public void dismissCancelsThatCallAndLeavesAnother() {
    wake.showIncomingCall("a", "A", "voice");
    wake.showIncomingCall("b", "B", "voice");
    wake.dismissIncomingCall("a");
    assertNull(shown("a"));
    assertEquals("B", shown("b").extras.getString(Notification.EXTRA_TITLE));
  }
}
