package app.tagmanager;

/**
 * A value a tag manager function takes or gives.
 */
public abstract class Value<T> {
    public abstract T getValue();
}
