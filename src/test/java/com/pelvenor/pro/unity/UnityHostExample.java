/*
 * One Robolectric test drives a BaseUnityActivity through its Unity-facing calls in a fixed order.
 * The order is setup, queries and permissions, the DoAnyFunction table, then login, payment and
 * account calls, then the lifecycle, and last a second activity paying in mode 1. Every step goes
 * through call, which catches the step's failure and then runs settle, so results posted to the
 * main looper print under that step's heading. The server stays up for all of this and is stopped
 * in finally.
 */
package com.pelvenor.pro.unity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import aggregation.AggregationServer;

import com.pelvenor.pro.MoleConfig;
import com.pelvenor.pro.PelveNorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The example: does Unity's part and no more. Robolectric is the Android host (it starts the
 * manifest's Application, then the activity); this starts the aggregation stand-in where
 * moleOther.json points, calls each Unity-facing method of BaseUnityActivity (channel pangu), and
 * the Unity stand-in prints each UnitySendMessage. Where a call stops at a hidden string by
 * throwing, Unity's side catches it, prints one line and goes on.
 * Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * The same order goes to both PayItem calls, so server mode and old mode get identical input.
     */
    private static final String ORDER = "{\"item_id\":\"gold_60\",\"item_name\":\"60 gold\",\"real_price\":600,\"bill_number\":\"cp-1\"}";

    /**
     * Like Runnable but allowed to throw checked exceptions, so a lambda can call methods that
     * declare them.
     */
    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void run() throws Exception {
        PelveNorData cfg = MoleConfig.inst().getPlatformData();
        // Started before any activity is built, with the host, app_id and app_key that MoleConfig
        // also holds, so its checks use the values the game reads.
        AggregationServer server = new AggregationServer(MoleConfig.inst().getHost(), cfg.GetData("app_id"), cfg.GetData("app_key"));
        try {
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            ActivityController<BaseUnityActivity> controller = Robolectric.buildActivity(BaseUnityActivity.class).setup();
            BaseUnityActivity game = controller.get();
            // Drains what setup posted to the main looper before the first call.
            settle();
            call("InitSDK", game::InitSDK);
            call("GetChannel", () -> System.out.println("  = " + game.GetChannel()));
            call("GetChannelName", () -> System.out.println("  = " + game.GetChannelName()));
            call("GetSubChannelID", () -> System.out.println("  = " + game.GetSubChannelID()));
            call("GetVersion", () -> System.out.println("  = " + game.GetVersion()));
            call("GetPlatformConfig", () -> System.out.println("  = " + game.GetPlatformConfig()));
            call("CheckAndroidPermission(CAMERA)", () -> System.out.println("  = " + game.CheckAndroidPermission(Manifest.permission.CAMERA)));
            call("RequestAndroidPermission(CAMERA), then the system's answer", () -> {
                game.RequestAndroidPermission(Manifest.permission.CAMERA);
                // Robolectric shows no permission dialog, so the answer is delivered by hand; 0 in
                // the results is PackageManager.PERMISSION_GRANTED.
                game.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
            });
            String[][] functions = {{"supportUserCenter", ""}, {"supportSwitchAccount", ""}, {"supportProductInfo", ""},
                    {"supportSDKPoints", ""}, {"supportCancelAccount", ""}, {"supportExitLogin", ""}, {"GetSDKProductInfo", "gold_60"},
                    {"showUserCenter", ""}, {"launchSDKBrowser", ""}, {"SwitchAccount", ""}, {"CancelAccount", ""},
                    {"GetSDKBalanceInfo", "{\"roleId\":\"r1\",\"serverId\":\"s1\"}"}};
            for (String[] f : functions) {
                // Each lambda captures its own f, so every call gets its own name and argument;
                // the quotes make an empty result visible.
                call("DoAnyFunction(" + f[0] + ")", () -> System.out.println("  = \"" + game.DoAnyFunction(f[0], f[1]) + "\""));
            }
            call("Login", game::Login);
            call("SubmitGameData", () -> game.SubmitGameData("{\"data_type\":1,\"user_id\":\"u1\",\"role_id\":\"r1\",\"server_id\":\"s1\"}"));
            call("PayItem (server mode, not logged in)", () -> game.PayItem(ORDER));
            call("ShowToolBar(true)", () -> game.ShowToolBar(true));
            call("PluginMessages", () -> game.PluginMessages("{\"pluginName\":\"OTHER\",\"actionName\":\"PING\"}"));
            call("SwitchAccount", game::SwitchAccount);
            call("Logout", game::Logout);
            call("ExitGame", game::ExitGame);
            // Android's order is kept: destroy below goes through pause and stop again, since this
            // line ends resumed.
            call("pause, stop, restart, resume", () -> controller.pause().stop().restart().resume());
            call("destroy", () -> controller.pause().stop().destroy());
            // The same game shipped with "mode": "1" in gameSetting.json: old mode pays without the server.
            cfg.SetData("mode", "1");
            BaseUnityActivity oldMode = Robolectric.buildActivity(BaseUnityActivity.class).setup().get();
            call("PayItem (old mode)", () -> oldMode.PayItem(ORDER));
            // served holds one "path status" entry per request, so this count shows how many calls
            // reached the server.
            System.out.println("Aggregation requests served: " + server.served);
        } finally {
            // Frees the port whenever the body exits, including when building an activity throws,
            // since call lets no Exception out.
            server.stop();
        }
    }

    /** Unity's side: a call that throws prints one line, and the next call goes on. */
    private static void call(String name, Call c) throws InterruptedException {
        System.out.println("> " + name);
        try {
            c.run();
        } catch (Exception e) {
            System.out.println("  " + name + " threw " + e);
        }
        // Settling after every call, even a failed one, keeps each call's asynchronous output
        // under its own heading.
        settle();
    }

    /** Lets HttpTask and SDK results reach the main thread. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle plus 25 ms give work on other threads, such as HTTP requests,
        // about half a second to post results back; idle alone does not wait for those threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
