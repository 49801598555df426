/*
 * Holds a double, which ValueUtils.wrap makes from any Number.
 */
package app.tagmanager;

/**
 * A numeric value.
 */
public final class NumberValue extends Value<Double> {
    private final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    @Override
    public Double getValue() {
        return value;
    }
}
