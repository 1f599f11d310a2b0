// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. Kept for the configuration; memory needs no compaction, so it is
// never asked.
package io.realm;

public interface CompactOnLaunchCallback {
    boolean shouldCompact(long totalBytes, long usedBytes);
}
