/*
 * Callback for a tapped artist row, given its position and artist id.
 */
package com.eldenix.android.guitarchord.ui.home;

public interface ArtistItemActionListener {
    void onClick(int position, int id);
}
