/*
 * Template function that takes no arguments and returns the container id held in
 * ContainerPreferences as a StringValue, or SpecialValue.NULL when none is stored.
 */
package app.tagmanager;

import android.content.Context;

import app.common.Validation;

/**
 * Function to return the active container id.
 *
 */
public final class ContainerIdFunction implements Function {

    private final ContainerPreferences store;

    public ContainerIdFunction(Context context) {
        this(ContainerPreferences.create(context));
    }

    private ContainerIdFunction(ContainerPreferences store) {
        this.store = store;
    }

    @Override
    public final Value<?> evaluate(EvaluationContext context, Value<?>... args) {
        // A null args array or any argument fails validation before the store is read.
        Validation.checkArgument(args != null);
        Validation.checkArgument(args.length == 0);

        String containerId = store.getContainerId();
        if (containerId == null) {
            return SpecialValue.NULL;
        }
        return new StringValue(containerId);
    }
}
