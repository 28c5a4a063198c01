// Stand-in for xUtils3's x (org.xutils:xutils), not served here: a small working replacement.
// http() sends real requests with HttpURLConnection off the main thread; task() runs work off the main thread.
package org.xutils;

import android.app.Application;

import org.xutils.common.TaskController;
import org.xutils.http.HttpManager;

public final class x {
    private static final TaskController taskController = new TaskController();
    private static final HttpManager httpManager = new HttpManager();

    private x() {
    }

    public static TaskController task() {
        return taskController;
    }

    public static HttpManager http() {
        return httpManager;
    }

    public static class Ext {
        static Application app;

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
