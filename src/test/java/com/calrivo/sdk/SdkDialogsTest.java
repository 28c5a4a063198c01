/*
 * Robolectric tests for the SDK's dialogs and toasts. Every test uses an Activity built while the
 * test object is created. They check a dialog's text and button callbacks. They check that
 * getInstance and show hand out a new dialog for another Activity or after dismissal. They check
 * that the progress overlay shows and hides, and that ToastUtils drops calls made before init.
 */
package com.calrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivo.sdk.Javabean.Refund;
import com.calrivo.sdk.dialogs.CancelAccountDialog;
import com.calrivo.sdk.dialogs.EmailBindDialog;
import com.calrivo.sdk.dialogs.EmailFeedbackDialog;
import com.calrivo.sdk.dialogs.FbBindDialog;
import com.calrivo.sdk.dialogs.LoginDialog;
import com.calrivo.sdk.dialogs.LoginDialog2;
import com.calrivo.sdk.dialogs.MessageDialog;
import com.calrivo.sdk.dialogs.PrivacyPolicyDialog;
import com.calrivo.sdk.dialogs.RefundDialog;
import com.calrivo.sdk.dialogs.VerifyCodeDialog;
import com.calrivo.sdk.dialogs.WebInfoDialog;
import com.calrivo.sdk.dialogs.ProgressDialog2;
import com.calrivo.sdk.toast.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The screens that open here (the confirm dialog, the progress overlay and the toast), and when the shared dialogs are built again. */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void messageDialogShowsMessageAndReportsEachButton() {
        List<Boolean> results = new ArrayList<>();
        // The listener receives the dialog and a result: true for submit, false for cancel, in
        // click order.
        MessageDialog dialog = new MessageDialog(activity, R.style.dialog, "Bind this account?",
                (d, result) -> results.add(result));
        dialog.show();
        assertEquals("Bind this account?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The submit label comes from resources and reads Confirm in the default locale.
        assertEquals("Confirm", ((TextView) dialog.findViewById(R.id.submit)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(List.of(true, false), results);

        // The two-argument form has no listener, and submit just closes the dialog.
        MessageDialog plain = new MessageDialog(activity, "Network error");
        plain.show();
        plain.findViewById(R.id.submit).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void sharedDialogsAreBuiltAgainForAnotherActivityAndAfterClosing() {
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // Every shared dialog must differ between two Activities, so a dialog is never handed to a
        // window it was not built for.
        assertNotSame(EmailFeedbackDialog.getInstance(activity), EmailFeedbackDialog.getInstance(next));
        assertNotSame(PrivacyPolicyDialog.getInstance(activity, null), PrivacyPolicyDialog.getInstance(next, null));
        List<Refund> refunds = List.of(new Refund("t1", "u1", "1", "USD"));
        assertNotSame(RefundDialog.getInstance(activity, refunds), RefundDialog.getInstance(next, refunds));
        assertNotSame(WebInfoDialog.show(activity, null, null), WebInfoDialog.show(next, null, null));

        // A dismissed RefundDialog, WebInfoDialog or CancelAccountDialog is built again on the
        // next call, even for the same Activity.
        RefundDialog refundDialog = RefundDialog.getInstance(next, refunds);
        refundDialog.dismiss();
        assertNotSame(refundDialog, RefundDialog.getInstance(next, List.of(new Refund("t2", "u1", "2", "USD"))));
        WebInfoDialog webInfoDialog = WebInfoDialog.show(next, null, null);
        webInfoDialog.dismiss();
        assertNotSame(webInfoDialog, WebInfoDialog.show(next, null, null));

        assertNotSame(VerifyCodeDialog.getInstance(activity), VerifyCodeDialog.getInstance(next));
        assertNotSame(FbBindDialog.getInstance(activity), FbBindDialog.getInstance(next));
        assertNotSame(LoginDialog2.getInstance(activity, false), LoginDialog2.getInstance(next, false));
        assertNotSame(CancelAccountDialog.getInstance(activity, null), CancelAccountDialog.getInstance(next, null));
        CancelAccountDialog cancel = CancelAccountDialog.getInstance(next, null);
        cancel.dismiss();
        assertNotSame(cancel, CancelAccountDialog.getInstance(next, null));
        // LoginDialog and EmailBindDialog are taken from an Activity that then finishes. After
        // they are dismissed, asking with another Activity must give new dialogs.
        LoginDialog login = LoginDialog.getInstance(activity);
        EmailBindDialog bind = EmailBindDialog.getInstance(activity);
        activity.finish();
        login.dismiss();
        bind.dismiss();
        assertNotSame(login, LoginDialog.getInstance(next));
        assertNotSame(bind, EmailBindDialog.getInstance(next));
    }

    @Test
    public void progressDialogShowsItsMessageUntilDismissed() {
        // dismissProgress takes no argument, so ProgressDialog2 must hold the dialog it showed;
        // the test finds that dialog through ShadowDialog.
        ProgressDialog2.showProgressWithMessage(activity, "Please wait");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please wait", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        ProgressDialog2.dismissProgress();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void toastShowsResourceTextOnMainThreadAndIgnoresShowBeforeInit() {
        // init(null) restores the before-init state, since show checks only whether the
        // application is null. It also keeps an earlier test's init from leaking in.
        ToastUtils.init(null);
        ToastUtils.show("too early");
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was posted, so even after idling there is no toast.
        assertNull(ShadowToast.getLatestToast());

        ToastUtils.init(RuntimeEnvironment.getApplication());
        // The resource alias resolves the string through the application and then posts like the
        // text form; sdk_network_fail reads Network error.
        ToastUtils.showResource(R.string.sdk_network_fail);
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Network error",
                ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
    }
}
