/*
 * Thrown when the seeded database was empty and could not be deleted.
 */
package com.eldenix.android.guitarchord.db;

class DBSeedFailToResetException extends DBSeedException {
    public DBSeedFailToResetException(String message) {
        super(message);
    }
}
