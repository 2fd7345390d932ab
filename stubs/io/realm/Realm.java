// Stand-in for Realm (io.realm.Realm), whose native library can't load here: an in-memory object store per configuration, with transactions and queries.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    /** Stores by Realm file path; they live as long as the process. */
    private static final Map<String, Map<Class<?>, List<Object>>> stores = new HashMap<>();
    /** One write transaction at a time per store. */
    private static final Map<String, Realm> writers = new HashMap<>();

    private final RealmConfiguration configuration;
    private final Map<Class<?>, List<Object>> store;
    private Map<Class<?>, List<Object>> snapshot;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, Map<Class<?>, List<Object>> store) {
        this.configuration = configuration;
        this.store = store;
    }

    /**
     * Unlike the real Realm.init, this sets no default configuration, so getDefaultInstance()
     * throws until setDefaultConfiguration() is called.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
        }
    }

    /**
     * Each call makes a new Realm over the shared store for the path, where the real library
     * reuses one reference-counted instance per thread and path and rejects a differing
     * configuration for the same file.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<Class<?>, List<Object>> store = stores.get(configuration.getPath());
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(configuration.getPath(), store);
        }
        return new Realm(configuration, store);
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
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and `Realm.setDefaultConfiguration()` before calling this method.");
        }
        return getInstance(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public void beginTransaction() {
        checkOpen();
        synchronized (Realm.class) {
            if (snapshot != null) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            // A second writer on the same path gets an IllegalStateException here, where the real
            // library waits until the other write transaction ends.
            Realm writer = writers.get(configuration.getPath());
            if (writer != null && writer != this) {
                throw new IllegalStateException("Another Realm instance is in a write transaction on " + configuration.getPath());
            }
            writers.put(configuration.getPath(), this);
            snapshot = copy(store);
        }
    }

    public void commitTransaction() {
        checkOpen();
        synchronized (Realm.class) {
            checkInTransaction();
            endTransaction();
        }
    }

    /** Undoes what was added or deleted since beginTransaction(). */
    public void cancelTransaction() {
        checkOpen();
        synchronized (Realm.class) {
            checkInTransaction();
            // Only list membership is restored: stored objects are shared, not copied, so field
            // changes made in the transaction stay, while the real library rolls them back too.
            store.clear();
            store.putAll(snapshot);
            endTransaction();
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public boolean isInTransaction() {
        synchronized (Realm.class) {
            return !closed && snapshot != null;
        }
    }

    /**
     * The object itself is kept and returned instead of a managed copy, and one already stored, by
     * equals(), is not added again.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (Realm.class) {
            List<Object> list = store.get(object.getClass());
            if (list == null) {
                list = new ArrayList<>();
                store.put(object.getClass(), list);
            }
            if (!list.contains(object)) {
                list.add(object);
            }
        }
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copied = new ArrayList<>();
        for (E object : objects) {
            copied.add(copyToRealm(object));
        }
        return copied;
    }

    public void insert(RealmObject object) {
        copyToRealm(object);
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            copyToRealm(object);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkWrite();
        synchronized (Realm.class) {
            store.remove(clazz);
        }
    }

    public void deleteAll() {
        checkWrite();
        synchronized (Realm.class) {
            store.clear();
        }
    }

    public boolean isEmpty() {
        checkOpen();
        synchronized (Realm.class) {
            for (List<Object> list : store.values()) {
                if (!list.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A write transaction left open is cancelled. */
    public void close() {
        synchronized (Realm.class) {
            if (closed) {
                return;
            }
            if (snapshot != null) {
                store.clear();
                store.putAll(snapshot);
                endTransaction();
            }
            closed = true;
        }
    }

    public boolean isClosed() {
        synchronized (Realm.class) {
            return closed;
        }
    }

    @SuppressWarnings("unchecked")
    <E> List<E> objects(Class<E> clazz) {
        checkOpen();
        synchronized (Realm.class) {
            List<E> found = new ArrayList<>();
            for (Map.Entry<Class<?>, List<Object>> entry : store.entrySet()) {
                if (clazz.isAssignableFrom(entry.getKey())) {
                    found.addAll((List<E>) (List<?>) entry.getValue());
                }
            }
            return found;
        }
    }

    private void endTransaction() {
        snapshot = null;
        writers.remove(configuration.getPath());
    }

    private static Map<Class<?>, List<Object>> copy(Map<Class<?>, List<Object>> source) {
        Map<Class<?>, List<Object>> copy = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : source.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    private void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        if (snapshot == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkWrite() {
        checkOpen();
        synchronized (Realm.class) {
            checkInTransaction();
        }
    }
}
