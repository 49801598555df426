package app.util;

/**
 * Runs tasks away from the calling thread.
 */
public interface TaskExecutor {
}
