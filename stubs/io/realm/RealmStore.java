// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. This is the in-memory store behind the stand-in: one store per
// realm file name, living for the process. Tables are named by the model's simple class name, as
// Realm names them; rows are the model objects themselves, read and written through their public
// fields, plus values of fields that only a migration added.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tables appear on first use of a class rather than from the models declared at open. Open asks
 * for a migration only when the version number changes. Realm also requires one when the model
 * classes differ from the file's schema at the same version.
 */
final class RealmStore {

    private static final Map<String, RealmStore> stores = new HashMap<>();

    /** One write transaction at a time; the holder is the thread in the transaction. */
    final ReentrantLock writeLock = new ReentrantLock();
    final Map<String, Table> tables = new LinkedHashMap<>();
    long version;
    private Map<Table, List<RealmObject>> snapshot;

    static final class Table {
        final String name;
        Class<?> javaClass;
        final List<RealmObject> rows = new ArrayList<>();
        /** Field name to Java type, as the schema sees it. */
        final Map<String, Class<?>> fields = new LinkedHashMap<>();

        Table(String name, Class<?> javaClass) {
            this.name = name;
            this.javaClass = javaClass;
            if (javaClass != null) {
                // Only public non-static fields become columns here. Realm also stores private
                // fields, and it skips fields marked @Ignore or transient.
                for (Field f : javaClass.getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        fields.put(f.getName(), f.getType());
                    }
                }
            }
        }
    }

    private RealmStore(long version) {
        this.version = version;
    }

    /** Opens the store of the configuration's file, creating it at the configured version. */
    static RealmStore open(RealmConfiguration config) {
        RealmStore store;
        synchronized (stores) {
            store = stores.get(config.getRealmFileName());
            if (store == null) {
                store = new RealmStore(config.getSchemaVersion());
                stores.put(config.getRealmFileName(), store);
            }
        }
        if (store.version > config.getSchemaVersion()) {
            throw new IllegalArgumentException("Provided schema version " + config.getSchemaVersion()
                    + " is less than last set version " + store.version + ".");
        }
        if (store.version < config.getSchemaVersion()) {
            // Realm throws RealmMigrationNeededException here, not IllegalStateException.
            if (config.getMigration() == null) {
                throw new IllegalStateException("Migration is required due to the schema version change: "
                        + store.version + " -> " + config.getSchemaVersion());
            }
            store.writeLock.lock();
            try {
                if (store.version < config.getSchemaVersion()) {
                    config.getMigration().migrate(new DynamicRealm(store), store.version, config.getSchemaVersion());
                    store.version = config.getSchemaVersion();
                }
            } finally {
                store.writeLock.unlock();
            }
        }
        return store;
    }

    /**
     * Realm.deleteRealm throws IllegalStateException while instances of the file are open; here
     * the entry is removed regardless.
     */
    static boolean delete(RealmConfiguration config) {
        synchronized (stores) {
            return stores.remove(config.getRealmFileName()) != null;
        }
    }

    synchronized Table table(Class<?> javaClass) {
        Table table = tables.get(javaClass.getSimpleName());
        if (table == null) {
            table = new Table(javaClass.getSimpleName(), javaClass);
            tables.put(table.name, table);
        } else if (table.javaClass == null) {
            table.javaClass = javaClass;
        }
        return table;
    }

    synchronized Table table(String name) {
        return tables.get(name);
    }

    synchronized Table createTable(String name) {
        if (tables.containsKey(name)) {
            throw new IllegalArgumentException("Class already exists: " + name);
        }
        Table table = new Table(name, null);
        tables.put(name, table);
        return table;
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            snapshot = new HashMap<>();
            for (Table t : tables.values()) {
                snapshot.put(t, new ArrayList<>(t.rows));
            }
        }
    }

    void commit() {
        checkInTransaction();
        synchronized (this) {
            snapshot = null;
        }
        writeLock.unlock();
    }

    /** Puts back the rows each table had when the transaction began; field edits stay. */
    void rollback() {
        checkInTransaction();
        synchronized (this) {
            if (snapshot != null) {
                // Tables created during the transaction are not in the snapshot, so rows added to
                // them stay after rollback, whereas Realm discards them.
                for (Map.Entry<Table, List<RealmObject>> e : snapshot.entrySet()) {
                    e.getKey().rows.clear();
                    e.getKey().rows.addAll(e.getValue());
                }
                snapshot = null;
            }
        }
        writeLock.unlock();
    }

    synchronized boolean contains(RealmObject object) {
        Table table = tables.get(object.getClass().getSimpleName());
        if (table == null) {
            return false;
        }
        for (RealmObject row : table.rows) {
            if (row == object) {
                return true;
            }
        }
        return false;
    }

    synchronized List<RealmObject> rows(Class<?> javaClass) {
        return new ArrayList<>(table(javaClass).rows);
    }

    void remove(RealmObject object) {
        checkInTransaction();
        synchronized (this) {
            List<RealmObject> rows = table(object.getClass()).rows;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == object) {
                    rows.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Stores a copy of object (and of the unmanaged objects its lists hold). With update, a row
     * with the same primary key takes the new values instead; without it, that row is an error.
     */
    RealmObject insert(RealmObject object, boolean update) {
        checkInTransaction();
        if (object.store == this && contains(object)) {
            return object;
        }
        synchronized (this) {
            Table table = table(object.getClass());
            Field pk = primaryKey(object.getClass());
            RealmObject target = null;
            if (pk != null) {
                Object key = read(object, pk);
                for (RealmObject row : table.rows) {
                    if (Objects.equals(read(row, pk), key)) {
                        if (!update) {
                            // Realm reports this with RealmPrimaryKeyConstraintException rather
                            // than IllegalStateException.
                            throw new IllegalStateException("Primary key value already exists: " + key);
                        }
                        target = row;
                        break;
                    }
                }
            }
            boolean isNew = target == null;
            if (isNew) {
                target = newInstance(object.getClass());
            }
            copyFields(object, target, update);
            target.store = this;
            if (isNew) {
                table.rows.add(target);
            }
            return target;
        }
    }

    @SuppressWarnings("unchecked")
    private void copyFields(RealmObject from, RealmObject to, boolean update) {
        for (Field f : from.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object value = read(from, f);
            if (value == null && f.isAnnotationPresent(Required.class)) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + f.getName() + "' to null.");
            }
            if (value instanceof RealmList) {
                RealmList<Object> copy = new RealmList<>();
                for (Object item : (RealmList<Object>) value) {
                    if (item instanceof RealmObject && ((RealmObject) item).store != this) {
                        item = insert((RealmObject) item, update);
                    }
                    copy.add(item);
                }
                value = copy;
            }
            // A field holding a single linked RealmObject is stored as the same reference without
            // being inserted, whereas Realm copies linked objects too.
            write(to, f, value);
        }
        if (from.dynamicValues != null) {
            to.dynamicValues = new HashMap<>(from.dynamicValues);
        }
    }

    static Field primaryKey(Class<?> javaClass) {
        for (Field f : javaClass.getFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private static RealmObject newInstance(Class<?> javaClass) {
        try {
            return (RealmObject) javaClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + javaClass.getName(), e);
        }
    }

    static Object read(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field's value by name: a public field of the model, else one a migration added. */
    static Object get(RealmObject object, String name) {
        try {
            return read(object, object.getClass().getField(name));
        } catch (NoSuchFieldException e) {
            if (object.dynamicValues != null && object.dynamicValues.containsKey(name)) {
                return object.dynamicValues.get(name);
            }
            throw new IllegalArgumentException("Field '" + name + "' does not exist in '"
                    + object.getClass().getSimpleName() + "'.");
        }
    }

    static void set(RealmObject object, String name, Object value) {
        try {
            Field f = object.getClass().getField(name);
            write(object, f, value);
        } catch (NoSuchFieldException e) {
            if (object.dynamicValues == null) {
                object.dynamicValues = new HashMap<>();
            }
            // Realm's DynamicRealmObject.set throws IllegalArgumentException for an unknown field;
            // here the value is kept as a new field.
            object.dynamicValues.put(name, value);
        }
    }
}
