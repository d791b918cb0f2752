/*
 * List view over a StringListView that passes reads through to it and refuses writes. Only the
 * reference is stored, so changes to the delegate show through this view.
 */
package app.settings;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ReadOnlyStringList extends AbstractList implements StringListView, RandomAccess {

    public final StringListView delegate;

    public ReadOnlyStringList(StringListView list) {
        delegate = list;
    }

    @Override
    public final StringListView unmodifiableView() {
        return this;
    }

    @Override
    public final List<?> underlyingElements() {
        return delegate.underlyingElements();
    }

    @Override
    public final Object rawElement(int i) {
        return delegate.rawElement(i);
    }

    @Override
    public final Object get(int i) {
        // The cast to String throws ClassCastException if the delegate holds another element type
        // at that index.
        return (String) delegate.get(i);
    }

    @Override
    public final Iterator<String> iterator() {
        return new SaleCanceller(this);
    }

    @Override
    public final ListIterator<String> listIterator(int i) {
        return new AppInfo(this, i);
    }

    @Override
    public final int size() {
        return delegate.size();
    }

    @Override
    public final void addBytes(ByteData byteString) {
        // Adding bytes is refused; AbstractList also refuses add, set and remove by default.
        throw new UnsupportedOperationException();
    }
}
