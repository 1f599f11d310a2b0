package com.eldenix.android.guitarchord.ui.home;

import com.eldenix.android.guitarchord.db.model.Song;

import java.util.List;

/**
 * Supply a list of songs to show on the fragment. The caller should implement this to provide data for the view.
 */
public interface SongSupplier {
    /**
     * Returns the songs the fragment should display.
     */
    List<Song> get();
}
