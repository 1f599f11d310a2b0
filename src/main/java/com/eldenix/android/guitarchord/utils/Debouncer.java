package com.eldenix.android.guitarchord.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Runs a runnable only after a quiet period: a new call with the same key cancels the pending one
 * and restarts the wait. Runnables run on the main thread.
 */
public class Debouncer {
    // Each debouncer has its own handler, so the same key (e.g. Void.class) used by two debouncers
    // does not cancel across them.
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void debounce(final Object key, final Runnable runnable, long delay, TimeUnit unit) {
        handler.removeCallbacksAndMessages(key);
        handler.postAtTime(runnable, key, SystemClock.uptimeMillis() + unit.toMillis(delay));
    }
}
