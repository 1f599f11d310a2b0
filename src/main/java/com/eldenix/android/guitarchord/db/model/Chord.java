/*
 * Chord record whose name field is read from the JSON key alias through Gson.
 */
package com.eldenix.android.guitarchord.db.model;

import com.google.gson.annotations.SerializedName;

public class Chord {
    @SerializedName("alias") public String name;
    public String note;
    public String tone;
    public String details;
}
