package app.tagmanager;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the named threads of the tag manager's scheduler.
 */
final class SchedulerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "google-tag-manager-scheduler-thread");
    }
}
