/*
 * A ThreadPoolExecutor that also keeps the context it was created for.
 */
package app.tagmanager;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The executor of the tag manager's background work, for one application context.
 */
final class BackgroundThreadPool extends ThreadPoolExecutor {
    private final Context context;

    BackgroundThreadPool(Context context, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                         BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        // Every pool setting goes to ThreadPoolExecutor unchanged, so the queue's capacity decides
        // whether tasks beyond the core threads wait or start new threads, up to the maximum.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.context = context;
    }
}
