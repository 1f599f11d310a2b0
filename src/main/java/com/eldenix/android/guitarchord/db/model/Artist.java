/*
 * Holds one artist and builds its page URL from the id and name_ascii, with spaces turned into
 * hyphens.
 */
package com.eldenix.android.guitarchord.db.model;

public class Artist {
    public int id;
    public String name;
    public String name_ascii;

    public String getUrl() {
        return "https://chords.example/artist/" + id + "/" + this.name_ascii.replace(" ", "-");
    }
}
