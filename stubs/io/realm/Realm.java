/*
 * Stand-in for the Realm database (served only with Android-native code that cannot load on a
 * JVM). It keeps, in memory and for the life of the process, the objects that transactions copy
 * into it, finds them again by field value, and deletes them. Realms of one name share their
 * objects; Realm.getDefaultInstance gives the Realm of the default configuration.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {

    private static final Map<String, Realm> realms = new HashMap<>();
    private static final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
    private final Set<RealmList<?>> lists = Collections.newSetFromMap(new IdentityHashMap<>());

    private Realm() {
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        // Gives one Realm per configuration name, shared by every thread and never closed. Realm
        // instead confines each instance to the thread that got it and counts it until closed.
        Realm realm = realms.get(defaultConfiguration.name);
        if (realm == null) {
            realm = new Realm();
            realms.put(defaultConfiguration.name, realm);
        }
        return realm;
    }

    /**
     * Runs the transaction alone: no other transaction on this Realm runs at the same time.
     */
    public void executeTransaction(Transaction transaction) {
        // Unlike Realm, which cancels the transaction when execute throws, objects copied in
        // before the exception stay stored here.
        synchronized (this) {
            transaction.execute(this);
        }
    }

    /**
     * Runs the transaction on a background thread, then calls onSuccess on the looper of the
     * calling thread (the main looper where the caller has none).
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                  final Transaction.OnSuccess onSuccess) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        final AsyncTransaction task = new AsyncTransaction();
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (task.cancelled) {
                    return;
                }
                try {
                    executeTransaction(transaction);
                } catch (RuntimeException e) {
                    Log.e("Realm", "Async transaction failed", e);
                    return;
                }
                if (onSuccess != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!task.cancelled) {
                                onSuccess.onSuccess();
                            }
                        }
                    });
                }
            }
        });
        return task;
    }

    /**
     * Copies the object, and the objects and lists it holds, into this Realm; the copy is managed,
     * the given object stays as it was. Only inside a transaction.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        if (!Thread.holdsLock(this)) {
            throw new IllegalStateException("copyToRealm is only allowed inside a transaction");
        }
        return copy(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object) {
        if (object.realm == this) {
            return object;
        }
        try {
            java.lang.reflect.Constructor<? extends RealmObject> constructor =
                object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E managed = (E) constructor.newInstance();
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof RealmObject) {
                    value = copy((RealmObject) value);
                } else if (value instanceof RealmList) {
                    RealmList<RealmObject> list = new RealmList<>();
                    for (Object element : (RealmList<?>) value) {
                        list.add(copy((RealmObject) element));
                    }
                    lists.add(list);
                    value = list;
                }
                field.set(managed, value);
            }
            managed.realm = this;
            // A copy is added even when an equal object is already stored, since no primary key is
            // checked. Realm's copyToRealm throws for a primary key already present.
            objectsOf(managed.getClass()).add(managed);
            return managed;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    synchronized void delete(RealmObject object) {
        List<RealmObject> ofClass = objectsOf(object.getClass());
        for (int i = 0; i < ofClass.size(); i++) {
            if (ofClass.get(i) == object) {
                ofClass.remove(i);
                break;
            }
        }
        for (RealmList<?> list : lists) {
            list.removeSame(object);
        }
        try {
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof RealmList) {
                    lists.remove(value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        object.realm = null;
    }

    List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> list = objects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(clazz, list);
        }
        return list;
    }

    /**
     * The stored fields of a RealmObject class: its own and its superclasses', up to RealmObject.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static class AsyncTransaction implements RealmAsyncTask {
        volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
