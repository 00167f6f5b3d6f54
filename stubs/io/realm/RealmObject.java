/*
 * Stand-in for Realm's RealmObject (see Realm.java). Fields are read and written by name.
 */
package io.realm;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class RealmObject implements Serializable {

    /**
     * Only removes it from its type's list; Realm also needs a write transaction and clears links
     * to the object.
     */
    public final void deleteFromRealm() {
        Realm.objects(getClass()).remove(this);
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + type.getSimpleName());
    }

    /**
     * Reads a field or a link path such as "level.id"; null when a link on the way is null.
     */
    static Object get(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            try {
                object = field(object.getClass(), name).get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return object;
    }
}
