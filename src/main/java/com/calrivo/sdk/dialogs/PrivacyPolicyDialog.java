/*
 * Shows a modal consent dialog that must be accepted before the app continues. onCreate inflates a
 * layout looked up by name, finds the checkboxes, buttons and links by tag, and routes every click
 * to onClick, which branches on the view's tag. The three checkbox listeners keep the agree-all
 * box in step with the terms and privacy boxes and switch the accept button's background.
 * Accepting stores consent in preferences, calls the listener with code 1 and dismisses the
 * dialog; exiting asks for confirmation and then ends the process with System.exit. getInstance
 * keeps one cached dialog per Activity.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.BaseListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

public class PrivacyPolicyDialog extends KeyboardAwareDialog implements View.OnClickListener {
    /**
     * Cached dialog returned by getInstance; it is replaced whenever a different Activity asks for
     * it.
     */
    private static PrivacyPolicyDialog instance;

    private final String tag = SDKConstant.SDKTAG;
    private Activity activity = null;
    private BaseListener listener;
    /**
     * Read from SdkInitializer's static field when the dialog is constructed, so later changes to
     * that static are not seen here.
     */
    private String signInRetryUrl = SdkInitializer.signInRetryUrl;
    private WebView webView;

    private CheckBox termsCheck;
    private CheckBox privacyCheck;
    private CheckBox agreeAllCheck;
    private Button exitButton;
    private Button acceptButton;
    private TextView termsLink;
    private TextView privacyLink;
    private ImageView titleLogo;
    /**
     * Time in ms of the last handled back press; starting at 0 makes the first press always fall
     * outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;

    @Override
    public void dismiss() {
        // When a WebView is held, it is cleared, detached from its parent and has JavaScript
        // turned off before destroy(), and the field is set to null so a second dismiss skips this
        // block.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.destroy();
            webView = null;
        }
        super.dismiss();
    }

    /**
     * Shared by both exit alerts. Only BUTTON1, the button set with setButton, acts; the
     * setButton2 button matches no case and just closes the alert.
     */
    DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int btn) {
            switch (btn) {
                case DialogInterface.BUTTON1:
                    Map<String, String> dataMap = new HashMap<>();
                    SdkController.getInstance().trackEvent(activity, SDKConstant.privacy_policy_disagree, dataMap);

                    // System.exit(0) ends the whole app process, not just this dialog, which is
                    // why the disagree event is tracked on the line above first.
                    System.exit(0);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Each branch compares the view's tag with a decoded constant, so every view wired to this
        // listener must carry a non-null tag or getTag().equals throws.
        if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            //click User Agreement
            String loadingText = activity.getString(R.string.sdk_loading);
            // A progress dialog is shown before SdkController opens the configured user agreement
            // URL.
            ProgressDialog2.showProgressWithMessage(activity, loadingText);
            String zoneTag = SdkController.getInstance().getLocaleTag();
            String userUrl = SDKConfigBean.getInstance().getUserUrl();
            SdkController.getInstance().openUrl(activity, userUrl);
        } else if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            //click Privacy Policy
            String loadingText = activity.getString(R.string.sdk_loading);
            // Same flow as the agreement branch, but with the privacy URL from SDKConfigBean.
            ProgressDialog2.showProgressWithMessage(activity, loadingText);
            String zoneTag = SdkController.getInstance().getLocaleTag();
            String privacyUrl = SDKConfigBean.getInstance().getPrivacyUrl();
            SdkController.getInstance().openUrl(activity, privacyUrl);
        } else if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            //click Agree button
            // Whether to check
            if (agreeAllCheck.isChecked()) {
                //agree
                Map<String, String> dataMap = new HashMap<>();
                SdkController.getInstance().trackEvent(activity, SDKConstant.privacy_policy_agree, dataMap);

                // Consent is saved as Boolean TRUE under a decoded preference key before the
                // listener is told.
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), Boolean.TRUE);
                // The listener comes from getInstance and is not null-checked; it receives code 1
                // and a decoded message.
                listener.onSuccess(1, StringDecoder.decode(new byte[]{}, new byte[]{}));

                // Dismissal is posted to the UI thread and is skipped when the activity is null or
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            } else {
                ToastUtils.showToast(R.string.sdk_xiyi_status_cancel);
            }
        } else if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            //click Exit button
            String message = activity.getString(R.string.sdk_onKeyDown_tip);
            String exitText = activity.getString(R.string.sdk_onKeyDown_exit);
            String backText = activity.getString(R.string.sdk_onKeyDown_back);

            // The exit text is set as the positive button, which leads to System.exit, and the
            // back text as the negative button, which only closes the alert.
            AlertDialog g = new AlertDialog.Builder(activity).create();
            g.setTitle(R.string.sdk_onKeyDown_title1);
            g.setMessage(message);

            g.setButton(exitText, exitClickListener);
            g.setButton2(backText, exitClickListener);

            g.show();
        }
    }

    /**
     * Private, so instances come only from getInstance; the theme is looked up by name through
     * ShareUtils.
     */
    private PrivacyPolicyDialog(Activity context, BaseListener listener) {
        super(context, ShareUtils.getStyleIdByName(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press, or any press more than 2000 ms after the last, only shows a toast; a
        // second press within 2000 ms opens the exit confirmation. For example, presses at t and
        // t+1500 ms show the toast and then the alert.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.showToast(R.string.sdk_xiyi_status_cancel);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                String okText = activity.getString(R.string.sdk_confirm);
                String cancelText = activity.getString(R.string.sdk_cancel);
                // The timestamp is updated in both branches, so a third quick press opens another
                // alert.
                lastBackPressTime = System.currentTimeMillis();
                AlertDialog g = new AlertDialog.Builder(activity).create();
                g.setTitle(R.string.sdk_exit_game);

                g.setButton(okText, exitClickListener);
                g.setButton2(cancelText, exitClickListener);

                g.show();
            }
            // Returning true consumes the back key, so the dialog's default cancel never runs for
            // it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View parentView = LayoutInflater.from(getContext()).inflate(ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null);

        // Width and height come from two dimension resources looked up by name, in that order.
        setContentView(parentView, new LinearLayout.LayoutParams(ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));

        // Views are found by the same tags that onClick compares.
        termsCheck = (CheckBox) parentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        privacyCheck = (CheckBox) parentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        agreeAllCheck = (CheckBox) parentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));

        exitButton = (Button) parentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        acceptButton = (Button) parentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));

        termsLink = (TextView) parentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        privacyLink = (TextView) parentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Checkbox taps also reach onClick, where only a tag that matches one of its four branches
        // has any effect.
        termsCheck.setOnClickListener(this);
        privacyCheck.setOnClickListener(this);
        agreeAllCheck.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);

        // Title logo
        titleLogo = (ImageView) parentView.findViewById(R.id.title_logo);
        Glide.with(activity).load(SDKConfigBean.getInstance().getTitleLogo()).into(titleLogo);

        // Unchecking agree-all clears both boxes only when both are still checked. When the user
        // unchecks one box, that box's listener has already unchecked agree-all, and this guard
        // keeps the other box checked.
        agreeAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // CompoundButton fires listeners only when the state changes, so the nested
                    // setChecked(true) back onto agree-all does nothing and the calls do not loop.
                    termsCheck.setChecked(true);
                    privacyCheck.setChecked(true);

                    acceptButton.setBackgroundResource(R.drawable.sdk_accept_selector);
                    acceptButton.setClickable(true);
                } else {
                    if ((termsCheck.isChecked()) && (privacyCheck.isChecked())) {
                        termsCheck.setChecked(false);
                        privacyCheck.setChecked(false);

                        acceptButton.setBackgroundResource(R.mipmap.btn_accept_none);
                    }
                }
            }
        });

        // Agree-all is checked and accept is enabled only when the privacy box is also checked;
        // unchecking terms unchecks agree-all and swaps in the inactive background.
        termsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (privacyCheck.isChecked()) {
                        agreeAllCheck.setChecked(true);

                        acceptButton.setBackgroundResource(R.drawable.sdk_accept_selector);
                        acceptButton.setClickable(true);
                    }
                } else {
                    agreeAllCheck.setChecked(false);

                    acceptButton.setBackgroundResource(R.mipmap.btn_accept_none);
                }
            }
        });

        // Mirrors the terms listener, with the two boxes' roles swapped.
        privacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (termsCheck.isChecked()) {
                        agreeAllCheck.setChecked(true);

                        acceptButton.setBackgroundResource(R.drawable.sdk_accept_selector);
                        acceptButton.setClickable(true);
                    }
                } else {
                    agreeAllCheck.setChecked(false);

                    acceptButton.setBackgroundResource(R.mipmap.btn_accept_none);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The show event is tracked on every start, so each time the dialog is shown again it is
        // logged again.
        Map<String, String> dataMap = new HashMap<>();
        SdkController.getInstance().trackEvent(activity, SDKConstant.privacy_policy_show, dataMap);
    }

    /**
     * Reuses the cached dialog for the same Activity and builds a new one for a different
     * Activity. When the cache is reused, the listener argument is ignored and the first listener
     * stays.
     */
    public static PrivacyPolicyDialog getInstance(Activity activity, BaseListener listener) {
        if (instance == null || instance.activity != activity) {
            instance = new PrivacyPolicyDialog(activity, listener);
            // Touches outside the dialog do not cancel it.
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }

}
