/*
 * Receives the song page's user actions forwarded by SongDetail: artist and rhythm taps, rating,
 * font, transpose, speed and instrument changes, shortcuts and load completion. It also supplies
 * and saves the user's notes.
 */
package com.eldenix.android.guitarchord;

public interface SongDetailActionListener {
    void onArtistClicked(int artistId);
    void onRhythmClicked(String code);
    void onSetStars(int stars);
    void onFontSizeChanged(int fontsize);
    void onTransposeChanged(int newTranspose);
    void onSpeedChanged(int newSpeed);
    void onInstrumentChanged(String newInstrument);
    void onViewComments();
    void onVersionsShortcutClicked();
    void onVideoShortcutClicked();
    String getNotes();
    void saveNotes(String html);
    void onLoadDone();
}
