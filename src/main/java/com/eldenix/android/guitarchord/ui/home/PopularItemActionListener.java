package com.eldenix.android.guitarchord.ui.home;

/**
 * Receives the id of the tapped playlist.
 */
public interface PopularItemActionListener {
    void onItemClick(int playlistId);
}
