package app.tagmanager;

/**
 * The outcome of a tag manager operation.
 */
public interface Result {
}
