/*
 * Callback for taps and long presses on catalog rows, given the row position and item id.
 */
package com.eldenix.android.guitarchord.ui.home;

public interface OnCatalogItemClickListener {
    void onClick(int position, int id);
    Boolean onLongClick(int position, int id);
}
