/*
 * Zero-argument template function that returns true when the stored preferences say the user is
 * not opted out and false when they are. The status is read on each evaluation.
 */
package app.tagmanager;

import android.content.Context;

import app.common.Validation;

/**
 * Function to return the negated opted out status.
 *
 */
public final class OptOutFunction implements Function {

    private final ContainerPreferences settings;

    public OptOutFunction(Context context) {
        this(ContainerPreferences.create(context));
    }

    private OptOutFunction(ContainerPreferences settings) {
        this.settings = settings;
    }

    @Override
    public final Value<?> evaluate(EvaluationContext context, Value<?>... args) {
        Validation.checkArgument(args != null);
        // A null args array or any argument fails validation before the preference is read.
        Validation.checkArgument(args.length == 0);

        return new BooleanValue(!settings.isOptedOut());
    }
}
