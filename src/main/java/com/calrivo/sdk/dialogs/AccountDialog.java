/*
 * Shows an account panel as one shared dialog, built once in onCreate and refilled from default
 * preferences in onStart each time it is shown. Views are found, and clicks dispatched, by decoded
 * tag strings rather than ids, so onCreate must bind the view fields before onStart or onClick use
 * them. A click opens a related dialog, stores a preference, or raises a confirmation. That
 * confirmation's positive button clears stored prefs, signs out of the Google and Apple helpers
 * and reports through the exit listener. Dismissing posts a reset of the static instance while the
 * activity is running, so a later getInstance builds a fresh dialog.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrivo.sdk.R;
import com.calrivo.sdk.ShowWebActivity;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.AppleLoginHelper;
import com.calrivo.sdk.helpers.GoogleSignInHelper;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.listener.SDKLoginListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

/**
 * 账号管理 管理账号页面
 */

public class AccountDialog extends KeyboardAwareDialog implements View.OnClickListener {
    private Context appContext = null;
    private Activity activity = null;
    private final String logTag = SDKConstant.SDKTAG;
    /**
     * Filled in onStart from preferences with an empty-string default and read again by onClick to
     * pick the bind branch, so onStart must run before a click.
     */
    private String loginType;
    /**
     * Shared instance returned by both getInstance overloads; set back to null from dismiss.
     */
    private static AccountDialog instance;
    private String bindAccountName;
    private String boundAccount;

    /**
     * Returns the cached dialog when one exists and ignores the activity passed in, so a new
     * activity is bound only after the previous dialog was dismissed.
     */
    public static AccountDialog getInstance(Activity activity) {

        if (instance == null) {
            instance = new AccountDialog(activity);
        }

        return instance;
    }

    /**
     * Same reuse rule: if a dialog is already cached, the exitListener given here is dropped and
     * the earlier listener stays.
     */
    public static AccountDialog getInstance(Activity activity, SDKInterfaceExitListener exitListener) {

        if (instance == null) {
            instance = new AccountDialog(activity, exitListener);
        }

        return instance;
    }

    /**
     * The theme is a style resolved by name at runtime; the application context serves string
     * lookups and some preference reads, and the activity serves UI work.
     */
    private AccountDialog(Activity activity) {
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.appContext = activity.getApplicationContext();
        this.activity = activity;

    }

    private AccountDialog(Activity activity, SDKInterfaceExitListener exitListener) {
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.exitListener = exitListener;
    }

    private void noop() {
    }

    /**
     * Shared by both buttons of the confirmation alert; only the positive button acts, so the
     * negative one just lets the alert close. Sign-out steps run before the listener is told, and
     * this dialog is dismissed last, which also starts the singleton reset.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == AlertDialog.BUTTON_POSITIVE) {

                PreferenceUtils.clearDefaultPrefs(activity);
                GoogleSignInHelper.getInstance().revokeAccess();
                AppleLoginHelper.getInstance().signOut();
                if (exitListener != null) {
                    exitListener.exitSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    ToastUtils.show(R.string.code600009_sdk);
                }
                dismiss();
            }
        }
    };
    private View dialogView;
    private SDKInterfaceExitListener exitListener;
    private TextView bindButton;
    private TextView accountTypeView;
    private TextView accountNameView;
    private TextView gameUserNameView;
    private TextView serverNameView;
    private SDKLoginListener loginListener;
    private TextView gameUserNameLabel;
    private TextView serverNameLabel;

    /**
     * setButton and setButton2 are the older positive and negative button setters, which is how
     * the shared confirmListener tells the two buttons apart through which.
     */
    private void showConfirmDialog() {
        String confirm = appContext.getString(R.string.sdk_confirm);
        String cancel = appContext.getString(R.string.sdk_cancel);
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setTitle(R.string.sdk_account_tips2);
        alert.setButton(confirm, confirmListener);
        alert.setButton2(cancel, confirmListener);
        alert.show();
    }

