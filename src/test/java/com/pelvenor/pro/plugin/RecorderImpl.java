/*
 * A PluginAnalyticsApi that records each callback as a string in a shared static list, so tests
 * can compare the exact order in which lifecycle, login, pay and permission events reach plugins.
 * Each string is the callback name plus, for some callbacks, one argument, e.g. "onLoginResult
 * 100". Every boolean callback returns the false that rec gives back.
 */
package com.pelvenor.pro.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvenor.pro.PelveNorData;

import java.util.ArrayList;
import java.util.List;

/** A plugin as a game's integrator would hand one in (config name "recorder"); it records each call. */
public class RecorderImpl implements PluginAnalyticsApi {
    /**
     * Static and shared by all instances and tests; it is not synchronised, and tests clear it
     * before the part they assert on.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Always returns false, which the boolean hooks pass straight back to their caller.
     */
    private boolean rec(String call) { calls.add(call); return false; }

    public void callPlugin(Object msg) { rec("callPlugin " + msg); }
    public void onCreate(Activity a, Bundle b) { rec("onCreate"); }
    public void onStart(Activity a) { rec("onStart"); }
    public void onRestart(Activity a) { rec("onRestart"); }
    public void onResume(Activity a) { rec("onResume"); }
    public void onPause(Activity a) { rec("onPause"); }
    public void onStop(Activity a) { rec("onStop"); }
    public void onDestroy(Activity a) { rec("onDestroy"); }
    /**
     * Records the bundle's "k" value; the lifecycle test stores "v" and so expects
     * "onSaveInstanceState v".
     */
    public void onSaveInstanceState(Bundle b) { rec("onSaveInstanceState " + b.getString("k")); }
    /**
     * Records request and result codes, e.g. "onActivityResult 90001 -1" for a sign-in result with
     * RESULT_OK.
     */
    public boolean onActivityResult(Activity a, int req, int res, Intent d) { return rec("onActivityResult " + req + " " + res); }
    public boolean onNewIntent(Activity a, Intent i) { return rec("onNewIntent " + i.getAction()); }
    public boolean onBackPressed() { return rec("onBackPressed"); }
    public boolean onConfigurationChanged(Activity a, Configuration c) { return rec("onConfigurationChanged"); }
    public boolean onWindowFocusChanged(boolean f) { return rec("onWindowFocusChanged " + f); }
    /**
     * Only the first permission is recorded, so the array must hold at least one entry or indexing
     * it throws.
     */
    public boolean onRequestPermissionsResult(int req, String[] p, int[] g) { return rec("onRequestPermissionsResult " + req + " " + p[0]); }
    public void onLogin() { rec("onLogin"); }
    public void onLogout() { rec("onLogout"); }
    /**
     * Records only the result code from the data, e.g. "onLoginResult 100".
     */
    public void onLoginResult(PelveNorData d) { rec("onLoginResult " + d.GetInt("result_code")); }
    public void onLogoutResult(PelveNorData d) { rec("onLogoutResult " + d.GetInt("result_code")); }
    public void onCreateOrder(PelveNorData d) { rec("onCreateOrder"); }
    public void onPayResult(PelveNorData d) { rec("onPayResult " + d.GetInt("result_code")); }
    public void onSubmitData(PelveNorData d) { rec("onSubmitData"); }
    public void onSwitch() { rec("onSwitch"); }
    public void onSwitchResult(PelveNorData d) { rec("onSwitchResult " + d.GetInt("result_code")); }
    public void onExitResult(PelveNorData d) { rec("onExitResult"); }
}
