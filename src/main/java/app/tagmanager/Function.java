package app.tagmanager;

/**
 * A tag manager function: evaluates its arguments in a context.
 */
public interface Function {
    Value<?> evaluate(EvaluationContext context, Value<?>... args);
}
