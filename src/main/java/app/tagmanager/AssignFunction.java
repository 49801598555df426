package app.tagmanager;

import app.common.Validation;

/**
 * Assign value to a macro
 *
 */
public final class AssignFunction extends FunctionBase {
    @Override
    protected final Value<?> evaluate(EvaluationContext context, Value<?>... args) {
        Validation.checkArgument(true);

        // Size of the args needs to be 2 to wrap an assignment since the first
        // element is the variable and the second is the value.
        Validation.checkArgument(args.length == 2);
        Validation.checkArgument(args[0] instanceof StringValue);

        String keyToEvaluateTo = (String) ((StringValue) args[0]).getValue();

        // Trying to assign to undefined variable will throw an exception.
        if (!context.has(keyToEvaluateTo)) {
            throw new IllegalStateException("Attempting to assign to undefined variable " + keyToEvaluateTo);
        }

        context.set(keyToEvaluateTo, args[1]);
        return args[1];
    }
}
