/*
 * Shows a modal, title-less dialog where the user types an email address. Submitting an address
 * that passes a simple check stores a preference and passes the address to VerifyCodeDialog to
 * send a code; the close icon dismisses the dialog. getInstance keeps one dialog per activity.
 * onCreate inflates the layout by resource name, finds the input, close icon and submit button by
 * view tag, routes both controls to onClick, and loads a title logo with Glide. Touches outside
 * the dialog do not cancel it.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.ShareUtils;

public class EmailFeedbackDialog extends KeyboardAwareDialog implements View.OnClickListener {
    private final String logTag = SDKConstant.SDKTAG;
    /**
     * Shared instance that dismissing does not clear, so the same dialog and its views are reused
     * while the activity stays the same.
     */
    private static EmailFeedbackDialog instance;
    private Context appContext = null;
    private Activity activity = null;
    private ImageView titleLogo;
    private TextView emailText;
    private ImageView closeIcon;
    private Button submitButton;
    private View contentView;
    /**
     * Read from SdkInitializer once, when the dialog is constructed, so later changes to that
     * static field are not seen here.
     */
    private String appId = SdkInitializer.appId;

    private EmailFeedbackDialog(Activity activity) {
        // The theme is looked up by style name at runtime through ShareUtils rather than through
        // R, so that style must exist in the host's resources.
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));

		appContext = activity.getApplicationContext();
        this.activity = activity;
    }

    public static EmailFeedbackDialog getInstance(Activity activity) {
        // Compares by reference, so a new Activity object gets a new dialog and the old activity
        // is not kept or shown on.
        if (instance == null || instance.activity != activity) {
            instance = new EmailFeedbackDialog(activity);
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) { // 邮箱验证
            String userEmail = emailText.getText().toString().trim();
            // The input is trimmed, must contain a fixed marker and must be longer than four
            // characters; a trimmed input of exactly 4 characters is rejected even if it has the
            // marker.
            if (userEmail.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    && userEmail.length() > 4) {
                // The preference is written before the code request, so it stays set even if
                // sending the code later fails.
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                VerifyCodeDialog.getInstance(activity).sendEmailCode(StringDecoder.decode(new byte[]{}, new byte[]{}), userEmail);
            } else {
                ToastUtils.show(R.string.sdk_text_email_error);
            }
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) { // close email dialog
            // Dismissal is posted to the UI thread only while the activity is alive; once it is
            // finishing, the click does nothing.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(getContext()).inflate(
                ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null);
        setContentView(contentView,
                new LinearLayout.LayoutParams(
                        ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})),
                        ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
        // Views are found by tag, not id, so the layout must carry these tags; a missing tag
        // returns null and the setOnClickListener calls below would throw.
        emailText = (TextView) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        closeIcon = (ImageView) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        submitButton = (Button) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        closeIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);

		// Only the logo is found by generated id; Glide is bound to the activity, so the image
		// load follows that activity's lifecycle.
		titleLogo = (ImageView) contentView.findViewById(R.id.title_logo);
		Glide.with(activity).load(SDKConfigBean.getInstance().getTitleLogo()).into(titleLogo);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
