// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. The results of a query: the matching objects at the time of
// findAll (they do not follow later changes).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(0);
    }

    /** A new sorted copy; null values come first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (a, b) -> {
            Comparable va = (Comparable) RealmStore.get(a, fieldName);
            Comparable vb = (Comparable) RealmStore.get(b, fieldName);
            int c = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : va.compareTo(vb);
            return sortOrder == Sort.DESCENDING ? -c : c;
        });
        return new RealmResults<>(sorted);
    }

    /** Deletes every object of these results from the store; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        for (E item : items) {
            if (item.isValid()) {
                item.deleteFromRealm();
            }
        }
        items.clear();
        return true;
    }
}
