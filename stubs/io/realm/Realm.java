/*
 * Stand-in for the Realm database (io.realm), which cannot be had here: the served Realm has no
 * findAllSorted and its native library does not load on the JVM. An in-memory object store shared
 * by every Realm of the process, saved to a file in the app's files folder on each commit and read
 * back by init(Context). Only the members that the app calls.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static File sFile;
    private static HashMap<Class<?>, ArrayList<RealmObject>> sStore = new HashMap<>();

    private boolean mInTransaction;

    @SuppressWarnings("unchecked")
    public static synchronized void init(Context context) {
        sFile = new File(context.getFilesDir(), "default.realm");
        sStore = new HashMap<>();
        if (sFile.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(sFile))) {
                sStore = (HashMap<Class<?>, ArrayList<RealmObject>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + sFile, e);
            }
        }
    }

    /**
     * Returns a fresh instance on each call, whereas Realm hands back a cached, reference-counted
     * instance per thread; all instances here share one store.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> objects(Class<E> type) {
        if (!sStore.containsKey(type)) {
            sStore.put(type, new ArrayList<RealmObject>());
        }
        return (List<E>) sStore.get(type);
    }

    /**
     * Does nothing, whereas a closed Realm throws on further use.
     */
    public void close() {
    }

    public boolean isEmpty() {
        for (List<RealmObject> objects : sStore.values()) {
            if (!objects.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(objects(type));
    }

    public void beginTransaction() {
        if (mInTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        mInTransaction = true;
    }

    public void commitTransaction() {
        mInTransaction = false;
        synchronized (Realm.class) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(sFile))) {
                out.writeObject(sStore);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + sFile, e);
            }
        }
    }

    /**
     * If execute throws, the transaction stays open and its changes stay in memory, whereas Realm
     * cancels the transaction and rethrows.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Neither an open transaction nor a unique key is checked, whereas Realm throws outside a
     * write transaction and on a duplicate primary key.
     */
    public <E extends RealmObject> E createObject(Class<E> type, Object primaryKey) {
        E object = newObject(type);
        try {
            primaryKey(type).set(object, primaryKey);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    /**
     * Each JSON object updates the stored object with its primary key, or a new one; a nested
     * object (a link) or an array of them (a RealmList) is created or updated the same way.
     */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> type, InputStream in) throws IOException {
        try {
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                createOrUpdate(type, array.getJSONObject(i));
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new IOException(e);
        }
    }

    private <E> E createOrUpdate(Class<E> type, JSONObject json) throws JSONException, IllegalAccessException {
        Field key = primaryKey(type);
        E object = null;
        for (E stored : objects(type)) {
            if (key != null && json.has(key.getName()) && key.get(stored).equals(json.get(key.getName()))) {
                object = stored;
            }
        }
        if (object == null) {
            object = newObject(type);
        }
        for (Iterator<String> names = json.keys(); names.hasNext(); ) {
            String name = names.next();
            Field field = RealmObject.field(type, name);
            Object value = json.get(name);
            if (value instanceof JSONObject) {
                value = createOrUpdate(field.getType(), (JSONObject) value);
            } else if (value instanceof JSONArray) {
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                RealmList<Object> list = new RealmList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    list.add(createOrUpdate(itemType, ((JSONArray) value).getJSONObject(i)));
                }
                value = list;
            }
            field.set(object, value);
        }
        return object;
    }

    private static <E> E newObject(Class<E> type) {
        try {
            E object = type.getDeclaredConstructor().newInstance();
            // a stored object's lists are never null
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == RealmList.class) {
                    field.setAccessible(true);
                    field.set(object, new RealmList<>());
                }
            }
            objects(type).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }
}
