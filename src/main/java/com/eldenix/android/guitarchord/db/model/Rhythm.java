/*
 * Rhythm entry shown through Catalog with an always empty description and a URL built from its
 * code.
 */
package com.eldenix.android.guitarchord.db.model;

import com.eldenix.android.guitarchord.utils.Utils;

public class Rhythm implements Catalog {
    public int id;
    public String name;
    public String code;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public String getUrl() {
        // Unlike Genre, the URL holds neither id nor name, only the code after Utils.toSearchable.
        return "https://chords.example/rhythm/v/" + Utils.toSearchable(this.code);
    }

    @Override
    public String getDescription() {
        return "";
    }
}
