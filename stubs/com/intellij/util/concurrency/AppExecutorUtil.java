/*
 * Stand-in for the IntelliJ Platform's AppExecutorUtil: one scheduled pool of daemon threads.
 */
package com.intellij.util.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AppExecutorUtil {

    private static final ScheduledExecutorService SCHEDULED = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "ApplicationImpl scheduled thread");
        thread.setDaemon(true);
        return thread;
    });

    public static ScheduledExecutorService getAppScheduledExecutorService() {
        return SCHEDULED;
    }
}
