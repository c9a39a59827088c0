/*
 * Stand-in for the Realm database (io.realm, 0.87-era API), which is not served by any registry
 * and whose engine is native Android code. It is a small in-memory database: one store per
 * configuration, shared by every instance on every thread, with the calls this app makes.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A connection to a store. Writes happen between beginTransaction and commitTransaction, one
 * thread at a time; cancelTransaction undoes them. After each commit, from any thread, the
 * listeners of every open instance are called on that instance's own Looper.
 */
public final class Realm implements Closeable {

    private static RealmConfiguration sDefaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();

    final Store mStore;
    private final Handler mHandler;
    private final List<RealmChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean mNotifyPending = new AtomicBoolean();
    private volatile boolean mClosed;
    private List<Runnable> mUndo;

    private Realm(Store store, Looper looper) {
        mStore = store;
        mHandler = looper == null ? null : new Handler(looper);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    /**
     * Realm hands back one reference-counted instance per thread, but this stub makes a new
     * instance on each call, and instances with the same path share one store across threads.
     */
    public static Realm getDefaultInstance() {
        if (sDefaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found.");
        }
        Store store;
        synchronized (STORES) {
            store = STORES.get(sDefaultConfiguration.getPath());
            if (store == null) {
                store = new Store(sDefaultConfiguration.getPath());
                STORES.put(store.mTransaction.getPath(), store);
            }
        }
        Realm realm = new Realm(store, Looper.myLooper());
        store.mInstances.add(realm);
        return realm;
    }

    public String getPath() {
        return mStore.mTransaction.getPath();
    }

    /**
     * This stub only checks for a closed instance, while Realm also throws when an instance is
     * used from a thread other than its own.
     */
    public void checkIfValid() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    boolean isClosed() {
        return mClosed;
    }

    public void beginTransaction() {
        checkIfValid();
        mStore.mWriteLock.lock();
        mUndo = mStore.snapshot();
    }

    public void commitTransaction() {
        checkInTransaction();
        mUndo = null;
        mStore.mWriteLock.unlock();
        for (Realm realm : mStore.mInstances) {
            realm.notifyListeners();
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (mStore) {
            for (Runnable undo : mUndo) {
                undo.run();
            }
        }
        mUndo = null;
        mStore.mWriteLock.unlock();
    }

    private void checkInTransaction() {
        if (mUndo == null) {
            throw new IllegalStateException("Not in a transaction.");
        }
    }

    @Override
    public void close() {
        if (mUndo != null) {
            cancelTransaction();
        }
        mClosed = true;
        mListeners.clear();
        mStore.mInstances.remove(this);
    }

    /**
     * On a thread without a Looper this stub accepts the listener and never calls it, whereas
     * Realm throws IllegalStateException there.
     */
    public void addChangeListener(RealmChangeListener listener) {
        checkIfValid();
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners() {
        if (mHandler != null && !mListeners.isEmpty() && mNotifyPending.compareAndSet(false, true)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNotifyPending.set(false);
                    for (RealmChangeListener listener : mListeners) {
                        if (!mClosed) {
                            listener.onChange();
                        }
                    }
                }
            });
        }
    }

