/*
 * Holds chord data set from Java and returns it to page script through the annotated getter.
 */
package com.eldenix.android.guitarchord.ui.home;

import android.webkit.JavascriptInterface;

class ChordDetail {
    String chordsData;
    public void setChordsData(String data) {
        chordsData = data;
    }

    @JavascriptInterface
    public String getChordsData() {
        return chordsData;
    }
}
