// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. One class of a store under migration: its fields can be added,
// removed and rewritten on every stored object. Fields the model class does not declare keep
// their values beside the object.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RealmObjectSchema {

    private final RealmStore store;
    private final RealmStore.Table table;

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(RealmStore store, RealmStore.Table table) {
        this.store = store;
        this.table = table;
    }

    public boolean hasField(String fieldName) {
        synchronized (store) {
            return table.fields.containsKey(fieldName);
        }
    }

    public RealmFieldType getFieldType(String fieldName) {
        synchronized (store) {
            Class<?> type = table.fields.get(fieldName);
            if (type == null) {
                throw new IllegalArgumentException("Field name doesn't exist on object '" + table.name + "': " + fieldName);
            }
            return RealmFieldType.of(type);
        }
    }

    /** Adds the field to every stored object, holding 0, "" (when required) or null. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        boolean required = fieldType.isPrimitive() || Arrays.asList(attributes).contains(FieldAttribute.REQUIRED);
        Object initial = null;
        if (required) {
            if (fieldType == String.class) initial = "";
            else if (fieldType == int.class || fieldType == Integer.class) initial = 0;
            else if (fieldType == long.class || fieldType == Long.class) initial = 0L;
            else if (fieldType == float.class || fieldType == Float.class) initial = 0f;
            else if (fieldType == double.class || fieldType == Double.class) initial = 0d;
            else if (fieldType == boolean.class || fieldType == Boolean.class) initial = false;
            else if (fieldType == Date.class) initial = new Date(0);
        }
        synchronized (store) {
            if (table.fields.containsKey(fieldName)) {
                throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + fieldName);
            }
            table.fields.put(fieldName, fieldType);
            for (RealmObject row : table.rows) {
                RealmStore.set(row, fieldName, initial);
            }
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        synchronized (store) {
            if (table.fields.remove(fieldName) == null) {
                throw new IllegalStateException(fieldName + " does not exist.");
            }
            for (RealmObject row : table.rows) {
                if (row.dynamicValues != null) {
                    row.dynamicValues.remove(fieldName);
                }
            }
        }
        return this;
    }

    /** Runs function over every stored object of this class. */
    public RealmObjectSchema transform(Function function) {
        List<RealmObject> rows;
        synchronized (store) {
            rows = new ArrayList<>(table.rows);
        }
        for (RealmObject row : rows) {
            function.apply(new DynamicRealmObject(row));
        }
        return this;
    }
}
