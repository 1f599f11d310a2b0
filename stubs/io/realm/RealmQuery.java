// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. Filters the objects of one class in the in-memory store by field
// values (read by name from the models' public fields).
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    private static final class Condition {
        final String field;
        final Object value;
        final boolean equal;

        Condition(String field, Object value, boolean equal) {
            this.field = field;
            this.value = value;
            this.equal = equal;
        }
    }

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Condition(fieldName, value, true));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.add(new Condition(fieldName, value, true));
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        conditions.add(new Condition(fieldName, value, false));
        return this;
    }

    /** The matching objects in insertion order, as they are now. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (RealmObject row : store.rows(clazz)) {
            boolean match = true;
            for (Condition c : conditions) {
                if (Objects.equals(RealmStore.get(row, c.field), c.value) != c.equal) {
                    match = false;
                    break;
                }
            }
            if (match) {
                matches.add((E) row);
            }
        }
        return new RealmResults<>(matches);
    }
}
