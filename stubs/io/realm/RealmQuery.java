/*
 * Stand-in for Realm's RealmQuery (see Realm.java): conditions are AND'd, or() starts another
 * branch of the open group, and a group is one condition of the group around it.
 */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final List<E> objects;
    /** Open groups, innermost first; each holds its OR'd branches of AND'd conditions. */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();

    RealmQuery(List<E> objects) {
        this.objects = objects;
        beginGroup();
    }

    public RealmQuery<E> beginGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Condition>> group = groups.pop();
        return add(o -> matches(group, o));
    }

    /**
     * A field name is resolved only when an object is tested, so a bad name throws from findAll
     * and never on an empty type, whereas Realm rejects it when the condition is added.
     */
    public RealmQuery<E> equalTo(final String field, final Object value) {
        return add(o -> value.equals(RealmObject.get(o, field)));
    }

    public RealmQuery<E> notEqualTo(final String field, final Object value) {
        return add(o -> !value.equals(RealmObject.get(o, field)));
    }

    public RealmQuery<E> greaterThan(String field, Object value) {
        return compare(field, value, 1, 1);
    }

    public RealmQuery<E> lessThan(String field, Object value) {
        return compare(field, value, -1, -1);
    }

    public RealmQuery<E> between(String field, Date from, Date to) {
        return compare(field, from, 0, 1).compare(field, to, -1, 0);
    }

    public RealmQuery<E> isNull(final String field) {
        return add(o -> RealmObject.get(o, field) == null);
    }

    public RealmQuery<E> isNotNull(final String field) {
        return add(o -> RealmObject.get(o, field) != null);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : objects) {
            if (matches(groups.peek(), object)) {
                results.add(object);
            }
        }
        return results;
    }

    public RealmResults<E> findAllSorted(String field, Sort sort) {
        return findAll().sort(field, sort);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.first();
    }

    public long count() {
        return findAll().size();
    }

    /**
     * The highest value of the field among the matches, or null when nothing matches.
     */
    public Number max(String field) {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : (Number) RealmObject.get(results.sort(field, Sort.DESCENDING).first(), field);
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    /** Matches where the field's value compares to the value with a sign from low to high. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private RealmQuery<E> compare(final String field, final Object value, final int low, final int high) {
        return add(o -> {
            Comparable fieldValue = (Comparable) RealmObject.get(o, field);
            int sign = fieldValue == null ? 2 : Integer.signum(fieldValue.compareTo(value));
            return sign >= low && sign <= high;
        });
    }

    private static boolean matches(List<List<Condition>> group, Object object) {
        for (List<Condition> branch : group) {
            boolean all = true;
            for (Condition condition : branch) {
                all = all && condition.matches(object);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
