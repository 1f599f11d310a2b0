/*
 * Callback that receives the string of a video the user selected.
 */
package com.eldenix.android.guitarchord;

public interface OnVideoSelectedListener {
    void onSelected(String video);
}
