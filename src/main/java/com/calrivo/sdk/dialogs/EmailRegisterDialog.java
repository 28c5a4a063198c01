/*
 * A modal dialog collects an email, a password and its confirmation, requests an emailed
 * verification code, and submits a registration, both as form POSTs through the xUtils HTTP
 * client. onCreate inflates a layout found by name, looks up each widget by its view tag and
 * routes clicks to onClick, which picks an action by comparing the clicked view's tag. Both
 * requests build an ordered parameter map, join its pairs into one string, append the app version
 * and hash the result with ShareUtils.hashToHex; registration posts that hash with its fields.
 * xUtils callbacks read a numeric code from the JSON reply, show a toast for it and close the
 * shared ProgressDialog2. onClick relies on the widget fields that onCreate sets.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;
import com.calrivo.sdk.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Email register dialog.
 */
public class EmailRegisterDialog extends KeyboardAwareDialog implements View.OnClickListener {
    private final String tag = SDKConstant.SDKTAG;

    private Context appContext = null;
    private Activity activity = null;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmField;
    private EditText codeField;
    private ImageView passwordToggle;
    private ImageView confirmToggle;
    private Button submitButton;
    private TextView titleView;
    private ImageView closeIcon;
    String deviceId = "";

    /**
     * True while passwordField shows plain text; it starts false to match the masked field and
     * only the toggle click flips it.
     */
    private boolean passwordVisible = false;
    private boolean confirmVisible = false;

    /**
     * Not read or written by any code in this class.
     */
    private String pendingValue;
    /**
     * Rebuilt on every request; LinkedHashMap keeps insertion order, which fixes the order of
     * pairs in the hashed string.
     */
    Map<String, String> requestParams;
    /**
     * Copy of requestParams' keys in insertion order, which the joining loops index through.
     */
    List<String> paramKeys;

