/*
 * Thrown when the seeded database had no chords or songs and was deleted.
 */
package com.eldenix.android.guitarchord.db;

class DBSeedEmptyException extends DBSeedException {
    public DBSeedEmptyException(String message) {
        super(message);
    }
}
