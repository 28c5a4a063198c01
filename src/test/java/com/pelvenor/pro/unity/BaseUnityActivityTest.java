/*
 * Drives BaseUnityActivity's start, lifecycle and Unity-facing methods through the pangu channel
 * into the SDK, with the aggregation test server standing in for the platform. setUp starts a new
 * server, clears the shared Unity message and plugin call lists, and resets SDK statics that other
 * test classes change. start builds the activity and waits until initialise has succeeded; pangu
 * builds a channel from a copy of the platform data, as the activity's setup does. Several tests
 * pin where a flow stops inside the SDK, asserting the exception thrown and the events that were
 * or were not sent before it.
 */
package com.pelvenor.pro.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import aggregation.AggregationServer;

import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.helpers.GooglePayHelper;
import com.calrivo.sdk.helpers.GoogleSignInHelper;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.listener.GoogleLoginListener;
import com.calrivo.sdk.utils.SdkUtils;
import com.pelvenor.pro.Host;
import com.pelvenor.pro.MoleConfig;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.pangu.SDKApplication;
import com.pelvenor.pro.pangu.SDKImpl;
import com.pelvenor.pro.plugin.PluginManager;
import com.pelvenor.pro.plugin.RecorderImpl;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowLog;

import app2.AppContext;

/** The start, the lifecycle and each Unity-facing method, through the pangu channel into the SDK. */
@RunWith(RobolectricTestRunner.class)
public class BaseUnityActivityTest {
    /**
     * Carries no callback URL or extra params, unlike the channel test's order.
     */
    private static final String ORDER = "{\"item_id\":\"gold_60\",\"item_name\":\"60 gold\",\"real_price\":600,\"bill_number\":\"cp-1\"}";
    private AggregationServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        UnityPlayer.messages.clear();
        RecorderImpl.calls.clear();
        // SDK statics that other test classes set, back as the pangu start leaves them (init never reaches SdkInitializer)
        SdkInitializer.balanceUrl = "";
        SDKConfigBean.getInstance().setPointsLink(null);
        // Clears the private static instance by reflection, so a GooglePayHelper made in another
        // test class does not carry over.
        Field billing = GooglePayHelper.class.getDeclaredField("instance");
        billing.setAccessible(true);
        billing.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<BaseUnityActivity> start() throws Exception {
        ActivityController<BaseUnityActivity> c = Robolectric.buildActivity(BaseUnityActivity.class).setup();
        // Waits on the served list rather than a Unity event, because initialise at activity start
        // sends nothing to Unity.
        Host.await(() -> server.served.contains("/api/initialize 200"));
        return c;
    }

    /** A pangu channel set up as PelveNor.onCreate sets one up, in the given mode. */
    private static SDKImpl pangu(Activity a, String mode) {
        PelveNorData platform = new PelveNorData();
        platform.StringToData(MoleConfig.inst().getPlatformData().DataToString());
        platform.SetData("mode", mode);
        SDKImpl ch = new SDKImpl();
        ch.setPlatform(platform);
        ch.setHost(MoleConfig.inst().getHost());
        // Runs the channel's onCreate with no saved state, as at a first start.
        ch.onCreate(a, null);
        return ch;
    }

