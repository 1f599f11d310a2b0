package com.eldenix.android.guitarchord.utils;

/**
 * Result of an API call, delivered on the main thread: the raw response body of a 2xx reply, or a
 * message describing why the call failed.
 */
public interface APIResultHandler {
    void onSuccess(byte[] bytes);
    void onFailure(String message);
}
