/*
 * Genre entry shown through Catalog with an always empty description; its URL joins the id with
 * the name after Utils.toSearchable.
 */
package com.eldenix.android.guitarchord.db.model;

import com.eldenix.android.guitarchord.utils.Utils;

public class Genre implements Catalog {
    public int id;
    public String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Integer getId() {
        // The int id is boxed to Integer, so this never returns null.
        return id;
    }

    public String getUrl() {
        return "https://chords.example/genre/v/" + id + "/" + Utils.toSearchable(this.name);
    }

    @Override
    public String getDescription() {
        return "";
    }
}
