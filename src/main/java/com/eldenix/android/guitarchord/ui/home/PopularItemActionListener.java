package com.eldenix.android.guitarchord.ui.home;

/**
 * Receives the position of a tapped popular item.
 */
public interface PopularItemActionListener {
    void onItemClick(int position);
}
