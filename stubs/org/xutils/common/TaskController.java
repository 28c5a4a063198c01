// Stand-in for xUtils3's TaskController (org.xutils:xutils), not served here: runs each task on a background thread.
package org.xutils.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskController {
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "xutils-task");
        thread.setDaemon(true);
        return thread;
    });

    public void run(Runnable runnable) {
        executor.execute(runnable);
    }
}
