/*
 * Robolectric tests for small SDK rules: password length, six-digit code completion, refund row
 * text, handing the Application to AppContext, the ping result, repeated permission requests,
 * cache sizing and typed JSON maps. Each test builds its own objects on the shared test
 * Application. Results are compared with exact strings or numbers, so a change in formatting or
 * rounding fails at once.
 */
package com.calrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrivo.sdk.Interfaces.MyExternalInterface;
import com.calrivo.sdk.Javabean.Refund;
import com.calrivo.sdk.adapter.RefundAdapter;
import com.calrivo.sdk.listener.OnPermissionListener;
import com.calrivo.sdk.ping.PingListener;
import com.calrivo.sdk.ping.PingTask;
import com.calrivo.sdk.utils.CacheManager;
import com.calrivo.sdk.utils.JsonUtils;
import com.calrivo.sdk.utils.MyPermission;
import com.calrivo.sdk.utils.ValidatorUtils;
import com.calrivo.sdk.views.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app2.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void passwordMustBeSixToTwentyCharacters() {
        // Both bounds are tested from each side: 5 and 21 characters fail, 6 and 20 pass.
        assertFalse(ValidatorUtils.isValidPassword("12345"));
        assertTrue(ValidatorUtils.isValidPassword("123456"));
        assertTrue(ValidatorUtils.isValidPassword("12345678901234567890"));
        assertFalse(ValidatorUtils.isValidPassword("123456789012345678901"));
    }

    @Test
    public void verificationCodeCompletesAtSixDigitsOnly() {
        VerificationCodeView view = new VerificationCodeView(app, null);
        List<String> completed = new ArrayList<>();
        view.setOnVerificationCodeCompleteListener(new VerificationCodeView.OnVerificationCodeCompleteListener() {
            @Override
            public void onCodeComplete(String code) {
                completed.add(code);
            }

            @Override
            public void onCodeChanged(String code) {
            }
        });
        // setInputData replaces the text, and five digits fire no completion.
        view.setInputData("12345");
        assertTrue(completed.isEmpty());
        // Appending two digits runs into the six-character filter, which leaves 123456, and that
        // completes exactly once.
        view.append("67");
        assertEquals(List.of("123456"), completed);
        view.resetInput();
        assertEquals("", view.getText().toString());
    }

    @Test
    public void refundRowsShowEachRefund() {
        RecyclerView.Adapter adapter = new RefundAdapter(List.of(new Refund("T1", "u1", "1.99", "USD"),
                new Refund("T2", "u2", "4.99", "EUR")));
        assertEquals(2, adapter.getItemCount());
        // The parent only supplies a Context; the row is a TextView itself, hence the cast on
        // itemView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("T2\t4.99 EUR\tu2", ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void appInitHandsTheApplicationToAppContext() {
        // APPInit must pass on the very Application object it was given.
        MyExternalInterface.getInstance().APPInit(app);
        assertSame(app, AppContext.getApplication());
    }

    @Test
    public void pingTaskReportsWhetherTheHostAnswered() throws Exception {
        List<Boolean> results = new ArrayList<>();
        PingTask task = new PingTask(app, "pkg", "1", "", "", "http://127.0.0.1/", new PingListener() {
            @Override
            public void onPingResult(boolean success, boolean vpn) {
                results.add(success);
                results.add(vpn);
            }

            @Override
            public void onMessage(String messageInfo) {
            }

            @Override
            public void onEvent(String eventName) {
            }
        });
        // get() waits for doInBackground, but onPostExecute is posted to the main looper, so the
        // idle is needed before the listener has run.
        task.execute(new String[0]).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void repeatedPermissionRequestAnswersGrantedWhenGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Because the permission is granted first, both requests, made back to back with the same
        // code, must each answer granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<Boolean> answers = new ArrayList<>();
        OnPermissionListener listener = new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                answers.add(true);
            }

            @Override
            public void onPermissionDenied() {
                answers.add(false);
            }
        };
        String[] camera = {Manifest.permission.CAMERA};
        new MyPermission(activity).requestPermission(camera, 1, listener);
        new MyPermission(activity).requestPermission(camera, 1, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, true), answers);
    }

    @Test
    public void cacheSizeInUnits() throws Exception {
        File dir = new File(app.getCacheDir(), "sized");
        dir.mkdirs();
        // 41 files of 1536 bytes make 62976 bytes, which is 61.5 KB at 1024 bytes per KB.
        for (int i = 0; i < 41; i++) {
            Files.write(new File(dir, "f" + i).toPath(), new byte[1536]);
        }
        // Open descriptors are counted before sizing. The count afterwards must stay below this
        // plus 41, so sizing cannot leave one handle open per file.
        int openFiles = new File("/proc/self/fd").list().length;
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, and the result must still be 61.5, so
        // the number cannot depend on locale formatting. The finally block restores the old locale
        // for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(61.5, CacheManager.sizeInUnit(dir.getPath(), CacheManager.UNIT_KB), 0);
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(new File("/proc/self/fd").list().length < openFiles + 41);
        File missing = new File(app.getCacheDir(), "missing");
        // A missing directory sizes as 0, and the call must not create it.
        assertEquals(0, CacheManager.sizeInUnit(missing.getPath(), CacheManager.UNIT_KB), 0);
        assertFalse(missing.exists());
    }

    @Test
    public void jsonMapValuesTakeTheGivenType() {
        // Each value in the JSON object becomes a Refund, so the amount is read from the nested
        // object under key a.
        Map<String, Refund> refunds = JsonUtils.fromJsonMap("{\"a\":{\"amount\":\"1.99\"}}", Refund.class);
        assertEquals("1.99", refunds.get("a").getAmount());
    }
}
