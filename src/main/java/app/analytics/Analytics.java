package app.analytics;

/**
 * The analytics service the tag manager reports to.
 */
public interface Analytics {
}
