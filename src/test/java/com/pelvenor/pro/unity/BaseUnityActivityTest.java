package com.pelvenor.pro.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import aggregation.AggregationServer;

import com.pelvenor.pro.Host;
import com.pelvenor.pro.MoleApplication;
import com.pelvenor.pro.MoleConfig;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.plugin.PluginManager;
import com.pelvenor.pro.plugin.RecorderImpl;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start, the lifecycle and each Unity-facing method, with the unknown fallback channel. */
@RunWith(RobolectricTestRunner.class)
public class BaseUnityActivityTest {
    private AggregationServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        UnityPlayer.messages.clear();
        RecorderImpl.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<BaseUnityActivity> start() throws Exception {
        ActivityController<BaseUnityActivity> c = Robolectric.buildActivity(BaseUnityActivity.class).setup();
        Host.await(() -> server.served.contains("/api/initialize 200"));
        return c;
    }

    /** Names plugins in the platform config's channel.plugins.plugins; returns the list to restore. */
    private static JSONObject plugins(String... names) throws Exception {
        JSONObject plugins = ((JSONObject) MoleConfig.inst().getPlatformData().AttMap().get("channel")).getJSONObject("plugins");
        plugins.put("plugins", new JSONArray(Arrays.asList(names)));
        return plugins;
    }

    @Test
    public void appStartLoadsConfiguredPluginsAndActivityStartInitialisesAtServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MoleApplication);
        JSONObject plugins = plugins("recorder");
        try {
            RuntimeEnvironment.getApplication().onCreate();
        } finally {
            plugins.put("plugins", new JSONArray());
        }
        start();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), RecorderImpl.calls.subList(0, 3));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void lifecycleReachesChannelAndPlugins() throws Exception {
        PluginManager.inst().init(new String[]{"recorder"});
        ActivityController<BaseUnityActivity> c = start();
        BaseUnityActivity a = c.get();
        RecorderImpl.calls.clear();
        Bundle state = new Bundle();
        state.putString("k", "v");
        c.pause().saveInstanceState(state).stop().restart().resume().windowFocusChanged(true).newIntent(new Intent("act"));
        a.onActivityResult(7, 1, null);
        a.onConfigurationChanged(new Configuration());
        a.onRequestPermissionsResult(0, new String[]{"p"}, new int[]{0});
        a.onBackPressed();
        // the unknown channel leaves back unhandled, so the activity's own back runs
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onSaveInstanceState v", "onStop", "onRestart", "onStart", "onResume",
                "onWindowFocusChanged true", "onNewIntent act", "onActivityResult 7 1", "onConfigurationChanged",
                "onRequestPermissionsResult 0 p", "onBackPressed", "onPause", "onStop", "onDestroy"), RecorderImpl.calls);
    }

    @Test
    public void initSdkSendsPluginArray() throws Exception {
        BaseUnityActivity a = start().get();
        JSONObject plugins = plugins("recorder", "other");
        try {
            a.InitSDK();
        } finally {
            plugins.put("plugins", new JSONArray());
        }
        PelveNorData e = Host.event("ExtraEventHandler");
        assertEquals(100, e.GetInt("result_code"));
        assertEquals("{\"event_msg\":\"recorder,other\",\"event_name\":\"PluginArray\"}", e.GetData("result_msg"));
    }

    @Test
    public void channelInfoAnswersFromGameSetting() throws Exception {
        BaseUnityActivity a = start().get();
        assertEquals(1, a.GetChannel());
        assertEquals("pangu", a.GetChannelName());
        assertEquals(1, a.GetSubChannelID());
        assertEquals("1.0.0", a.GetVersion());
        assertEquals("{\"app_name\":\"Sample Game\"}", a.GetPlatformConfig());
        assertEquals("abc", a.DoAnyFunction("any", "abc"));
    }

    @Test
    public void permissionsAnswerAndRequest() throws Exception {
        BaseUnityActivity a = start().get();
        assertEquals("false", a.CheckAndroidPermission(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", a.CheckAndroidPermission(Manifest.permission.CAMERA));
        a.RequestAndroidPermission(Manifest.permission.CAMERA + ";" + Manifest.permission.RECORD_AUDIO);
        assertEquals(0, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void accountCallsAndPluginMessagesReachPlugins() throws Exception {
        PluginManager.inst().init(new String[]{"recorder"});
        BaseUnityActivity a = start().get();
        RecorderImpl.calls.clear();
        a.Login();
        a.SwitchAccount();
        a.Logout();
        a.SubmitGameData("{\"data_type\":1}");
        a.ShowToolBar(true);
        a.ExitGame();
        a.PluginMessages("{\"actionName\":\"PING\"}");
        a.PluginMessages("not json");
        assertEquals(Arrays.asList("onLogin", "onSwitch", "onLogout", "callPlugin {\"actionName\":\"PING\"}"), RecorderImpl.calls);
        // the unknown channel answers none of them
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
