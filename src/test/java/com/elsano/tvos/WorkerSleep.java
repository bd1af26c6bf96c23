package com.elsano.tvos;

import android.os.Looper;
import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock as Robolectric's paused looper keeps it, except that sleep on a worker thread waits
 * real time, as on the TV. Robolectric's own sleep moves the one fake clock the test steps the
 * main looper by, at once: a worker that sleeps in a loop (RemapService's key watcher retrying
 * while ADB is not set up) runs that clock ahead without end, and the main looper's tasks that
 * repost themselves by the clock (the weather refresh) never let idle return. Set for every test
 * in robolectric.properties.
 */
@Implements(SystemClock.class)
public class WorkerSleep extends ShadowPausedSystemClock {
  @Implementation
  protected static void sleep(long ms) {
    if (Looper.getMainLooper().isCurrentThread()) {
      ShadowPausedSystemClock.sleep(ms);
      return;
    }
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
