package app.analytics;

/**
 * Where the tag manager keeps its hits.
 */
public interface Storage {
}