    /**
     * The theme id is resolved by name via ShareUtils. The application context is kept for toasts
     * raised from network callbacks, and the activity for string resources and the device id.
     */
    public EmailRegisterDialog(final Activity activity) {
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        // Prevent dismiss when touching outside
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only delegates to the superclass; the success path of register closes the dialog through
     * this method.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Every listener set in onCreate belongs to a view found by findViewWithTag, so getTag() is
     * non-null here. The branches compare it in order, and the first match wins.
     */
    @Override
    public void onClick(View view) {
        // The progress dialog opens before the email is checked, so the empty-email branch must
        // close it itself, because no request callback will run to do so.
        if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String loadingText = activity.getString(R.string.sdk_loading);
            ProgressDialog2.showProgressWithMessage(activity, loadingText);

            String email = emailField.getText().toString();
            if (!TextUtils.isEmpty(email)) {
                sendVerifyCode(email);
            } else {
                ProgressDialog2.dismissProgress();
                ToastUtils.showToastRes(R.string.sdk_text_email_error);
            }
        } else if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            dismiss();
        } else if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            dismiss();
        } else if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            try {
                if (!passwordVisible) {
                    passwordToggle.setSelected(true);
                    passwordVisible = true;
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordToggle.setSelected(false);
                    passwordVisible = false;
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            try {
                if (!confirmVisible) {
                    confirmToggle.setSelected(true);
                    confirmVisible = true;
                    confirmField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmToggle.setSelected(false);
                    confirmVisible = false;
                    confirmField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (!SdkUtils.passesRateLimit()) return;
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();
            String confirmPassword = confirmField.getText().toString();
            boolean pwdOk = ValidatorUtils.isValidPassword(password);
            // pwdEquals stays false for an empty password, so two empty fields never count as
            // matching.
            boolean pwdEquals = false;
            if (!TextUtils.isEmpty(password)) {
                pwdEquals = password.equals(confirmPassword);
            }
            // The only email check is that the field is non-empty; no format test is applied here.
            boolean emailOk = false;
            if (!TextUtils.isEmpty(email)) {
                emailOk = true;
            }
            if (emailOk && pwdOk && pwdEquals) {
                register(email, "", password);
            } else if (!emailOk) {
                ToastUtils.showToastRes(R.string.sdk_text_email_error);
            } else if (!pwdOk) {
                ToastUtils.showToastRes(R.string.register_user_pwd_error);
            } else if (!pwdEquals) {
                ToastUtils.showToastRes(R.string.text_confirm_password_error);
            }
        }
    }

    /**
     * Window setup and view binding run once, when the dialog is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if content has
        // already been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout and both dimensions are looked up by resource name through ShareUtils instead
        // of by R constants.
        int layoutId = ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));

        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        int dialogWidth = ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        int dialogHeight = ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The width and height come from dimension resources in pixels, so the dialog's size is
        // set by those values.
        setContentView(view, new LinearLayout.LayoutParams(dialogWidth, dialogHeight));

        // The three text fields are bound without listeners; only the toggles, close and submit
        // views get click handling.
        emailField = view.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordField = view.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        confirmField = view.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordToggle = view.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordToggle.setOnClickListener(this);
        confirmToggle = view.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        confirmToggle.setOnClickListener(this);

        // The close and register views stay local because only their click listeners are needed
        // after setup.
        ImageView closeButton = view.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        closeButton.setOnClickListener(this);
        View registerButton = view.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        registerButton.setOnClickListener(this);

        submitButton = view.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        submitButton.setOnClickListener(this);
    }

    /**
     * Only calls the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Send verification code to email.
     *
     * @param email email to receive code
     */
    private void sendVerifyCode(String email) {
        final String appKey = SdkInitializer.appKey;
        final String appId = SdkInitializer.appId;
        final String appVersion = SdkInitializer.appVersion;

        final String url = SdkInitializer.registerCodeUrl;

        // Stored in the shared field and overwritten by every request.
        deviceId = SdkUtils.getDeviceId(activity);
        requestParams = new LinkedHashMap<String, String>();
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), email);
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        paramKeys = new ArrayList<String>();
        for(String key : requestParams.keySet()) {
            paramKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < paramKeys.size(); i++) {
            String key = paramKeys.get(i);
            sb.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestParams.get(key) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String string = sb.toString();
        String raw = string + appVersion;
        String hex = ShareUtils.hashToHex(raw);

        // Logs the joined parameter string, which holds the app id, email and key, along with the
        // URL.
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + string);
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);

        String localeTag = SdkController.getInstance().getLocaleTag();

        RequestParams params0 = new RequestParams(url);
        // The posted body carries the email, an empty value, a fixed decoded value and the current
        // locale tag from SdkController.
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), email);
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), localeTag);

        // The callbacks run once the request completes; the progress dialog opened in onClick is
        // closed in onSuccess's finally block or in onError.
        x.http().post(params0, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);

                try {
                    JSONObject json = new JSONObject(result);
                    // Casting the Object to int unboxes an Integer. If the field is missing or of
                    // another type, the exception is caught and printed, no toast appears, and the
                    // finally block still closes the progress dialog.
                    int code = (int) json.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String msg = (String) json.get(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    // Code 0 means the code was sent. Any other code goes to SdkUtils.showToast
                    // together with the server's message.
                    if (code == 0) {
                        ToastUtils.showToastRes(R.string.sdk_text_getcode);
                    } else {
                        SdkUtils.showToast(appContext, code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ProgressDialog2.dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                ToastUtils.showToastText(activity.getString(R.string.sdk_network_fail) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Register with email.
     *
     * @param email    email
     * @param code     verification code
     * @param password password
     */
    private void register(String email, String code, String password) {
        final String appKey = SdkInitializer.appKey;
        final String appId = SdkInitializer.appId;
        final String appVersion = SdkInitializer.appVersion;

        final String url = SdkInitializer.registerUrl;

        deviceId = SdkUtils.getDeviceId(activity);
        String passwordHash = SdkUtils.hashString(password);

        requestParams = new LinkedHashMap<String, String>();
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), email);
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        // The password hash is the fourth pair and so comes last in the joined string that gets
        // hashed.
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), passwordHash);

        paramKeys = new ArrayList<String>();
        for(String key : requestParams.keySet()) {
            paramKeys.add(key);
        }
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < paramKeys.size(); i++) {
            String key = paramKeys.get(i);
            sb.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + requestParams.get(key) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String string = sb.toString();
        String raw = string + appVersion;
        // Unlike in sendVerifyCode, this hash is posted as a body parameter.
        String hex = ShareUtils.hashToHex(raw);

        // The signed string holds the password hash, so it is not logged
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);

        String localeTag = SdkController.getInstance().getLocaleTag();

        RequestParams params0 = new RequestParams(url);
        // A fixed header is sent, plus a second header carrying a fresh token from
        // SdkUtils.createRandomToken on each call.
        params0.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params0.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        // The body repeats the four signed fields in the same order, then adds the hash and the
        // locale tag.
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), email);
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), passwordHash);
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), hex);
        params0.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), localeTag);

        x.http().post(params0, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);

                try {
                    JSONObject json = new JSONObject(result);
                    // Unboxed through an Integer cast; a missing field or a field of another type
                    // lands in the catch block.
                    int code = (Integer) json.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String msg = (String) json.get(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    // On code 0 the success toast shows and the dialog closes. Any other code
                    // leaves the dialog open for another attempt.
                    if (code == 0) {
                        ToastUtils.showToastRes(R.string.sdk_update_success);
                        dismiss();
                    } else {
                        SdkUtils.showToast(appContext, code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the shared progress dialog whether or not parsing succeeded.
                    ProgressDialog2.dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error path also closes the progress dialog, so each finished request clears
                // it on success or on error.
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                ToastUtils.showToastText(activity.getString(R.string.sdk_network_fail) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
