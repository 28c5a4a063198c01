/*
 * Runs MyExternalInterface and dialog jobs that send HTTP requests to a com.sun HttpServer on
 * loopback, which answers each request with the current status and answer fields. setUp starts the
 * server, builds an activity, initialises ToastUtils, and points SdkInitializer at the server's
 * address; its listener's initSuccess puts "init" in calls, so every count passed to awaitCalls
 * includes that first entry. Responses are handled off the main thread and reach listeners and
 * toasts through the main looper, so each wait sleeps and idles the looper in turn. Tests change
 * status and answer between calls to script the next response.
 */
package com.calrivo.sdk.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrivo.sdk.Interfaces.MyExternalInterface;
import com.calrivo.sdk.Interfaces.MyExternalInterfaceTest;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.Javabean.UpdateInfo;
import com.calrivo.sdk.R;
import com.calrivo.sdk.dialogs.VerifyCodeDialog;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.listener.BaseListener;
import com.calrivo.sdk.listener.SDKInterfaceInitListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** MyExternalInterface jobs that send a request: each against a local server that answers as told. */
@RunWith(RobolectricTestRunner.class)
public class SdkRequestsTest {

    private HttpServer server;
    /**
     * Read by the handler at each request, so a change between two SDK calls affects only the
     * requests sent after it.
     */
    private int status = 200;
    private String answer = "{}";
    /**
     * One entry per request as method, space, then the URL-decoded query and body joined by "|"; a
     * POST with no query therefore starts with "POST |".
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Listener callbacks in arrival order; the tests index into it, e.g. calls.get(1) is the first
     * result after the setUp "init".
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private final MyExternalInterface sdk = MyExternalInterface.getInstance();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            // A missing query becomes an empty string, so the entry never holds the text "null"
            // and "|" always separates query from body.
            requests.add(exchange.getRequestMethod() + " " + URLDecoder.decode((query == null ? "" : query) + "|" + body, "UTF-8"));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length given is the exact byte count of the UTF-8 answer, so the client receives
            // a fixed-length body.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Toasts go through ToastUtils, and the lastToast assertions need it initialised before
        // any job runs.
        ToastUtils.init(RuntimeEnvironment.getApplication());
        // SDKInit's own config parse stops at hidden keys; this is the step it leads to, with the platform host here.
        SdkInitializer.initialize(activity, "app1", "key1", "http://127.0.0.1:" + server.getAddress().getPort() + "/", initListener());
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges, so the next test's server starts on a
        // clean port.
        server.stop(0);
    }

    private SDKInterfaceInitListener initListener() {
        return new SDKInterfaceInitListener() {
            @Override
            public void initSuccess(String initMsg) {
                calls.add("init");
            }

            @Override
            public void initFail(String errorMsg) {
                calls.add("initFail");
            }
        };
    }

    /**
     * Polls up to 500 times with a 10 ms sleep (about 5 s in all), idling the main looper each
     * round so posted callbacks run; the final check is for an exact size, so an extra callback
     * fails the test too, and the message lists every call.
     */
    private void awaitCalls(int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(calls.toString(), count, calls.size());
    }

    private BaseListener baseListener() {
        return new BaseListener() {
            @Override
            public void onSuccess(int code, String msg) {
                calls.add("success " + code);
            }

            @Override
            public void onFail(int code, String msg) {
                calls.add("fail " + code + " " + msg);
            }
        };
    }

    @Test
    public void initSucceedsWithAppIdAndKeyAndFailsWithout() {
        // Only the initialise call from setUp has run, and it succeeded with the app id and key
        // given there.
        assertEquals(List.of("init"), calls);
        assertTrue(SdkInitializer.bindFacebookUrl.startsWith("http://127.0.0.1:"));

        // The second initialize, with an empty key and host, falls back to platformHostDis for
        // openActivityUrl and reports initFail.
        SDKConfigBean.getInstance().setPlatformHostDis("https://dis.example/");
        SdkInitializer.initialize(activity, "app1", "", "", initListener());
        assertEquals("https://dis.example/", SdkInitializer.openActivityUrl);
        assertEquals(List.of("init", "initFail"), calls);
    }

