package com.eldenix.android.guitarchord.utils;

/**
 * A flag shared with a chain of background steps. Each step checks cancelled before it starts, so
 * cancel() stops the chain once the running step finishes.
 */
public class CancelableTask {
    public volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }
}
