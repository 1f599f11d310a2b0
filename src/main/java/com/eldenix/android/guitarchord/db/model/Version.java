/*
 * A version number with the time it was last updated.
 */
package com.eldenix.android.guitarchord.db.model;

import java.util.Date;

public class Version {
    public int version;
    public Date last_updated;
}
