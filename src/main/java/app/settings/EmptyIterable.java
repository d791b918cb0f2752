/*
 * Iterable with no elements; each iterator call returns the platform's shared empty iterator.
 */
package app.settings;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object> {
    @Override
    public final Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }
}
