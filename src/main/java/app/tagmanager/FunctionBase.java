package app.tagmanager;

/**
 * Base of the functions that evaluate their arguments themselves.
 */
public abstract class FunctionBase {
    protected abstract Value<?> evaluate(EvaluationContext context, Value<?>... args);
}
