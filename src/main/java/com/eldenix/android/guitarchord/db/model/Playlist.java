package com.eldenix.android.guitarchord.db.model;

import java.util.Date;

/**
 * A playlist: either the user's own (staff_pick 0) or a staff pick shown on the home page
 * (staff_pick 1). A user playlist that was deleted keeps its row with deleted_at set until the
 * next playlist sync has told the server.
 */
public class Playlist implements Catalog {
    public int id;
    public String name;
    public String description;
    public Date created_at;
    public Date deleted_at;
    public int staff_pick;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
