// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. This Realm keeps its data in memory for the process (see
// RealmStore) and serves the calls the legacy models and SetUpRealm make. A new store starts at
// the configured schema version, so the migration runs only when a store made with a lower
// version is opened with a higher one. Tests empty a store with deleteRealm(configuration).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {

    private static final ExecutorService asyncWriter = Executors.newSingleThreadExecutor();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    /** Open default instances per realm file on each thread, as Realm counts them. */
    private static final ThreadLocal<Map<String, Integer>> localInstances = ThreadLocal.withInitial(HashMap::new);

    private final RealmStore store;
    /** The realm file this instance counts against until closed; null for an async transaction's. */
    private String countedFileName;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            configuration = defaultConfiguration;
        }
        Realm realm = new Realm(RealmStore.open(configuration));
        realm.countedFileName = configuration.getRealmFileName();
        localInstances.get().merge(realm.countedFileName, 1, Integer::sum);
        return realm;
    }

    /** How many instances of the configuration's realm this thread holds open. */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        return localInstances.get().getOrDefault(configuration.getRealmFileName(), 0);
    }

    /** Releases this instance; closing it again does nothing. */
    public void close() {
        if (countedFileName != null) {
            localInstances.get().merge(countedFileName, -1, Integer::sum);
            countedFileName = null;
        }
    }

    /** Removes every object of the configuration's realm; returns false if it held nothing yet. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    /** Stores a copy; later changes to object itself are not saved. */
    public void insert(RealmObject object) {
        store.insert(object, false);
    }

    public void insertOrUpdate(RealmObject object) {
        store.insert(object, true);
    }

    /**
     * Runs transaction on a background thread in its own write transaction, then reports on the
     * calling thread's looper (or on the background thread when the caller has none). A failure
     * takes back the rows added or removed by the transaction.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        final Handler handler = looper != null ? new Handler(looper) : null;
        asyncWriter.execute(() -> {
            Realm realm = new Realm(store);
            Throwable failure = null;
            realm.beginTransaction();
            try {
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (Throwable t) {
                failure = t;
                store.rollback();
            }
            final Throwable error = failure;
            Runnable report = () -> {
                if (error == null) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else if (onError != null) {
                    onError.onError(error);
                }
            };
            if (handler != null) {
                handler.post(report);
            } else {
                report.run();
            }
        });
    }
}
