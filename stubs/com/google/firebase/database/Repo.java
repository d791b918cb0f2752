// The project's small in-process replacement for Firebase Realtime Database (written from the app's callers,
// not the maker's code). The one static tree and its listeners.
// The tree is immutable: a node is null (absent), a Long, Double, String or Boolean leaf, or a non-empty
// TreeMap of child nodes in Firebase key order; a write copies the maps along its path, so a snapshot keeps
// the data it was made with. Listener callbacks and Task completions are posted to the Android main thread.
// The tree starts with the server's nodes in server.json beside this file, as on a new install.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

final class Repo {
    /** Stands for a null bound in startAt/endAt/equalTo. */
    static final Object NULL = new Object();

    /** Firebase key order: keys that are 32-bit ints first, numerically, then the other keys as strings. */
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = tryParseInt(a), y = tryParseInt(b);
        if (x != null && y != null) {
            int c = Integer.compare(x, y);
            return c != 0 ? c : Integer.compare(a.length(), b.length());
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };

    /** The server's nodes that the app reads and never writes: the tree of a new install. */
    static final Object SERVER = server();
    private static Object root = SERVER;
    private static final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object lastNode;
        Object lastView;
        boolean removed;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    private Repo() {
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) parts.add(s);
        }
        return parts.toArray(new String[0]);
    }

    static Integer tryParseInt(String s) {
        if (s.isEmpty() || s.length() > 11) return null;
        int i = s.charAt(0) == '-' ? 1 : 0;
        if (i == s.length()) return null;
        long n = 0;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') return null;
            n = n * 10 + (c - '0');
        }
        if (s.charAt(0) == '-') n = -n;
        return n < Integer.MIN_VALUE || n > Integer.MAX_VALUE ? null : (int) n;
    }

    private static Object server() {
        try (InputStream in = Repo.class.getResourceAsStream("server.json")) {
            return toNode(CustomClassMapper.serialize(json(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("server.json", e);
        }
    }

    /** A JSON object as a Map of its values, leaves as they are. */
    private static Object json(Object value) throws JSONException {
        if (!(value instanceof JSONObject)) return value;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json(((JSONObject) value).get(key)));
        }
        return map;
    }

    // ---- writing ----

    static Task<Void> set(String[] path, Object value) {
        Object node = toNode(CustomClassMapper.serialize(value));
        synchronized (Repo.class) {
            root = put(root, path, 0, node);
            raiseEvents();
        }
        // The Task always succeeds here, on the next main-loop turn; Firebase completes it on
        // server acknowledgement and can fail it, for example on denied permission.
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        post(() -> done.setResult(null));
        return done.getTask();
    }

    /** A serialized value (Map/List/leaf) as a tree node; null children and empty maps vanish. */
    private static Object toNode(Object value) {
        Map<String, Object> children;
        if (value instanceof Map) {
            children = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String key = (String) e.getKey();
                if (key.isEmpty() || key.matches(".*[/.#$\\[\\]].*")) {
                    throw new DatabaseException("Invalid key: " + key
                            + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                Object child = toNode(e.getValue());
                if (child != null) children.put(key, child);
            }
        } else if (value instanceof List) {
            children = new TreeMap<>(KEYS);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) children.put(String.valueOf(i), child);
            }
        } else {
            return value;
        }
        return children.isEmpty() ? null : children;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        Map<String, Object> copy = new TreeMap<>(KEYS);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = put(copy.get(path[i]), path, i + 1, value);
        if (child == null) copy.remove(path[i]);
        else copy.put(path[i], child);
        return copy.isEmpty() ? null : copy;
    }

    // ---- reading ----

    static Object at(Object node, String[] path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** What a query sees: the node at its path, or its matching children in the query's order. */
    private static Object view(Query q, Object node) {
        if (q.isDefault()) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<?, ?>> children = new ArrayList<>(((Map<?, ?>) node).entrySet());
        String[] by = q.orderBy == null ? new String[0] : q.orderBy;
        children.sort((a, b) -> {
            int c = q.orderBy == null ? 0 : compareValues(at(a.getValue(), by), at(b.getValue(), by));
            return c != 0 ? c : KEYS.compare((String) a.getKey(), (String) b.getKey());
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> child : children) {
            Object v = q.orderBy == null ? child.getValue() : at(child.getValue(), by);
            // Without orderByChild, Firebase applies startAt/endAt to child priorities; this stub
            // compares each child's own value instead.
            if (q.start != Query.NONE && compareValues(v, q.start) < 0) continue;
            if (q.end != Query.NONE && compareValues(v, q.end) > 0) continue;
            result.put((String) child.getKey(), child.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    /** Firebase value order: null, false, true, numbers, strings, then objects (all objects tie). */
    static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null || v == NULL ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    /** A node as plain Java values: HashMap (or ArrayList when the keys are array indexes), leaves as they are. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> values = new HashMap<>();
        int maxKey = 0;
        boolean allIntegerKeys = true;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            String key = (String) e.getKey();
            values.put(key, plain(e.getValue()));
            Integer index = key.length() > 1 && key.charAt(0) == '0' ? null : tryParseInt(key);
            if (index == null || index < 0) allIntegerKeys = false;
            else maxKey = Math.max(maxKey, index);
        }
        if (allIntegerKeys && maxKey < 2 * values.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= maxKey; i++) list.add(values.get(String.valueOf(i)));
            return list;
        }
        return values;
    }

    // ---- listeners ----

    static void addListener(Query q, ValueEventListener listener, boolean once) {
        Registration r = new Registration(q, listener, once);
        DataSnapshot snapshot;
        synchronized (Repo.class) {
            r.lastNode = at(root, q.path);
            r.lastView = view(q, r.lastNode);
            registrations.add(r);
            snapshot = new DataSnapshot(q.ref(), r.lastView);
        }
        deliver(r, snapshot);
    }

    static synchronized void removeListener(Query q, ValueEventListener listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener.equals(listener) && Arrays.equals(r.query.path, q.path)
                    && (q.isDefault() || q.sameSpec(r.query))) {
                r.removed = true;
                registrations.remove(r);
            }
        }
    }

    /** After a write: every value listener whose data changed gets the new data. */
    private static void raiseEvents() {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.once) continue;
            Object node = at(root, r.query.path);
            if (node == r.lastNode) continue;
            r.lastNode = node;
            Object view = view(r.query, node);
            if (Objects.equals(view, r.lastView)) continue;
            r.lastView = view;
            deliver(r, new DataSnapshot(r.query.ref(), view));
        }
    }

    private static void deliver(Registration r, DataSnapshot snapshot) {
        post(() -> {
            synchronized (Repo.class) {
                if (r.removed) return;
                if (r.once) {
                    r.removed = true;
                    registrations.remove(r);
                }
            }
            r.listener.onDataChange(snapshot);
        });
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
