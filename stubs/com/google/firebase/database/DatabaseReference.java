// The project's small in-process replacement for Firebase Realtime Database (written from the app's callers,
// not the maker's code). A reference is a path in the one in-process tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference extends Query {
    DatabaseReference(String[] path) {
        super(path, null, NONE, NONE);
    }

    /** A child location; the path may hold several levels separated by '/'. */
    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + pathString
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        String[] more = Repo.split(pathString);
        String[] all = new String[path.length + more.length];
        System.arraycopy(path, 0, all, 0, path.length);
        System.arraycopy(more, 0, all, path.length, more.length);
        return new DatabaseReference(all);
    }

    /** Writes a bean, map, list, String, number, Boolean, enum or Date here; null deletes. */
    public Task<Void> setValue(Object value) {
        return Repo.set(path, value);
    }

    /** The last part of the path, or null at the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    @Override
    public String toString() {
        // Only the path; Firebase's toString gives the full database URL.
        return "/" + String.join("/", path);
    }
}
