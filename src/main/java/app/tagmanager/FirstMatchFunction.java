package app.tagmanager;

import java.util.List;

import app.common.Validation;

/**
 * Evaluates each value of the list and returns the first special value that is
 * undefined, false or truthy, or null if there is none.
 *
 */
public final class FirstMatchFunction extends FunctionBase {
    @Override
    protected final Value<?> evaluate(EvaluationContext context, Value<?>... args) {
        Validation.checkArgument(true);
        // The args size need to be one for a list containing multiple value
        // objects.
        Validation.checkArgument(args.length == 1);
        Validation.checkArgument(args[0] instanceof ListValue);

        // Elements are evaluated in order, and evaluation stops at the first match, so later
        // elements are never evaluated. Non-special values are skipped even when truthy.
        for (Value arg : (List<Value>) (List) ((ListValue) args[0]).getValue()) {
            Value<?> val = ValueUtils.evaluate(context, arg);
            if (val instanceof SpecialValue) {
                // Only return special values that are undefined, false or truthy.
                if (val == SpecialValue.UNDEFINED || val == SpecialValue.FALSE) {
                    return val;
                }
                SpecialValue specialValue = (SpecialValue) val;
                if (specialValue.isTruthy()) {
                    return val;
                }
            }
        }
        // Otherwise, return null.
        return SpecialValue.NULL;
    }
}
