/*
 * Insertion-ordered map that can be frozen through its public mutable flag. Each mutator calls
 * checkMutable first, and put and putAll reject null keys and values. equals compares byte-array
 * values by content, and hashCode hashes byte-array keys and values by content, so maps holding
 * equal arrays compare and hash alike.
 */
package app.settings;

import com.google.protobuf.Internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ImmutableAwareMap<K, V> extends LinkedHashMap<K, V> {
    public boolean mutable = true;

    static {
        new ImmutableAwareMap<>().mutable = false;
    }

    public ImmutableAwareMap() {
    }

    public ImmutableAwareMap(Map<K, V> map) {
        super(map);
    }

    /**
     * For a byte array, the hash starts from the length and folds in each byte with a factor of
     * 31. For {1, 2} that gives 2*31+1 = 63, then 63*31+2 = 1955. A zero result, such as for an
     * empty array, becomes 1. Enum-lite values throw, and null throws NullPointerException.
     */
    public static int hashCodeOf(Object obj) {
        if (!(obj instanceof byte[])) {
            if (obj instanceof Internal.EnumLite) {
                throw new UnsupportedOperationException();
            }
            return obj.hashCode();
        }
        byte[] bArr = (byte[]) obj;
        Charset charset = StandardCharsets.UTF_8;
        int length = bArr.length;
        int count = length;
        for (int i = 0; i < count; i++) {
            length = (length * 31) + bArr[i];
        }
        return length == 0 ? 1 : length;
    }

    /**
     * Throws UnsupportedOperationException once mutable is false; clear, put, putAll and remove
     * call this before changing anything.
     */
    public final void checkMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final void clear() {
        checkMutable();
        super.clear();
    }

    public final Set<java.util.Map.Entry<K, V>> entrySet() {
        // When the map is empty, returns the immutable empty set rather than the backing entry
        // set.
        return isEmpty() ? Collections.emptySet() : super.entrySet();
    }

    public final boolean equals(Object obj) {
        boolean z = false;
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        // A map is equal to itself at once; otherwise the sizes must match and every key must be
        // present in the other map.
        if (this != map) {
            if (size() == map.size()) {
                z = true;
                Iterator it = entrySet().iterator();
                while (it.hasNext()) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
                    if (map.containsKey(entry.getKey())) {
                        Object value = entry.getValue();
                        Object obj2 = map.get(entry.getKey());
                        // Byte arrays are compared element by element, because an array's own
                        // equals checks identity only.
                        if ((value instanceof byte[]) && (obj2 instanceof byte[])) {
                            if (!Arrays.equals((byte[]) value, (byte[]) obj2)) {
                                z = false;
                                break;
                            }
                        } else if (!value.equals(obj2)) {
                            z = false;
                            break;
                        }
                    } else {
                        z = false;
                        break;
                    }
                }
            }
        } else {
            z = true;
        }
        if (z != false) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        Iterator it = entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
            int keyHash = hashCodeOf(entry.getKey());
            // Summing the XOR-combined entry hashes makes the result independent of iteration
            // order.
            i += hashCodeOf(entry.getValue()) ^ keyHash;
        }
        return i;
    }

    public final V put(K k, V v) {
        checkMutable();
        Charset charset = StandardCharsets.UTF_8;
        // getClass on a null key or value throws NullPointerException before the map is changed.
        k.getClass();
        v.getClass();
        return super.put(k, v);
    }

    public final void putAll(Map<? extends K, ? extends V> map) {
        checkMutable();
        // All entries are checked first, so a null anywhere stops the call before any entry is
        // added.
        for (K k : map.keySet()) {
            Charset charset = StandardCharsets.UTF_8;
            k.getClass();
            map.get(k).getClass();
        }
        super.putAll(map);
    }

    public final V remove(Object obj) {
        checkMutable();
        return super.remove(obj);
    }
}
