/*
 * Yields NumberValue indices 0 through length minus one of the wrapped StringValue's text. For
 * "abc" it returns 0, 1 and 2, and a fourth next call throws NoSuchElementException. Removal is
 * unsupported.
 */
package app.tagmanager;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the character indices of a string value.
 */
final class ListValueIterator implements Iterator {
    private final StringValue list;
    private int index;

    ListValueIterator(StringValue list) {
        this.list = list;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        return index < list.value.length();
    }

    @Override
    public final Object next() {
        if (index < list.value.length()) {
            return new NumberValue((double) index++);
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
