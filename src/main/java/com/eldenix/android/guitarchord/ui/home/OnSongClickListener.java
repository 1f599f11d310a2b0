/*
 * Callback for row taps, long presses and favorite-button taps on songs, each given the row
 * position and item id.
 */
package com.eldenix.android.guitarchord.ui.home;

public interface OnSongClickListener {
    void onClick(int position, int id);
    Boolean onLongClick(int position, int id);
    Boolean onFavoriteButtonClick(int position, int id, Boolean is_favorite);
}
