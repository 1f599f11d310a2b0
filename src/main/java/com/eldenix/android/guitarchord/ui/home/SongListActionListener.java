/*
 * Callbacks for a song being added to or removed from a playlist.
 */
package com.eldenix.android.guitarchord.ui.home;

public interface SongListActionListener {
    void didAddToPlaylist(int playlistId, int songId);
    void didRemoveFromPlaylist(int playlistId, int songId);
}
