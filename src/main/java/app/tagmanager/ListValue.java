/*
 * Keeps an unmodifiable view of the given list, not a copy, so later changes to that list still
 * show through.
 */
package app.tagmanager;

import java.util.Collections;
import java.util.List;

/**
 * An ordered list of values.
 */
public final class ListValue extends Value<List<Value<?>>> {
    private final List<Value<?>> values;

    public ListValue(List<Value<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    @Override
    public List<Value<?>> getValue() {
        return values;
    }
}
