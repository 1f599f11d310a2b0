package com.eldenix.android.guitarchord.utils;

/**
 * Song update progress as a percentage and the number of songs imported so far, plus failure
 * and already-latest outcomes.
 */
public interface SongUpdateProgressListener {
    void onProgressChanged(int percent, int songCount);
    void failed();
    void alreadyLatest();
}
