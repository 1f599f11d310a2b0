/*
 * A song performance bundled with the artists who sing it.
 */
package com.eldenix.android.guitarchord.db.model;

import java.util.List;

public class SongPerformWithDetails {
    public SongPerform songPerform;
    public List<Artist> singers;
}
