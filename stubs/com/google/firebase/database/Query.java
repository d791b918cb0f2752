// The project's small in-process replacement for Firebase Realtime Database (written from the app's callers,
// not the maker's code). A Query is a location plus an optional orderByChild path and start/end bounds;
// its snapshots list the matching children in Firebase's order.
package com.google.firebase.database;

import java.util.Arrays;

public class Query {
    static final Object NONE = new Object();

    final String[] path;
    final String[] orderBy;
    final Object start;
    final Object end;

    Query(String[] path, String[] orderBy, Object start, Object end) {
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    boolean isDefault() {
        return orderBy == null && start == NONE && end == NONE;
    }

    boolean sameSpec(Query other) {
        return Arrays.equals(orderBy, other.orderBy) && start.equals(other.start) && end.equals(other.end);
    }

    DatabaseReference ref() {
        return new DatabaseReference(path);
    }

    /**
     * A second orderBy replaces the first here; Firebase throws instead.
     */
    public Query orderByChild(String path) {
        return new Query(this.path, Repo.split(path), start, end);
    }

    /**
     * A repeated bound replaces the old one here; Firebase throws.
     */
    public Query startAt(String value) {
        return new Query(path, orderBy, value == null ? Repo.NULL : value, end);
    }

    public Query endAt(String value) {
        return new Query(path, orderBy, start, value == null ? Repo.NULL : value);
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Repo.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.removeListener(this, listener);
    }

    /** Everything is in memory already: nothing to keep in sync. */
    public void keepSynced(boolean keepSynced) {
    }
}
