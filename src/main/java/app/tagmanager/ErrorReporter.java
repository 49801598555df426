package app.tagmanager;

/**
 * Receives warnings, errors and rejected hits for diagnostics.
 */
public interface ErrorReporter {
    void report(int level, String message, Object param1, Object param2, Object param3);

    void reportHit(Hit hit, String reason);
}
