/*
 * Reads a string from the container's "_ldl" value. If the first argument equals what
 * ConversionUtils.convert extracts for "conv", it returns what convert yields for the optional
 * second argument. Every missing or mismatched input returns an empty StringValue instead of
 * throwing.
 */
package app.tagmanager;

import android.content.Context;

import app.common.Validation;

/**
 * Reads a value from the "_ldl" container value when its "conv" entry matches
 * the first argument.
 *
 */
public final class ConversionFunction extends FunctionBase {
    private final Context context;
    private final ContainerSource containerHolder;

    public ConversionFunction(Context context, ContainerSource containerHolder) {
        super();
        this.context = Validation.checkNotNull(context);
        this.containerHolder = containerHolder;
    }

    @Override
    protected final Value<?> evaluate(EvaluationContext evaluationContext, Value<?>... args) {
        Validation.checkArgument(true);

        // An absent first argument or an explicit NULL one short-circuits before the container is
        // read.
        if (args.length == 0 || args[0] == SpecialValue.NULL) return new StringValue("");

        Object ldlObject = containerHolder.getContainer().getValues().get("_ldl");
        if (ldlObject == null) return new StringValue("");
        Value<?> ldl = ValueUtils.wrap(ldlObject);
        // Only a string state is usable; any other wrapped type gives the empty result.
        if (!(ldl instanceof StringValue)) return new StringValue("");
        String state = (String) ((StringValue) ldl).getValue();

        String result = ConversionUtils.convert(state, "conv");
        // Requires an exact string match between the extracted "conv" entry and the first
        // argument.
        if (!result.equals(FunctionUtils.asString(args[0]))) return new StringValue("");

        String version = null;
        // Without a usable second argument, convert receives null as its key.
        if (args.length > 1 && args[1] != SpecialValue.NULL) {
            version = FunctionUtils.asString(args[1]);
        }
        String valueFromLDL = ConversionUtils.convert(state, version);
        if (valueFromLDL == null) return new StringValue("");

        return new StringValue(valueFromLDL);
    }
}
