/*
 * Stand-in for Realm's RealmResults (see Realm.java): a snapshot of the matching objects, in the
 * order they were stored.
 */
package io.realm;

import java.util.Collections;
import java.util.Comparator;

public class RealmResults<E extends RealmObject> extends RealmList<E> {

    public E last() {
        return get(size() - 1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(final String field, Sort sort) {
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        Comparator<E> ascending = (a, b) -> ((Comparable) RealmObject.get(a, field)).compareTo(RealmObject.get(b, field));
        Collections.sort(sorted, sort == Sort.ASCENDING ? ascending : Collections.reverseOrder(ascending));
        return sorted;
    }
}
