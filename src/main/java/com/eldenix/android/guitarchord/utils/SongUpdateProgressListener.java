package com.eldenix.android.guitarchord.utils;

/**
 * Song update progress as index of total, plus failure and already-latest outcomes.
 */
public interface SongUpdateProgressListener {
    void onProgressChanged(int total, int index);
    void failed();
    void alreadyLatest();
}