    /**
     * A class with no generated proxy is kept here as a plain object, while Realm throws for a
     * class that is not part of its schema.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        checkInTransaction();
        synchronized (mStore) {
            ProxyInfo info = mStore.proxyInfo(clazz);
            if (info != null) {
                return clazz.cast(bind(info, info.mTable.addRow()));
            }
            try {
                E object = clazz.newInstance();
                object.realm = this;
                mStore.plainObjects(clazz).add(object);
                return object;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** A copy of a stored object with the values it has now, bound to no Realm. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkIfValid();
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        try {
            E copy = (E) clazz.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    Object value = fieldValue(object, field.getName());
                    field.setAccessible(true);
                    field.set(copy, field.getType() == int.class ? ((Number) value).intValue() : value);
                }
            }
            return copy;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
        }
    }

    /**
     * Every stored object of the class as it is now; generated-proxy rows are bound to this
     * instance.
     */
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        synchronized (mStore) {
            ProxyInfo info = mStore.proxyInfo(clazz);
            if (info == null) {
                for (RealmObject object : mStore.plainObjects(clazz)) {
                    result.add(clazz.cast(object));
                }
            } else {
                for (Row row : info.mTable.rows()) {
                    result.add(clazz.cast(bind(info, row)));
                }
            }
        }
        return result;
    }

    RealmObject bind(ProxyInfo info, Row row) {
        try {
            RealmObject proxy = info.mConstructor.newInstance(info.mColumnInfo);
            proxy.realm = this;
            proxy.row = row;
            return proxy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void remove(RealmObject object) {
        synchronized (mStore) {
            if (object.row != null) {
                object.row.getTable().removeRow(object.row);
            } else if (mStore.plainObjects(object.getClass()).remove(object)) {
                object.removed = true;
            }
        }
    }

    /**
     * The value of a field, read from the row of a generated proxy or from a plain object's field.
     */
    static Object fieldValue(RealmObject object, String name) {
        if (object.row != null) {
            long column = object.row.getTable().getColumnIndex(name);
            if (column < 0) {
                throw new IllegalArgumentException("Field '" + name + "' does not exist.");
            }
            return object.row.get(column);
        }
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist.");
    }

    /**
     * How a class with a generated proxy (io.realm.[Name]RealmProxy) is stored: its table, the
     * column info the proxy validated, and the constructor that binds a row.
     */
    static final class ProxyInfo {
        final Table mTable;
        final ColumnInfo mColumnInfo;
        final Constructor<? extends RealmObject> mConstructor;

        ProxyInfo(Table table, ColumnInfo columnInfo, Constructor<? extends RealmObject> constructor) {
            mTable = table;
            mColumnInfo = columnInfo;
            mConstructor = constructor;
        }
    }

    static final class Store {
        final ReentrantLock mWriteLock = new ReentrantLock();
        final ImplicitTransaction mTransaction;
        final List<Realm> mInstances = new CopyOnWriteArrayList<>();
        /** Never closed: binds the rows that are reached through a RealmList. */
        final Realm mReader;
        private final Map<Class<?>, ProxyInfo> mProxies = new HashMap<>();
        private final Map<Class<?>, List<RealmObject>> mPlainObjects = new HashMap<>();

        Store(String path) {
            mTransaction = new ImplicitTransaction(path);
            mReader = new Realm(this, null);
        }

        /** Null for a class without a generated proxy, which is then kept as a plain object. */
        @SuppressWarnings("unchecked")
        synchronized ProxyInfo proxyInfo(Class<?> clazz) {
            if (RealmObjectProxy.class.isAssignableFrom(clazz)) {
                clazz = clazz.getSuperclass();
            }
            if (!mProxies.containsKey(clazz)) {
                ProxyInfo info = null;
                try {
                    Class<?> proxy = Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
                    Table table = (Table) proxy.getMethod("initTable", ImplicitTransaction.class)
                            .invoke(null, mTransaction);
                    ColumnInfo columnInfo = (ColumnInfo) proxy.getMethod("validateTable", ImplicitTransaction.class)
                            .invoke(null, mTransaction);
                    Constructor<? extends RealmObject> constructor = (Constructor<? extends RealmObject>)
                            proxy.getDeclaredConstructor(ColumnInfo.class);
                    constructor.setAccessible(true);
                    info = new ProxyInfo(table, columnInfo, constructor);
                } catch (ClassNotFoundException ignored) {
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
                }
                mProxies.put(clazz, info);
            }
            return mProxies.get(clazz);
        }

        synchronized ProxyInfo proxyInfo(Table table) {
            for (ProxyInfo info : mProxies.values()) {
                if (info != null && info.mTable == table) {
                    return info;
                }
            }
            return null;
        }

        synchronized List<RealmObject> plainObjects(Class<?> clazz) {
            List<RealmObject> objects = mPlainObjects.get(clazz);
            if (objects == null) {
                objects = new ArrayList<>();
                mPlainObjects.put(clazz, objects);
            }
            return objects;
        }

        /** Steps that put every table, object and list back as it is now. */
        synchronized List<Runnable> snapshot() {
            List<Runnable> undo = new ArrayList<>();
            for (ProxyInfo info : mProxies.values()) {
                if (info != null) {
                    undo.add(info.mTable.snapshot());
                }
            }
            for (final List<RealmObject> objects : mPlainObjects.values()) {
                final List<RealmObject> kept = new ArrayList<>(objects);
                for (RealmObject object : kept) {
                    undo.add(snapshot(object));
                }
                undo.add(new Runnable() {
                    @Override
                    public void run() {
                        for (RealmObject object : objects) {
                            object.removed = true;
                        }
                        objects.clear();
                        objects.addAll(kept);
                        for (RealmObject object : kept) {
                            object.removed = false;
                        }
                    }
                });
            }
            return undo;
        }

        private static Runnable snapshot(final RealmObject object) {
            final List<Field> fields = new ArrayList<>();
            final List<Object> values = new ArrayList<>();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                        Object value = fieldValue(object, field);
                        values.add(value instanceof RealmList ? ((RealmList<?>) value).snapshot() : value);
                    }
                }
            }
            return new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < fields.size(); i++) {
                        try {
                            if (values.get(i) instanceof Runnable) {
                                ((Runnable) values.get(i)).run();
                            } else {
                                fields.get(i).set(object, values.get(i));
                            }
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            };
        }

        private static Object fieldValue(Object object, Field field) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
