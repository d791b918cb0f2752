// The project's small in-process replacement for Firebase Realtime Database (written from the app's callers,
// not the maker's code). A snapshot is an immutable piece of the tree as it was when the event was raised.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** Plain values: Map, List, Long, Double, String, Boolean or null. */
    public Object getValue() {
        return Repo.plain(node);
    }

    /** Maps the data to the class as Firebase does (numbers, String, Boolean, beans, Lists and Maps of them). */
    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convertToCustomClass(Repo.plain(node), valueType);
    }

    /** The children in key order, or in the query's order for a query's snapshot. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
