package app.tagmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps plain objects as values, and resolves variable references.
 */
final class ValueUtils {
    private ValueUtils() {
    }

    /** Null becomes NULL; strings, numbers, booleans and lists become the matching value. */
    static Value<?> wrap(Object object) {
        if (object == null) {
            return SpecialValue.NULL;
        } else if (object instanceof Value) {
            return (Value<?>) object;
        } else if (object instanceof String) {
            return new StringValue((String) object);
        } else if (object instanceof Number) {
            return new NumberValue(((Number) object).doubleValue());
        } else if (object instanceof Boolean) {
            return new BooleanValue((Boolean) object);
        } else if (object instanceof List) {
            List<Value<?>> values = new ArrayList<>();
            for (Object item : (List<?>) object) {
                values.add(wrap(item));
            }
            return new ListValue(values);
        }
        return new StringValue(object.toString());
    }

    /** A string naming a variable of the context gives that variable's value; anything else is itself. */
    static Value<?> evaluate(EvaluationContext context, Value<?> value) {
        if (value instanceof StringValue && context.has(((StringValue) value).value)) {
            return context.get(((StringValue) value).value);
        }
        return value;
    }
}
