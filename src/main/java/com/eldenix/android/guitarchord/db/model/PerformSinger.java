/*
 * Links one performance id to one singer id.
 */
package com.eldenix.android.guitarchord.db.model;

public class PerformSinger {
    public int id;
    public int perform_id;
    public int singer_id;
}
