/*
 * Actions the transpose dialog calls from its down, up and reset buttons.
 */
package com.eldenix.android.guitarchord.ui.home;

public interface TransposeDialogActionListener {
    public void down();
    public void up();
    public void reset();
}
