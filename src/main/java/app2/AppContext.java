/*
 * A single static slot: getApplication returns null until setApplication runs, and each later call
 * replaces the stored value.
 */
package app2;

import android.app.Application;

/**
 * Holds the Application the program started with, for code that has no Context at hand.
 */
public class AppContext {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
