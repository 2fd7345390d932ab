// Stand-in for Realm's io.realm.RealmQuery: filters and sorts the objects of one class in the in-memory Realm store by field name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String field, Condition condition) {
        fieldOf(clazz, field);
        fields.add(field);
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String field, final String value) {
        return add(field, v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> equalTo(String field, final Integer value) {
        return add(field, v -> value == null ? v == null : v != null && compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String field, final Long value) {
        return add(field, v -> value == null ? v == null : v != null && compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String field, final Boolean value) {
        return add(field, v -> value == null ? v == null : value.equals(v));
    }

    /**
     * Any field type is accepted: on a String field compare() falls back to text, so "9" counts as
     * greater than 10 because "9" sorts after "10", while the real library rejects a non-numeric
     * field.
     */
    public RealmQuery<E> greaterThan(String field, final long value) {
        return add(field, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, final long value) {
        return add(field, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String field, final long value) {
        return add(field, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, final long value) {
        return add(field, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> between(String field, final long from, final long to) {
        return add(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        fieldOf(clazz, field);
        sortField = field;
        sortOrder = order;
        return this;
    }

    /**
     * The results are a copy taken now and never update with the store, unlike the real library's
     * live results.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E item : realm.objects(clazz)) {
            if (matches(item)) {
                found.add(item);
            }
        }
        if (sortField != null) {
            final String field = sortField;
            final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
            Collections.sort(found, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    return sign * RealmQuery.compare(read(a, field), read(b, field));
                }
            });
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private boolean matches(E item) {
        for (int k = 0; k < conditions.size(); k++) {
            if (!conditions.get(k).test(read(item, fields.get(k)))) {
                return false;
            }
        }
        return true;
    }

    static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float) {
                return Double.compare(x.doubleValue(), y.doubleValue());
            }
            return Long.compare(x.longValue(), y.longValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            @SuppressWarnings("unchecked")
            Comparable<Object> c = (Comparable<Object>) a;
            return c.compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /**
     * Fields are found by declared name only, so a dotted link path, which the real library
     * accepts, throws IllegalArgumentException here.
     */
    private static Field fieldOf(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Object read(Object item, String field) {
        try {
            return fieldOf(item.getClass(), field).get(item);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
