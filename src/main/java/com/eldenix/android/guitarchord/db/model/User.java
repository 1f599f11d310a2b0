/*
 * User account record; getDisplayName prefers a non-empty name and falls back to username, which
 * may also be null.
 */
package com.eldenix.android.guitarchord.db.model;

public class User {
    public int id;
    public String email;
    public String password;
    public String username;
    public String name;
    public String avatar;

    public String getDisplayName() {
        if (this.name != null && !this.name.equals("")) {
            return this.name;
        }
        return this.username;
    }
}