    @Test
    public void appStartIsPangusApplicationAndActivityStartInitialisesAtServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SDKApplication);
        assertSame(app, AppContext.getApplication());
        // APPInit returns after setting AppContext: the process service's name is hidden, so no process name matches
        assertEquals("", SdkUtils.getCurrentProcessName(app));
        JSONObject plugins = ((JSONObject) MoleConfig.inst().getPlatformData().AttMap().get("channel")).getJSONObject("plugins");
        // Set before app.onCreate so the application registers the recorder plugin; the finally
        // block puts back the empty list for later tests.
        plugins.put("plugins", new JSONArray(Arrays.asList("recorder")));
        try {
            app.onCreate();
        } finally {
            plugins.put("plugins", new JSONArray());
        }
        start();
        // The plugin sees only the activity start callbacks, and nothing is sent to Unity.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), RecorderImpl.calls);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void lifecycleReachesPanguTheSdkAndPlugins() throws Exception {
        // The plugin is registered before start so it receives lifecycle callbacks; the clear
        // below drops the start ones.
        PluginManager.inst().init(new String[]{"recorder"});
        ActivityController<BaseUnityActivity> c = start();
        BaseUnityActivity a = c.get();
        List<String> signIn = new ArrayList<>();
        GoogleSignInHelper.getInstance().signIn(a, "client", new GoogleLoginListener() {
            public void onSuccess(String id, String token) { signIn.add(id); }
            public void onFailed(String reason) { signIn.add("failed"); }
        });
        RecorderImpl.calls.clear();
        Bundle state = new Bundle();
        state.putString("k", "v");
        // restart runs onRestart, onStart and onResume, which is why those three follow onStop in
        // the expected list.
        c.pause().saveInstanceState(state).stop().restart().resume().windowFocusChanged(true).newIntent(new Intent("act"));
        // the sign-in result reaches the SDK through pangu (no Play services here, so it fails)
        a.onActivityResult(GoogleSignInHelper.RC_SIGN_IN, Activity.RESULT_OK, null);
        // The sign-in listener hears the failure once.
        assertEquals(Arrays.asList("failed"), signIn);
        a.onConfigurationChanged(new Configuration());
        a.onBackPressed();
        // onBackPressed finishes the activity, and the plugin sees the call first.
        assertTrue(a.isFinishing());
        // pangu's onDestroy reaches GooglePayHelper.disconnect, whose billing client only SdkInitializer makes: plugins miss onDestroy
        assertThrows(NullPointerException.class, () -> c.pause().stop().destroy());
        // The last onPause and onStop come from the destroy chain; there is no onDestroy because
        // the chain throws before plugins get it.
        assertEquals(Arrays.asList("onPause", "onSaveInstanceState v", "onStop", "onRestart", "onStart", "onResume",
                "onWindowFocusChanged true", "onNewIntent act", "onActivityResult 90001 -1", "onConfigurationChanged",
                "onBackPressed", "onPause", "onStop"), RecorderImpl.calls);
    }

    @Test
    public void initSdkThrowsAtTheHiddenProductQueryKeyBeforeAnyEvent() throws Exception {
        BaseUnityActivity a = start().get();
        // no config fetched yet: SDKInit waits for the fetch; the product query throws, so PushPlugins never runs
        assertThrows(NullPointerException.class, a::InitSDK);
        assertTrue(UnityPlayer.messages.isEmpty());
        // the fetch completes and the config read stops at the hidden remote-config key: init failed
        Host.await(() -> Host.event("InitHandler") != null);
        // Init still ends with 101 once the config fetch finishes.
        assertEquals(101, Host.event("InitHandler").GetInt("result_code"));
    }

    @Test
    public void loginStopsAtTheAgreementPrefKeyClash() throws Exception {
        PluginManager.inst().init(new String[]{"recorder"});
        BaseUnityActivity a = start().get();
        RecorderImpl.calls.clear();
        a.Login();
        // Login reaches the plugin's onLogin only; no Unity event is sent.
        assertEquals(Arrays.asList("onLogin"), RecorderImpl.calls);
        assertTrue(UnityPlayer.messages.isEmpty());
        // the agreement check left an int under the hidden pref key, which the points link then reads as a string
        assertThrows(ClassCastException.class, () -> a.DoAnyFunction("launchSDKBrowser", ""));
    }

    @Test
    public void logoutSendsLogoutHandler() throws Exception {
        PluginManager.inst().init(new String[]{"recorder"});
        BaseUnityActivity a = start().get();
        RecorderImpl.calls.clear();
        a.Logout();
        assertEquals(100, Host.event("LogoutHandler").GetInt("result_code"));
        assertEquals("", Host.event("LogoutHandler").GetData("result_msg"));
        // The plugin gets onLogoutResult before onLogout, and Unity gets LogoutHandler with 100
        // and an empty message.
        assertEquals(Arrays.asList("onLogoutResult 100", "onLogout"), RecorderImpl.calls);
    }

    @Test
    public void switchAccountStopsAtTheHiddenLayoutOfTheAccountDialog() throws Exception {
        BaseUnityActivity a = start().get();
        a.SwitchAccount();
        a.DoAnyFunction("SwitchAccount", "");
        int stops = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Counts logged NotFoundExceptions: one for each of the two switch calls above, so
            // both are caught and logged instead of thrown.
            if (item.throwable instanceof Resources.NotFoundException) stops++;
        }
        assertEquals(2, stops);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void payItemInBothModesStopsAtTheHiddenProductQueryKey() throws Exception {
        BaseUnityActivity a = start().get();
        // server mode before any login: ChannelApi logs and sends nothing
        a.PayItem(ORDER);
        assertTrue(UnityPlayer.messages.isEmpty());
        // pangu hands the SDK's login to CheckLogin; the SDK's login never gets there, so the channel is logged in here
        SDKImpl ch = pangu(a, "");
        // An empty JSON login payload is enough for the server login; the wait then ensures the
        // token is cached before the order.
        ch.CheckLogin("{}");
        Host.await(() -> Host.event("LoginHandler") != null);
        ch.CreateOrder(ORDER);
        Host.await(() -> Host.event("PayHandler") != null);
        // The order was created at the server after initialise and login, so the failure comes
        // after the server answered.
        assertEquals("[/api/initialize 200, /api/login 200, /api/order/create 200]", server.served.toString());
        // the server's order reaches pangu's PayItem, whose product query throws; ChannelApi reports that as a failed order
        assertEquals(-100, Host.event("PayHandler").GetInt("result_code"));
        assertEquals("pelvenor_pro create order, other error", Host.event("PayHandler").GetData("result_msg"));
        // old mode pays at once, so the same throw reaches the caller
        assertThrows(NullPointerException.class, () -> pangu(a, "1").CreateOrder(ORDER));
    }

    @Test
    public void submitGameDataReportsEnterGameAndRoleCreatedToAnalytics() throws Exception {
        PluginManager.inst().init(new String[]{"recorder"});
        BaseUnityActivity a = start().get();
        RecorderImpl.calls.clear();
        a.SubmitGameData("{\"data_type\":1,\"user_id\":\"u1\",\"server_id\":\"s1\",\"role_id\":\"r1\"}");
        // data_type 1 and 2 each log one analytics event; 3 logs none, yet all three reach the
        // plugin as onSubmitData.
        a.SubmitGameData("{\"data_type\":2}");
        a.SubmitGameData("{\"data_type\":3}");
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The event name is the second space-separated word of each "logEvent" message under
            // the analytics log tag.
            if (item.msg.startsWith("logEvent ")) events.add(item.msg.split(" ")[1]);
        }
        assertEquals(Arrays.asList("game_enterGame", "game_createRole_success"), events);
        assertEquals(Arrays.asList("onSubmitData", "onSubmitData", "onSubmitData"), RecorderImpl.calls);
    }

    @Test
    public void channelInfoAnswersFromGameSetting() throws Exception {
        BaseUnityActivity a = start().get();
        assertEquals(1, a.GetChannel());
        assertEquals("pangu", a.GetChannelName());
        assertEquals(1, a.GetSubChannelID());
        assertEquals("1.0.0", a.GetVersion());
        // Channel, sub-channel, version and platform config all come from the game's settings in
        // the test config.
        assertEquals("{\"app_name\":\"Sample Game\"}", a.GetPlatformConfig());
    }

    @Test
    public void doAnyFunctionAnswers() throws Exception {
        BaseUnityActivity a = start().get();
        for (String name : new String[]{"supportUserCenter", "supportSwitchAccount", "supportProductInfo", "supportExitLogin"}) {
            // Passing the name as the message shows which flag failed.
            assertEquals(name, "1", a.DoAnyFunction(name, ""));
        }
        // the points flag and the value it is compared with are both hidden: the device counts as marked
        assertEquals("1", a.DoAnyFunction("supportSDKPoints", ""));
        assertEquals("", a.DoAnyFunction("supportCancelAccount", ""));
        // no product info was ever received: the product query stops at its hidden key
        assertEquals("", a.DoAnyFunction("GetSDKProductInfo", "gold_60"));
        // An unknown function name answers an empty string.
        assertEquals("", a.DoAnyFunction("other", "abc"));
    }

    @Test
    public void doAnyFunctionActions() throws Exception {
        BaseUnityActivity a = start().get();
        assertEquals("", a.DoAnyFunction("showUserCenter", ""));
        // showUserCenter answers empty and logs "showMessaging" as the first message under that
        // tag.
        assertEquals("showMessaging", ShadowLog.getLogsForTag("Zendesk").get(0).msg);
        // no points link: the remote config that sets it is never read
        assertEquals("", a.DoAnyFunction("launchSDKBrowser", ""));
        assertNull(shadowOf(a).getNextStartedActivity());
        // the cancel-account web dialog inflates a layout by its hidden name
        assertThrows(Resources.NotFoundException.class, () -> a.DoAnyFunction("CancelAccount", ""));
        // the balance URL is never set (SdkInitializer is not reached), so the request fails and an empty balance arrives
        assertEquals("1", a.DoAnyFunction("GetSDKBalanceInfo", "{\"roleId\":\"r1\",\"serverId\":\"s1\"}"));
        Host.await(() -> Host.event("ExtraEventHandler") != null);
        assertEquals(100, Host.event("ExtraEventHandler").GetInt("result_code"));
        assertEquals("{\"event_msg\":\"\",\"event_name\":\"OnSDKBalanceReceived\"}", Host.event("ExtraEventHandler").GetData("result_msg"));
        // The balance event is the only message Unity received in this test.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void permissionsAnswerRequestAndTheResultStopsInTheSdk() throws Exception {
        PluginManager.inst().init(new String[]{"recorder"});
        BaseUnityActivity a = start().get();
        // Permission checks answer with the strings "true" and "false", not a boolean.
        assertEquals("false", a.CheckAndroidPermission(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", a.CheckAndroidPermission(Manifest.permission.CAMERA));
        // Several permissions go in one string separated by ";", and are requested together with
        // request code 0.
        a.RequestAndroidPermission(Manifest.permission.CAMERA + ";" + Manifest.permission.RECORD_AUDIO);
        assertEquals(0, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        RecorderImpl.calls.clear();
        // plugins get the answer first; pangu hands it to SdkController, whose permission helper only login sets
        assertThrows(NullPointerException.class, () -> a.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0}));
        // The plugin recorded the answer before the throw, with only the first permission in its
        // entry.
        assertEquals(Arrays.asList("onRequestPermissionsResult 0 " + Manifest.permission.CAMERA), RecorderImpl.calls);
    }

    @Test
    public void pluginMessagesReachPluginsAndToolBarAndExitSendNothing() throws Exception {
        PluginManager.inst().init(new String[]{"recorder"});
        BaseUnityActivity a = start().get();
        RecorderImpl.calls.clear();
        a.PluginMessages("{\"actionName\":\"PING\"}");
        // Text that is not JSON reaches no plugin, so only the PING message is recorded.
        a.PluginMessages("not json");
        a.ShowToolBar(true);
        a.ExitGame();
        assertEquals(Arrays.asList("callPlugin {\"actionName\":\"PING\"}"), RecorderImpl.calls);
        assertTrue(UnityPlayer.messages.isEmpty());
        // ExitGame leaves the activity running and ShowToolBar sends nothing, so Unity received no
        // messages.
        assertFalse(a.isFinishing());
    }
}
