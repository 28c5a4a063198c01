/*
 * Robolectric tests that drive the MyExternalInterface instance against a real Activity and read
 * the outcomes from shadows: dialogs, toasts, started intents, log lines and default prefs.
 * Listener callbacks are recorded as short strings in calls, so each test checks both their order
 * and their count. Steps whose results are posted to the main looper are followed by an idle
 * before the check.
 */
package com.calrivo.sdk.Interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.Javabean.SdkPayInfo;
import com.calrivo.sdk.Javabean.WebInfo;
import com.calrivo.sdk.R;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.listener.BaseListener;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.listener.SDKInterfaceLogoutListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** MyExternalInterface jobs that need no server, and the pref rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyExternalInterfaceTest {

    private Activity activity;
    /**
     * An instance field, and JUnit builds a new test object per test, so every test starts with an
     * empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final MyExternalInterface sdk = MyExternalInterface.getInstance();

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so dialogs and toasts have
        // a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // APPInit stops at its hidden process-service name before it initialises the toasts; do that step here.
        ToastUtils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs pending main-looper tasks first, because ToastUtils.show only posts. It then reads the
     * message view of the latest toast, and throws if no toast was shown.
     */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Records only the code, so assertions compare strings such as "success 2".
     */
    private BaseListener baseListener() {
        return new BaseListener() {
            @Override
            public void onSuccess(int code, String msg) {
                calls.add("success " + code);
            }

            @Override
            public void onFail(int code, String msg) {
                calls.add("fail " + code);
            }
        };
    }

    private SDKInterfaceExitListener exitListener() {
        return new SDKInterfaceExitListener() {
            @Override
            public void exitSuccess(String exitMsg) {
                calls.add("exit");
            }

            @Override
            public void exitFail(String errorMsg) {
                calls.add("exitFail");
            }
        };
    }

    /**
     * The first call asks through a dialog whose submit button reads Bind Facebook, and cancelling
     * reports fail 0.
     */
    @Test
    public void bindEmailAsksFirstThenStoresTheAccountAndReportsItBound() {
        sdk.SDKBindEmail(activity, "a@b.c", "gamer1", baseListener());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bind Facebook", ((TextView) dialog.findViewById(R.id.submit)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(List.of("fail 0"), calls);

        // Confirming reports success 0. After that, the same email and name skip the dialog and
        // report success 2, which shows the binding was kept.
        sdk.SDKBindEmail(activity, "a@b.c", "gamer1", baseListener());
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals(List.of("fail 0", "success 0"), calls);
        sdk.SDKBindEmail(activity, "a@b.c", "gamer1", baseListener());
        assertEquals(List.of("fail 0", "success 0", "success 2"), calls);
    }

    /**
     * With confirm off, the listener fires at once and every default pref is cleared. With confirm
     * on, nothing happens until the positive button is pressed.
     */
    @Test
    public void logOutClearsTheAccountAtOnceOrAfterConfirming() {
        PreferenceUtils.putDefaultPref(activity, "user", "u1");
        sdk.SDKLogOut(activity, false, exitListener());
        assertEquals(List.of("exit"), calls);
        assertTrue(PreferenceUtils.getAllDefaultPrefs(activity).isEmpty());

        PreferenceUtils.putDefaultPref(activity, "user", "u1");
        sdk.SDKLogOut(activity, true, exitListener());
        assertEquals(1, calls.size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the button click finish before the prefs and calls are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exit", "exit"), calls);
        assertTrue(PreferenceUtils.getAllDefaultPrefs(activity).isEmpty());
    }

    @Test
    public void logoutReportsAJsonResult() throws Exception {
        sdk.SDKLogout(new SDKInterfaceLogoutListener() {
            @Override
            public void logoutSuccess(String logoutMsg) {
                calls.add(logoutMsg);
            }

            @Override
            public void logoutFail(String errorMsg) {
                calls.add("fail");
            }
        }, activity, "pangu");
        // The count is taken after an idle, so a result posted to the main looper is counted too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        // The logout message must parse as a JSON object; otherwise the constructor throws and
        // fails the test.
        new JSONObject(calls.get(0));
    }

    @Test
    public void floatCloseOpensTheFloatLinkAndNothingWithoutOne() {
        // WebInfo.link is static and is what SDKFloatClose opens, so each case sets it first; with
        // null, no Activity is started.
        WebInfo.link = null;
        sdk.SDKFloatClose(activity, new WebInfo());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        WebInfo.link = "https://float.example/page";
        sdk.SDKFloatClose(activity, new WebInfo());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The link is opened as the intent's data, and the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals("https://float.example/page", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void launchBrowserOpensThePointsLinkWithTheAppId() {
        SDKConfigBean.getInstance().setPointsLink("https://points.example/shop?");
        SdkInitializer.appId = "app7";
        sdk.SDKLaunchBrowser(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://points.example/shop?app7", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void twitterShareWithoutTheAppSaysItIsNotInstalled() {
        // The Robolectric environment has no Twitter app installed, so the not-installed toast is
        // expected.
        sdk.SDKTWShare(activity, "hello", null, null);
        assertEquals(activity.getString(R.string.sdk_twitter_not_installed), lastToast());
    }

    /**
     * An empty SdkPayInfo without a bound account brings up the bind tip dialog. A second call
     * right after is held back with the wait toast, and neither call reaches the result listener.
     */
    @Test
    public void payWithoutABoundAccountAsksToBindAndASecondTapWithinASecondWaits() {
        SdkPayInfo payInfo = new SdkPayInfo();
        sdk.sdkPay(activity, payInfo, result -> calls.add(result));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sdk_pay_bind_tip), shadowOf(dialog).getMessage().toString());

        sdk.sdkPay(activity, payInfo, result -> calls.add(result));
        assertEquals(activity.getString(R.string.sdk_pay_wait_tip), lastToast());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void bindResultArrivesThroughOnActivityResult() {
        // Request code 996 carries the bind result. A null intent fails with 998, the boolean
        // extra under the empty key picks 999 for true or 998 for false, and a different request
        // code reports nothing.
        sdk.onActivityResult(activity, 996, Activity.RESULT_OK, null, baseListener());
        sdk.onActivityResult(activity, 996, Activity.RESULT_OK, new Intent().putExtra("", true), baseListener());
        sdk.onActivityResult(activity, 996, Activity.RESULT_OK, new Intent().putExtra("", false), baseListener());
        sdk.onActivityResult(activity, 1, Activity.RESULT_OK, null, baseListener());
        assertEquals(List.of("fail 998", "success 999", "fail 998"), calls);
    }

    @Test
    public void eventPointsGoToAnalyticsUnderTheTrimmedNameAndEmptyNamesAreDropped() {
        // The event name is trimmed before logging, and the empty name is dropped. The check
        // counts only logEvent lines under the FirebaseAnalytics log tag.
        sdk.SDKEventPoints(activity, " level_up ", new HashMap<>());
        sdk.SDKEventPoints(activity, "", new HashMap<>());
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("logEvent ")) {
                events.add(item.msg);
            }
        }
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("logEvent level_up "));
    }

    @Test
    public void destroyWebViewDetachesIt() {
        FrameLayout parent = new FrameLayout(activity);
        WebView webView = new WebView(activity);
        parent.addView(webView);
        // destroyWebView must remove the view from its parent, which leaves the parent with no
        // children and the view with no parent.
        sdk.destroyWebView(webView);
        assertEquals(0, parent.getChildCount());
        assertNull(webView.getParent());
    }

    @Test
    public void currentLanguageIsTheSystemLanguage() {
        // Expects en, Robolectric's default locale.
        assertEquals("en", sdk.SDKCurrentLanguage());
    }

    @Test
    public void prefsKeepTheirTypeAndClear() {
        // Each value keeps its type: an int, a boolean, and an object stored as its string form.
        PreferenceUtils.putDefaultPref(activity, "i", 5);
        PreferenceUtils.putDefaultPref(activity, "b", true);
        PreferenceUtils.putDefaultPref(activity, "o", new StringBuilder("text"));
        assertEquals(5, PreferenceUtils.getDefaultPref(activity, "i", 0));
        assertEquals(true, PreferenceUtils.getDefaultPref(activity, "b", false));
        assertEquals("text", PreferenceUtils.getDefaultPref(activity, "o", ""));
        // A missing key gives the default back. A default of a different type from the stored
        // value gives null instead of the default.
        assertEquals("none", PreferenceUtils.getDefaultPref(activity, "missing", "none"));
        assertNull(PreferenceUtils.getDefaultPref(activity, "i", 1.0));
        PreferenceUtils.clearDefaultPrefs(activity);
        // After clearing, the stored 5 is gone and the default 0 comes back.
        assertEquals(0, PreferenceUtils.getDefaultPref(activity, "i", 0));
    }
}
