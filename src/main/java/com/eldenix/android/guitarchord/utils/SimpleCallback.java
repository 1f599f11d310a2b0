/*
 * Reports success with a result object, possibly off the main thread, or failure.
 */
package com.eldenix.android.guitarchord.utils;

public interface SimpleCallback {
    void onSuccessMayNotMainThread(Object obj);
    void onFailure();
}
