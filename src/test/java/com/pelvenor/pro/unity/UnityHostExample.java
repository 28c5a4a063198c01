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
 * moleOther.json points, calls each Unity-facing method of BaseUnityActivity, and the Unity
 * stand-in prints each UnitySendMessage. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        PelveNorData cfg = MoleConfig.inst().getPlatformData();
        AggregationServer server = new AggregationServer(MoleConfig.inst().getHost(), cfg.GetData("app_id"), cfg.GetData("app_key"));
        try {
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            ActivityController<BaseUnityActivity> controller = Robolectric.buildActivity(BaseUnityActivity.class).setup();
            BaseUnityActivity game = controller.get();
            settle();
            System.out.println("> InitSDK");
            game.InitSDK();
            System.out.println("> GetChannel = " + game.GetChannel());
            System.out.println("> GetChannelName = " + game.GetChannelName());
            System.out.println("> GetSubChannelID = " + game.GetSubChannelID());
            System.out.println("> GetVersion = " + game.GetVersion());
            System.out.println("> GetPlatformConfig = " + game.GetPlatformConfig());
            System.out.println("> DoAnyFunction(\"any\", \"abc\") = " + game.DoAnyFunction("any", "abc"));
            System.out.println("> CheckAndroidPermission(CAMERA) = " + game.CheckAndroidPermission(Manifest.permission.CAMERA));
            System.out.println("> RequestAndroidPermission(CAMERA)");
            game.RequestAndroidPermission(Manifest.permission.CAMERA);
            System.out.println("> Login");
            game.Login();
            System.out.println("> SubmitGameData");
            game.SubmitGameData("{\"data_type\":1,\"role_id\":\"r1\",\"role_name\":\"Hero\",\"server_id\":\"s1\"}");
            System.out.println("> PayItem (no server login yet: ChannelApi logs and sends nothing)");
            game.PayItem("{\"item_id\":\"gold_60\",\"item_name\":\"60 gold\",\"real_price\":600,\"bill_number\":\"cp-1\"}");
            System.out.println("> ShowToolBar(true)");
            game.ShowToolBar(true);
            System.out.println("> PluginMessages");
            game.PluginMessages("{\"pluginName\":\"OTHER\",\"actionName\":\"PING\"}");
            System.out.println("> SwitchAccount");
            game.SwitchAccount();
            System.out.println("> Logout");
            game.Logout();
            System.out.println("> ExitGame");
            game.ExitGame();
            settle();
            controller.pause().stop().destroy();
            System.out.println("Aggregation requests served: " + server.served);
        } finally {
            server.stop();
        }
    }

    /** Lets HttpTask results reach the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
