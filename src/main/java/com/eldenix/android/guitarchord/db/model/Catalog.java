/*
 * Name, id and description shared by genres, rhythms and playlists, so one list adapter can show
 * all three.
 */
package com.eldenix.android.guitarchord.db.model;

public interface Catalog {
    public String getName();
    public Integer getId();
    public String getDescription();
}
