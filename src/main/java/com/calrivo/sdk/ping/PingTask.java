/*
 * Works across two threads. doInBackground checks whether the URL's host is reachable, then starts
 * the logged ping run. If either step throws, the result is false and the exception text is saved.
 * onPostExecute, on the main thread, first relays any saved error, then reads the active network's
 * capabilities to work out the VPN flag. Only the context, URL and listener are stored; the
 * package, version and id arguments are not kept.
 */
package com.calrivo.sdk.ping;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Pings the host of a URL in the background through PingMonitor (reachability, then the logged ping run)
 * and reports whether it answered and whether the active network is a VPN.
 */
public class PingTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    private final String urlString;
    private final PingListener listener;
    private String error;

    public PingTask(Context context, String packageName, String versionCode, String deviceId, String uniqueId,
                    String urlString, PingListener listener) {
        // Keeping the application context means a task that outlives its Activity does not hold on
        // to that Activity.
        this.context = context.getApplicationContext();
        this.urlString = urlString;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Reachability is decided before startPing runs, so if startPing throws, the already
            // computed answer is lost and false is returned.
            boolean reachable = PingMonitor.isHostReachable(Uri.parse(urlString).getHost());
            PingMonitor.startPing(context, urlString);
            return reachable;
        } catch (Exception e) {
            // Kept for onPostExecute, which runs on the main thread and reports the text through
            // onMessage.
            error = e.toString();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The error goes out before onPingResult, so a listener sees the cause before the outcome.
        if (error != null) {
            listener.onMessage(error);
        }
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        listener.onPingResult(success, caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
    }

    @Override
    protected void onCancelled() {
        // When the task is cancelled, AsyncTask calls this instead of onPostExecute, so the
        // listener hears nothing.
        PingMonitor.stopPing();
    }
}
