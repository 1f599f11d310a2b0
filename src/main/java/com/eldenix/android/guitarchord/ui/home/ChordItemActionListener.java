/*
 * Callback for a tapped chord row, given its position and chord name.
 */
package com.eldenix.android.guitarchord.ui.home;

public interface ChordItemActionListener {
    void onClick(int position, String chordName);
}
