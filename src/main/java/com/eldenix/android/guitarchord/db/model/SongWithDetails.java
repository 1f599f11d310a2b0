/*
 * A song bundled with its performances, plus a UI flag for whether its item menu is shown.
 */
package com.eldenix.android.guitarchord.db.model;

import com.eldenix.android.guitarchord.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SongWithDetails {
    public Song song;

    public List<SongPerformWithDetails> songPerformList;

    boolean shown = false;

    /**
     * Goes through every performance in order and joins all of its singers' names with ", "; a
     * name found in several performances appears each time.
     */
    public String getSingers() {
        List<String> singers = new ArrayList<>();
        for (SongPerformWithDetails performWithDetails : songPerformList) {
            for (Artist a : performWithDetails.singers) {
                singers.add(a.name);
            }
        }
        return Utils.join(", ", singers);
    }

    public void setShowMenu(boolean shown) {
        this.shown = shown;
    }

    public boolean isShowMenu() {
        return shown;
    }
}