    @Test
    public void bindFacebookFollowsTheServerCode() throws Exception {
        answer = "{\"\":100104}";
        sdk.SDKBindFacebook(activity, baseListener());
        // Two calls are expected: "init" from setUp plus the bind result.
        awaitCalls(2);
        // A server code other than success is reported as -1, with the raw answer text as the
        // message.
        assertEquals("fail -1 " + answer, calls.get(1));
        assertEquals(activity.getString(R.string.code100104_sdk_user_isBindFB), MyExternalInterfaceTest.lastToast());
        // The bind is sent as a POST with no query string, so the entry starts with "POST |".
        assertTrue(requests.get(0).startsWith("POST |"));

        answer = "{\"\":0}";
        sdk.SDKBindFacebook(activity, baseListener());
        awaitCalls(3);
        assertEquals("success 0", calls.get(2));
        assertEquals(activity.getString(R.string.sdk_FBBindSuccess), MyExternalInterfaceTest.lastToast());

        // With status 500 the result is awaited by watching the toast count rather than calls,
        // because the network-failure path is identified by its toast text.
        status = 500;
        int toasts = ShadowToast.shownToastCount();
        sdk.SDKBindFacebook(activity, baseListener());
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MyExternalInterfaceTest.lastToast().startsWith(activity.getString(R.string.sdk_network_fail)));
        // The first argument is the failure message, so a mismatch prints the actual entry.
        assertTrue(calls.get(3), calls.get(3).startsWith("fail -1 "));
    }

    @Test
    public void emailCodeAnswerThatCannotBeReadIsShownToTheUser() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        // The answer is still the default "{}"; the test waits for a toast, then checks that
        // exactly one request went out and that the user saw the network-failure text.
        VerifyCodeDialog.getInstance(activity).sendEmailCode("", "player@example.com");
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, requests.size());
        assertTrue(MyExternalInterfaceTest.lastToast().startsWith(activity.getString(R.string.sdk_network_fail)));
    }

    @Test
    public void openActivityCheckSendsTheUpdateInfoAndAnswersFalseUnlessOpen() throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.setServerId("s9");
        answer = "{\"\":1}";
        // An answer carrying 1 is still reported as false, so only the value the job treats as
        // open answers true.
        sdk.SDKisOpenActive(activity, info, open -> calls.add("open " + open));
        awaitCalls(2);
        assertEquals("open false", calls.get(1));
        String request = requests.get(0);
        // The body must be a POST carrying the UpdateInfo as JSON plus the app id from setUp and
        // the package name.
        assertTrue(request, request.startsWith("POST |") && request.contains("\"serverId\":\"s9\"")
                && request.contains("app1") && request.contains(activity.getPackageName()));

        // An HTTP error also answers false instead of leaving the listener uncalled.
        status = 404;
        sdk.SDKisOpenActive(activity, info, open -> calls.add("open " + open));
        awaitCalls(3);
        assertEquals("open false", calls.get(2));
    }

    @Test
    public void balanceQuerySendsTheRoleAndReportsEmptyOnAFailure() throws Exception {
        String values = "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"currency\":\"USD\"}";
        answer = "{\"\":500}";
        sdk.sdkGetBalanceInfo(activity, values, balance -> calls.add("balance " + balance));
        awaitCalls(2);
        // On failure the balance is an empty string, so the entry ends right after "balance ".
        assertEquals("balance ", calls.get(1));
        // The code from the answer is shown to the user as plain text.
        assertEquals("500", MyExternalInterfaceTest.lastToast());
        String request = requests.get(0);
        // The balance query is a GET with the role's serverId, roleId and currency in the URL.
        assertTrue(request, request.startsWith("GET ") && request.contains("s1") && request.contains("r1") && request.contains("USD"));

        status = 400;
        // With status 400, a string under the same key is toasted as given, and the balance is
        // again empty.
        answer = "{\"\":\"no such role\"}";
        sdk.sdkGetBalanceInfo(activity, values, balance -> calls.add("balance " + balance));
        awaitCalls(3);
        assertEquals("balance ", calls.get(2));
        assertEquals("no such role", MyExternalInterfaceTest.lastToast());
    }

    @Test
    public void productPricesComeFromTheServerWhenNotBilledHere() throws Exception {
        answer = "{\"\":403}";
        sdk.sdkGetProductsInfo(activity, List.of("gem1", "gem2"), prices -> calls.add("prices " + prices));
        awaitCalls(2);
        assertEquals("prices ", calls.get(1));
        // The product ids appear joined with no separator, e.g. gem1 and gem2 give "gem1gem2", and
        // a failing answer yields empty prices.
        assertTrue(requests.get(0), requests.get(0).startsWith("GET ") && requests.get(0).contains("gem1gem2"));
    }
}
