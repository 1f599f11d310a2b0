/*
 * Receives the id of the playlist picked while a playlist list is in select mode.
 */
package com.eldenix.android.guitarchord.ui.home;

public interface PlaylistListActionListener {
    void onPlaylistSelected(int playlistId);
}
