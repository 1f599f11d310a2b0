/*
 * A Realm-persisted chord record keyed by chord_id, holding a name and a relations string.
 */
package com.eldenix.android.guitarchord.zlegacy;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Chord extends RealmObject {

    @PrimaryKey
    @Required
    public String chord_id;

    @Required
    public String chord_name;

    @Required
    public String chord_relations;

    public Chord() {
        this.chord_id = "";
        this.chord_name = "";
        this.chord_relations = "";

    }
}
