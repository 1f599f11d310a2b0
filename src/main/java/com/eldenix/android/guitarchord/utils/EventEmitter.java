package com.eldenix.android.guitarchord.utils;

/**
 * App events owned by MainActivity. Fragments register a listener; MainActivity runs it when the
 * event happens, from whatever thread it is on, so listeners post UI work themselves.
 */
public class EventEmitter {
    private volatile Runnable onStaffPickPlaylistUpdated;

    public Runnable getOnStaffPickPlaylistUpdated() {
        return onStaffPickPlaylistUpdated;
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setOnStaffPickPlaylistUpdated(Runnable onStaffPickPlaylistUpdated) {
        this.onStaffPickPlaylistUpdated = onStaffPickPlaylistUpdated;
    }
}
