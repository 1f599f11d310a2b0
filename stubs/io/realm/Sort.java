// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
