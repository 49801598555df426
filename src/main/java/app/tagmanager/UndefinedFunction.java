/*
 * Zero-argument function that returns SpecialValue.UNDEFINED; a null args array or any argument
 * fails validation first.
 */
package app.tagmanager;

import app.common.Validation;

/**
 * Always returns Undefined value.
 *
 */
public final class UndefinedFunction implements Function {
    @Override
    public final Value<?> evaluate(EvaluationContext context, Value<?>... args) {
        Validation.checkArgument(args != null);
        Validation.checkArgument(args.length == 0);
        return SpecialValue.UNDEFINED;
    }
}
