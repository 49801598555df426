package app.tagmanager;

import java.util.concurrent.ThreadFactory;

/**
 * {@link BackgroundThreadFactory} is used for creating threads for use in the {@link BackgroundThreadPool}.
 * The threads are named and are not set to any particular priority.
 *
 */
final class BackgroundThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        // Every thread gets the same name. The Thread constructor copies priority and daemon
        // status from the creating thread.
        return new Thread(r, "google-tag-manager-background-thread");
    }
}
