/*
 * Checked base type for failures while seeding the database.
 */
package com.eldenix.android.guitarchord.db;

public class DBSeedException extends Exception {
    public DBSeedException(String s) {
        super(s);
    }
}