    /**
     * The null reset is posted to the UI thread and skipped when the activity is null or
     * finishing, in which case instance keeps pointing at this dialog; an exception while posting
     * is printed and the dialog is still dismissed.
     */
    @Override
    public void dismiss() {

        try {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            instance = null;

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    // Clicks are dispatched by the tag of the clicked view.
    @Override
    public void onClick(View v) {

        // Each branch compares the view tag with a decoded string, and a tag matching none of them
        // does nothing; every view given this listener in onCreate was found by tag, so getTag
        // returns a value here.
        Object tag = v.getTag();
        if (tag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // The first two conditions show FbBindDialog, based on loginType plus either a
            // non-empty bindAccountName or a matching boundAccount; otherwise a preference is
            // written and no dialog opens.
            if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && !TextUtils.isEmpty(bindAccountName)) {
                FbBindDialog.getInstance(activity).show();

            } else if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && boundAccount.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                FbBindDialog.getInstance(activity).show();

            } else {
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else if (tag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // The finishing check keeps a new dialog from being attached to an activity that is
            // closing.
            if (activity != null && !activity.isFinishing()) {
                new EmailRegisterDialog(activity).show();
            }
        } else if (tag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            showConfirmDialog();
        } else if (tag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            CancelAccountDialog.getInstance(activity, exitListener).show();
        } else if (tag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // dismiss is posted to the UI thread rather than called directly from the click.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, where the base class sets fullscreen flags, and before
        // setContentView, which requestWindowFeature must precede.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout and its width and height are resolved by name at runtime, so the content gets
        // a fixed pixel size rather than wrap or match sizing.
        int layoutId = ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        dialogView = inflater.inflate(layoutId, null);
        int width = ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        int height = ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        setContentView(dialogView, new LinearLayout.LayoutParams(width, height));


        // A tag missing from the layout makes findViewWithTag return null and the next
        // setOnClickListener throw, so these decoded tags must match the layout.
        bindButton = (TextView) dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        bindButton.setOnClickListener(this);

        View modifyPass = dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        modifyPass.setOnClickListener(this);

        View switchAccount = dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        switchAccount.setOnClickListener(this);

        View close = dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        close.setOnClickListener(this);

        accountTypeView = (TextView) dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        accountNameView = (TextView) dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));

        View accountBtn = dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        accountBtn.setOnClickListener(this);

        serverNameView = (TextView) dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        gameUserNameView = (TextView) dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        serverNameLabel = (TextView) dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        gameUserNameLabel = (TextView) dialogView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-read on every show, so changes made by other dialogs, such as a new binding, appear
        // the next time this one opens.
        String userName = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        loginType = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        boundAccount = (String) PreferenceUtils.getDefaultPref(appContext, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        bindAccountName = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String gameUserName = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String serverName = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // Only loginType picks the type label; a value matching no branch leaves the type and name
        // views with their layout text. In the first branch the guest text is replaced by
        // sdk_account_90_text once bindAccountName is non-empty.
        if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            accountTypeView.setText(R.string.sdk_account_guest_text);

            if (!TextUtils.isEmpty(bindAccountName)) {
                accountTypeView.setText(R.string.sdk_account_90_text);
            }
            accountNameView.setText(userName);
        } else if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            accountTypeView.setText(R.string.sdk_account_90_text);

            accountNameView.setText(userName);
        } else if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            accountTypeView.setText(R.string.sdk_account_FB_text);

            accountNameView.setText(userName);
        } else if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            accountTypeView.setText(R.string.sdk_account_TW_text);

            accountNameView.setText(userName);
        } else if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            accountTypeView.setText(R.string.sdk_account_GP_text);

            accountNameView.setText(userName);
        }


        // INVISIBLE hides a label but keeps its space, so the rows below do not shift.
        if (TextUtils.isEmpty(gameUserName)) {
            gameUserNameLabel.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(serverName)) {
            serverNameLabel.setVisibility(View.INVISIBLE);
        }

        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + gameUserName);
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + serverName);

        serverNameView.setText(serverName);
        gameUserNameView.setText(gameUserName);

        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + bindAccountName);

        // With no bindAccountName, or with boundAccount equal to the decoded value, the button is
        // enabled with plain bind text; otherwise it turns into a non-clickable label of bind
        // text, a decoded string and the bound name.
        if (TextUtils.isEmpty(bindAccountName) || boundAccount.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            bindButton.setBackgroundResource(R.drawable.sdk_login_selector);
            bindButton.setText(R.string.sdk_account_bind);
            bindButton.setClickable(true);
        } else {
            bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            String bindText = activity.getString(R.string.sdk_account_bind);
            bindButton.setText(bindText + StringDecoder.decode(new byte[]{}, new byte[]{}) + bindAccountName);
            bindButton.setClickable(false);
        }

    }

    /**
     * Opens ShowWebActivity with the SdkInitializer endpoint passed as an extra under a decoded
     * key.
     */
    private void openWebPage() {
        String url = SdkInitializer.endpointDd;
        Intent intent = new Intent(activity, ShowWebActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        activity.startActivity(intent);
    }
}
