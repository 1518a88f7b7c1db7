package com.alneto.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Native module exposed to JS as AlnetoWake: wakes the screen and shows or
 * dismisses the full-screen incoming-call notification.
 */
public class WakeScreenModule extends ReactContextBaseJavaModule {

  private static final String CALL_CHANNEL = "alneto-incoming-call";
  /**
   * Static, so every module instance shares one lock and can release it.
   */
  private static PowerManager.WakeLock wakeLock;

  WakeScreenModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return "AlnetoWake";
  }

  /**
   * Wake the screen for `seconds` seconds. Only one wake lock is held at a
   * time (the previous one is released first).
   *
   * Also sets keep-screen-on, turn-screen-on, show-when-locked and
   * dismiss-keyguard flags on the current activity window.
   */
  @ReactMethod
  public void wakeScreen(int seconds) {
    try {
      PowerManager pm = (PowerManager) getReactApplicationContext()
          .getSystemService(Context.POWER_SERVICE);
      if (pm != null) {
        // Drops any earlier lock first, so the field never loses track of a held one.
        releaseWake();
        wakeLock = pm.newWakeLock(
          PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP
            | PowerManager.ON_AFTER_RELEASE,
          "alneto:wake"
        );
        // Zero or negative seconds become 1; the timeout is in milliseconds, e.g. 30 gives 30000.
        wakeLock.acquire(Math.max(1, seconds) * 1000L);
      }
    } catch (Exception e) {
      // A wake failure must never crash the call flow.
    }
    // Window flags must be applied to the current Activity on the UI thread.
    Activity activity = getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          Window window = activity.getWindow();
          // The window can be absent during activity teardown; skip the flags then.
          if (window == null) return;
          window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
              | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
              | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
              | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
          );
        }
      });
    }
  }

  /**
   * Show a high-priority full-screen incoming-call notification that opens
   * MainActivity with the call id.
   */
  @ReactMethod
  public void showIncomingCall(String callId, String callerName, String callType) {
    Context ctx = getReactApplicationContext();
    NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    if (nm == null) return;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(
        CALL_CHANNEL, "Incoming calls", NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription("Incoming Alneto calls");
      channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      // Runs on every call; creating a channel with an existing id is allowed.
      nm.createNotificationChannel(channel);
    }

    Intent intent = new Intent(ctx, MainActivity.class);
    intent.setFlags(
      Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Always sets the extra, using an empty string when callId is null.
    intent.putExtra("alneto_incoming_call", callId == null ? "" : callId);

    // Stable per-call notification id, also used as the PendingIntent request code.
    final int notificationId = callId == null ? 7001 : (Math.abs(callId.hashCode() % 1000) + 7000);
    // A distinct request code per call stops FLAG_UPDATE_CURRENT from overwriting another call's
    // PendingIntent extras.
    PendingIntent openFlow = PendingIntent.getActivity(
      ctx,
      notificationId,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
    );

    String type = "video".equals(callType) ? "Incoming video call" : "Incoming voice call";
    NotificationCompat.Builder notification =
      new NotificationCompat.Builder(ctx, CALL_CHANNEL)
        .setSmallIcon(ctx.getApplicationInfo().icon)
        .setContentTitle(callerName == null ? "Alneto" : callerName)
        .setContentText(type)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setCategory(NotificationCompat.CATEGORY_CALL)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setOngoing(true)
        .setAutoCancel(true)
        .setVibrate(new long[] { 0, 500, 500, 500 })
        .setContentIntent(openFlow)
        .setFullScreenIntent(openFlow, true);
    // The same id replaces this call's notification rather than adding another.
    nm.notify(notificationId, notification.build());
  }

  /**
   * Cancel the incoming-call notification. Uses the same id derivation as
   * showIncomingCall.
   */
  @ReactMethod
  public void dismissIncomingCall(String callId) {
    try {
      NotificationManager nm =
        (NotificationManager) getReactApplicationContext()
          .getSystemService(Context.NOTIFICATION_SERVICE);
      if (nm != null) {
        // Must match showIncomingCall's derivation exactly, or cancel targets a different id.
        final int notificationId = callId == null ? 7001 : (Math.abs(callId.hashCode() % 1000) + 7000);
        nm.cancel(notificationId);
      }
    } catch (Exception e) {
      // ignore
    }
  }

  /** Release the wake lock early and clear the window flags. */
  @ReactMethod
  public void releaseWake() {
    try {
      if (wakeLock != null && wakeLock.isHeld()) {
        wakeLock.release();
      }
    } catch (Exception e) {
      // ignore
    }
    // Cleared even if release threw, so the next wake starts fresh.
    wakeLock = null;
    Activity activity = getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          Window window = activity.getWindow();
          if (window == null) return;
          window.clearFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
              | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
              | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
              | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
          );
        }
      });
    }
  }
}
