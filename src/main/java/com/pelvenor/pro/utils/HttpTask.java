/*
 * Starts a new thread per call rather than using a pool. The result of onRunning, null included,
 * is posted to the main looper for onResult. If onRunning throws, the thread ends and onResult is
 * never called.
 */
package com.pelvenor.pro.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs onRunning on a worker thread and hands its result to onResult on the main thread.
 */
public class HttpTask {

    public interface TaskListener {
        Object onRunning();

        void onResult(Object object);
    }

    public static void run(final TaskListener listener) {
        // The Handler is bound to the main looper, so run may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = listener.onRunning();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        }).start();
    }
}
