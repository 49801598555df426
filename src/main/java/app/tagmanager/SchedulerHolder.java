/*
 * Holds one shared scheduled executor, built when SchedulerHolder is first initialized.
 */
package app.tagmanager;

import java.util.concurrent.ScheduledExecutorService;

final class SchedulerHolder {
    static final ScheduledExecutorService scheduler = SchedulerFactory.getInstance().createScheduled(1, new SchedulerThreadFactory(), ThreadPolicy.DEFAULT);
}
