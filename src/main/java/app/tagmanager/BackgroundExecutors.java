/*
 * Lazily creates one process-wide executor and gives the same instance to every caller of
 * getExecutor, using double-checked locking on the class object.
 */
package app.tagmanager;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Generates only one instance of a background executor.
 *
 */
class BackgroundExecutors {

    /**
     * Volatile so the unlocked first read sees a fully built pool; the second null check inside
     * the lock stops two racing callers from each creating one.
     */
    private static volatile ExecutorService sharedExecutor;

    private BackgroundExecutors() {
        // prevents instantiation
    }

    public static ExecutorService getExecutor(Context context) {
        if (sharedExecutor == null) {
            synchronized (BackgroundExecutors.class) {
                if (sharedExecutor == null) {
                    // Only the first caller's context reaches the pool; contexts passed on later
                    // calls are ignored.
                    sharedExecutor =
                            new BackgroundThreadPool(
                                    context,
                                    1,
                                    1,
                                    0L,
                                    TimeUnit.MILLISECONDS,
                                    new LinkedBlockingQueue<Runnable>(),
                                    new BackgroundThreadFactory());
                }
            }
        }
        return sharedExecutor;
    }
}
