/*
 * Holds one song's data and user settings for a WebView page, exposed to its JavaScript through
 * @JavascriptInterface methods. Native code fills it with the plain setters, which the page cannot
 * call. The page reads the annotated getters and reports user actions through annotated callbacks,
 * which forward to the SongDetailActionListener. Null values are smoothed for the page: ratings
 * become 0 and notes become an empty string when no listener is set. Actions that arrive with no
 * listener are dropped.
 */
package com.eldenix.android.guitarchord;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.eldenix.android.guitarchord.db.model.Rhythm;
import com.eldenix.android.guitarchord.db.model.SongPerformWithDetails;
import com.eldenix.android.guitarchord.utils.Utils;

import java.util.List;

public class SongDetail {
    String chordsData;
    Integer ratingTotal, ratingStar;
    String html;
    String key;
    Rhythm rhythm;
    List<SongPerformWithDetails> performWithDetails;
    SongDetailActionListener listener;
    private int chordColor;
    private String userInstrument;
    private int userSpeed;
    private int userTranspose;
    private int fontSize;
    private static final String TAG = SongDetail.class.getName();
    boolean lowMemory = false;

    public SongDetail(String html) {
        this.html = html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setChordsData(String chordsData) {
        this.chordsData = chordsData;
    }

    public void setRatingTotal(Integer ratingTotal) {
        this.ratingTotal = ratingTotal;
    }

    public void setRatingStar(Integer ratingStar) {
        this.ratingStar = ratingStar;
    }

    public void setChordColor(int chordColor) {
        this.chordColor = chordColor;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRhythm(Rhythm rhythm) {
        this.rhythm = rhythm;
    }

    public void setListener(SongDetailActionListener listener) {
        this.listener = listener;
    }

    public void setPerformWithDetails(List<SongPerformWithDetails> performWithDetails) {
        this.performWithDetails = performWithDetails;
    }

    public void setUserInstrument(String instrument){
        userInstrument = instrument;
    }

    @JavascriptInterface
    public boolean getLowMemory() {
        return lowMemory;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    @JavascriptInterface
    public String getChordsData() {
        return chordsData;
    }

    @JavascriptInterface
    public String html() {
        return html;
    }

    @JavascriptInterface
    public boolean isDebug() {
        return false;
    }

    @JavascriptInterface
    public boolean showColumn() {
        return Utils.shouldAutoSplitColumn();
    }

    @JavascriptInterface
    public String getKey() {
        return key;
    }

    @JavascriptInterface
    public int getRatingTotal(){
        // A null rating is reported as 0 because the bridge returns a Java int to the page;
        // getRatingStar follows the same rule.
        return (ratingTotal == null)? 0 : ratingTotal;
    }

    @JavascriptInterface
    public int getRatingStar() {
        return (ratingStar == null)? 0 : ratingStar;
    }

    @JavascriptInterface
    public String getRhythm() {
        // Returns null when no rhythm is set; getRhythmCode behaves the same way.
        return (rhythm != null)? rhythm.name : null;
    }

    @JavascriptInterface
    public String getRhythmCode() {
        return (rhythm != null)? rhythm.code : null;
    }

    @JavascriptInterface
    public String getSingers() {
        Gson gson = new Gson();
        // Serialises the performer list with Gson on every call; a null list yields the JSON text
        // null.
        return gson.toJson(performWithDetails);
    }

    /**
     * Each page action from here on forwards to the listener and does nothing when none is set.
     * The WebView calls these methods on its own background thread, not the UI thread.
     */
    @JavascriptInterface
    public void onArtistClicked(int artistId) {
        if(listener != null) {
            listener.onArtistClicked(artistId);
        }
    }

    @JavascriptInterface
    public void onRhythmClicked(String rhythm) {
        if(listener != null) {
            listener.onRhythmClicked(rhythm);
        }
    }

    @JavascriptInterface
    public void setStars(int stars) {
        if(listener != null) {
            listener.onSetStars(stars);
        }
    }

    @JavascriptInterface
    public void onFontSizeChanged(int fontSize) {
        if(listener != null) {
            listener.onFontSizeChanged(fontSize);
        }
    }

    @JavascriptInterface
    public void onTransposeChanged(int transpose) {
        if(listener != null) {
            listener.onTransposeChanged(transpose);
        }
    }

    @JavascriptInterface
    public void onInstrumentChanged(String instrument) {
        if(listener != null) {
            listener.onInstrumentChanged(instrument);
        }
    }

    @JavascriptInterface
    public void onSpeedChanged(int speed) {
        if(listener != null) {
            listener.onSpeedChanged(speed);
        }
    }

    @JavascriptInterface
    public void viewComments() {
        if(listener != null) {
            listener.onViewComments();
        }
    }

    @JavascriptInterface
    public void onVersionsShortcutClicked() {
        if(listener != null) {
            listener.onVersionsShortcutClicked();
        }
    }

    @JavascriptInterface
    public void onVideoShortcutClicked() {
        if(listener != null) {
            listener.onVideoShortcutClicked();
        }
    }

    @JavascriptInterface
    public String getNotes() {
        // The page gets an empty string rather than null when no listener is set.
        if(listener != null) {
            return listener.getNotes();
        }
        else
            return "";
    }

    @JavascriptInterface
    public void saveNotes(String notes) {
        if(listener != null) {
            listener.saveNotes(notes);
        }
    }

    @JavascriptInterface
    public void onLoadDone() {
        if(listener != null) {
            listener.onLoadDone();
        }
    }

    @JavascriptInterface
    public String getChordColor() {
        // Drop the alpha byte of the ARGB color
        String colorFrag = Integer.toHexString(chordColor);
        // For example, 0xFF112233 gives "ff112233" and then "#112233".
        return "#" + colorFrag.substring(2);
    }

    @JavascriptInterface
    public int getFontSize(){
        // Font size, transpose and speed read 0, and the instrument reads null, until their
        // setters run.
        return fontSize;
    }

    @JavascriptInterface
    public int getUserTranspose() {
        return userTranspose;
    }

    @JavascriptInterface
    public int getUserSpeed() {
        return userSpeed;
    }

    @JavascriptInterface
    public String getInstrument() {
        return userInstrument;
    }

    public void setFontSize(int fontsize) {
        // Without @JavascriptInterface, only native code can change these values; the page sees
        // whatever is set when it calls the matching getter.
        this.fontSize = fontsize;
    }

    public void setUserTranspose(int userTranspose) {
        this.userTranspose = userTranspose;
    }

    public void setUserSpeed(int userSpeed) {
        this.userSpeed = userSpeed;
    }

}
