/*
 * Pairs a chord name with an alias string.
 */
package com.eldenix.android.guitarchord.db.model;

public class ChordAlias {
    public String name;
    public String alias;
}
