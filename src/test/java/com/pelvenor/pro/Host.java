/*
 * Static helpers for the pelvenor tests: building the aggregation test server from MoleConfig's
 * host and platform app_id, waiting for HttpTask results by idling the main looper, and reading
 * the newest Unity message for an event. UnityPlayer.messages is filled by the code under test, so
 * event locks on the list while it scans.
 */
package com.pelvenor.pro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import aggregation.AggregationServer;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test helpers: the aggregation stand-in where moleOther.json points, and waiting for HttpTask. */
public class Host {
    public static AggregationServer server(String appKey) throws IOException {
        // The app key is a separate argument so a test can pass a wrong one and get refused
        // signatures, while host and app_id always come from the config.
        return new AggregationServer(MoleConfig.inst().getHost(), MoleConfig.inst().getPlatformData().GetData("app_id"), appKey);
    }

    public static AggregationServer server() throws IOException {
        return server(MoleConfig.inst().getPlatformData().GetData("app_key"));
    }

    /** Runs the main looper until done holds, so HttpTask results arrive. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Idles before testing done, so a result posted since the last round counts; 500 rounds of
        // 10 ms is about 5 s, after which the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The last message Unity received for the event, or null. */
    public static PelveNorData event(String name) {
        synchronized (UnityPlayer.messages) {
            // Scans from the end, so the newest message for the event wins; index 1 holds the
            // event name and index 2 the payload parsed into PelveNorData.
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String[] m = UnityPlayer.messages.get(i);
                if (m[1].equals(name)) {
                    PelveNorData d = new PelveNorData();
                    d.StringToData(m[2]);
                    return d;
                }
            }
        }
        return null;
    }
}
