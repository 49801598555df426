package app.tagmanager;

/**
 * Conversions of values for functions.
 */
final class FunctionUtils {
    private FunctionUtils() {
    }

    /** The value as text; whole numbers are written without a decimal part. */
    static String asString(Value<?> value) {
        Object content = value.getValue();
        if (content instanceof Double) {
            double number = (Double) content;
            if (number == Math.rint(number) && !Double.isInfinite(number)) {
                return String.valueOf((long) number);
            }
        }
        return String.valueOf(content);
    }
}
