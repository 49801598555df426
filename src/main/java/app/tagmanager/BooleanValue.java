/*
 * Holds a primitive boolean, which getValue boxes on each call.
 */
package app.tagmanager;

/**
 * A true or false value.
 */
public final class BooleanValue extends Value<Boolean> {
    private final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }
}
