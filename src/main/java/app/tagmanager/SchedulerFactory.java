/*
 * A single shared factory. createScheduled builds a ScheduledThreadPoolExecutor with the given
 * number of core threads, taken from threadFactory.
 */
package app.tagmanager;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Makes scheduled executors.
 */
final class SchedulerFactory {
    private static final SchedulerFactory instance = new SchedulerFactory();

    private SchedulerFactory() {
    }

    static SchedulerFactory getInstance() {
        return instance;
    }

    ScheduledExecutorService createScheduled(int threads, ThreadFactory threadFactory, ThreadPolicy policy) {
        return new ScheduledThreadPoolExecutor(threads, threadFactory);
    }
}
