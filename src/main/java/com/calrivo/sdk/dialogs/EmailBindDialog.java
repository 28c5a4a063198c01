/*
 * Shows a modal dialog where the user enters an email, a password and a confirmation, checks the
 * input, and posts a signed bind request to SdkInitializer.bindEmailUrl with xUtils. One static
 * instance is shared by the three factory methods. Whichever factory runs first fixes the
 * listener, flag and jump values, and dismiss clears the instance so the next call builds a fresh
 * dialog. onCreate finds the views and routes their clicks to onClick, which branches on each
 * view's tag. onStart adjusts the form from stored preferences, and requestBind sends the request;
 * on code 0 it stores the email, closes the dialogs, notifies the listener and may open jumpUrl.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.BaseListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;
import com.calrivo.sdk.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EmailBindDialog extends KeyboardAwareDialog implements View.OnClickListener{
    /**
     * The single shared dialog; the factories reuse it while it is non-null, so arguments passed
     * on later calls are ignored until dismiss sets it back to null.
     */
    private static EmailBindDialog instance;
    private final String logTag = SDKConstant.SDKTAG;
    /**
     * Application context, used for the preference reads in requestBind and for the server error
     * toast.
     */
    private Context appContext = null;
    /**
     * The owning activity, used for UI-thread posting, preference access and starting the jump
     * intent.
     */
    private Activity activity = null;
    private TextView hintText, statusText;
    private RelativeLayout formLayout;
    private EditText emailInput,passwordInput,confirmInput;
    private Button submitButton;
    String deviceId = "";
    /**
     * Ordered map of the values that go into the signature; requestBind rebuilds it on every
     * request.
     */
    Map<String, String> params;
    List<String> keys;
    private View rootView;
    private boolean passwordVisible = false;
    private boolean confirmVisible = false;
    private BaseListener listener = null;
    /**
     * These default to "" so the equals calls in onClick, onStart and onSuccess work when the
     * dialog is built by a factory that does not set them.
     */
    private String userFlag = "";
    private String jumpFlag = "";
    private String jumpUrl = "";
    private ImageView passwordToggle,confirmToggle;

    private EmailBindDialog(Activity activity) {
        // The dialog theme is found by resource name through ShareUtils rather than by a generated
        // R id.
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        appContext = activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * The url and jumpFlag decide whether a link is opened after a successful bind; flag changes
     * validation in onClick and layout in onStart and is sent with the request.
     */
    private EmailBindDialog(Activity activity, String url, String flag, String jumpFlag,BaseListener listener) {
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        appContext = activity.getApplicationContext();

        this.activity = activity;

        this.userFlag = flag;

        this.jumpFlag = jumpFlag;

        this.jumpUrl = url;

        this.listener = listener;
    }

    private EmailBindDialog(Activity activity, BaseListener listener) {
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        appContext = activity.getApplicationContext();

        this.activity = activity;

        this.listener = listener;
    }

    @Override
    public void dismiss() {
        try {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null){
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

    @Override
    public void onClick(View v) {
        // The branches are tested in order and the first tag that matches wins, so each clickable
        // view's tag must be distinct.
        if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            String confirmPwd = confirmInput.getText().toString();
            // The email is only checked for being non-empty after trimming; the password rule
            // lives in ValidatorUtils.
            boolean emailValid = !TextUtils.isEmpty(email);
            boolean passwordValid = ValidatorUtils.isValidPassword(password);
            boolean pwdValid = password.equals(confirmPwd);
            // For this flag value the confirmation field is not compared, so only the email and
            // password checks apply.
            if (userFlag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                pwdValid = true;
            }
            if (emailValid && passwordValid && pwdValid) {
                // If the rate limit check fails, nothing is sent and no message is shown.
                if (SdkUtils.passesRateLimit()) {
                    requestBind(email,password,userFlag);
                }
            } else if (!emailValid) {
                ToastUtils.showMessage(R.string.sdk_text_email_error);
            } else if (!passwordValid) {
                ToastUtils.showMessage(R.string.register_user_pwd_error);
            }else if(!pwdValid){
                ToastUtils.showMessage(R.string.text_confirm_password_error);
            }
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Closing this way reports a failure with code 0 before the dialog is dismissed.
            if (listener != null){
                listener.onFail(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (listener != null){
                listener.onFail(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // This branch also dismisses the AccountDialog for the same activity before closing
            // itself.
            AccountDialog.getInstance(activity).dismiss();

            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        } else if (!v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // this tag has no click action; the others toggle password visibility
            if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    // Each toggle flips its flag and sets its icon's selected state to match.
                    // HideReturnsTransformationMethod shows the text plainly, and
                    // PasswordTransformationMethod masks it again.
                    if (!passwordVisible) {
                        passwordToggle.setSelected(true);
                        passwordVisible = true;
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        passwordToggle.setSelected(false);
                        passwordVisible = false;
                        passwordInput.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                try {
                    // Same toggle logic for the confirmation field, with its own flag so the two
                    // fields switch independently.
                    if (!confirmVisible) {
                        confirmToggle.setSelected(true);
                        confirmVisible = true;
                        confirmInput.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        confirmToggle.setSelected(false);
                        confirmVisible = false;
                        confirmInput.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout and its width and height are looked up by resource name; the view is inflated
        // without a parent so the explicit LayoutParams decide its size.
        rootView = inflater.inflate(ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})),
                ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        setContentView(rootView, layoutParams);
        // Most views are found by tag; hintText and statusText use generated ids. onStart and
        // onClick dereference these fields, so every lookup has to find its view.
        emailInput = (EditText) rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordInput = (EditText) rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        confirmInput = (EditText) rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        formLayout = (RelativeLayout) rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        hintText = (TextView) rootView.findViewById(R.id.tv_2);
        statusText = (TextView) rootView.findViewById(R.id.tv_4);
        submitButton = (Button) rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        submitButton.setOnClickListener(this);
        rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(this);
        passwordToggle = (ImageView) rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        passwordToggle.setOnClickListener(this);
        confirmToggle = (ImageView) rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        confirmToggle.setOnClickListener(this);
        // Four views plus the submit button are routed to onClick; each is told apart there only
        // by its tag.
        rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(EmailBindDialog.this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // onStart runs each time the dialog is shown, after onCreate has set up the views.
        String savedEmail = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String savedPassword = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        String token = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // Only when userFlag differs from the first value and equals the second is the form hidden
        // and statusText shown in its place.
        if (!userFlag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (userFlag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                formLayout.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.INVISIBLE);
            }
        }

        // With no stored token, or a token equal to this value, the email field is emptied and
        // made editable, and the submit button is reset to its bind look and text.
        if (token.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) || TextUtils.isEmpty(token)) {
            emailInput.setText("");
            emailInput.setEnabled(true);
            emailInput.setFocusable(true);
            submitButton.setBackgroundResource(R.drawable.sdk_login_selector);
            submitButton.setText(R.string.sdk_user_bind);
            submitButton.setClickable(true);
        }
    }

    public static EmailBindDialog getInstance(Activity activity) {
        // New dialogs cannot be dismissed by touching outside them; an existing instance is
        // returned unchanged.
        if (instance == null) {
            instance = new EmailBindDialog(activity);
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }

    public static EmailBindDialog getInstanceWithBind(Activity activity, String url, String flag, String jumpFlag,BaseListener listener) {
        if (instance == null) {
            instance = new EmailBindDialog(activity, url, flag,jumpFlag,listener);
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }


    public static EmailBindDialog getInstanceWithListener(Activity activity, BaseListener listener) {
        if (instance == null) {
            instance = new EmailBindDialog(activity, listener);
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }

    /**
     * isBindVisitor receives userFlag from onClick and is sent both in the signed set and as its
     * own body field.
     */
    private void requestBind(final String email, final String password,final String isBindVisitor) {
        String appKey = SdkInitializer.appKey;
        String appId = SdkInitializer.appId;
        String appVersion = SdkInitializer.appVersion;
        String url = SdkInitializer.bindEmailUrl;
        deviceId = SdkUtils.getDeviceId(activity);

        // These profile values come from stored preferences with "" as the default. Only userName
        // and openId are sent; the rest are used for the tracking event after a successful bind.
        String userName = (String) PreferenceUtils.getDefaultPref(appContext, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String openId = (String) PreferenceUtils.getDefaultPref(appContext, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String nickname = (String) PreferenceUtils.getDefaultPref(appContext, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String avatar = (String) PreferenceUtils.getDefaultPref(appContext, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String phoneNumber = (String) PreferenceUtils.getDefaultPref(appContext, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String vipLevel = (String) PreferenceUtils.getDefaultPref(appContext, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String userId = (String) PreferenceUtils.getDefaultPref(appContext, StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        // Only the hashed password is added to the request and to the signature; the raw text
        // never leaves this method.
        String passwordHash = SdkUtils.hashString(password);

        // LinkedHashMap keeps insertion order, and that order fixes the order in which the
        // signature string is built.
        params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userName);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), openId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), email);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), passwordHash);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), isBindVisitor);

        keys = new ArrayList<String>();
        for (String key : params.keySet()) {
            keys.add(key);
        }

        // For entries k1=v1 and k2=v2 the loop builds k1, separator, v1, terminator, k2,
        // separator, v2, terminator. appVersion is appended before hashing, so changing any value,
        // the key order or the version changes the sign.
        StringBuffer origin = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String tmpKey = keys.get(i);
            origin.append(tmpKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + params.get(tmpKey) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String sign = ShareUtils.hashToHex(origin.toString() + appVersion);

        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + sign);
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);

        String localeTag = SdkController.getInstance().getLocaleTag();

        // This local RequestParams hides the params field; the map above is only for signing. The
        // body repeats the eight signed values and adds sign and localeTag, which are not part of
        // the signature.
        RequestParams params = new RequestParams(url);
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A fresh random token is generated for each request and sent as a header.
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), userName);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), openId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), email);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), passwordHash);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), sign);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), isBindVisitor);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), localeTag);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + json);
                try {
                    JSONObject content = new JSONObject(json);
                    // The code field is cast to Integer. A non-integer value or a missing key
                    // throws, and the catch below only prints it, so the listener gets no callback
                    // in that case.
                    int code = (Integer) content.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String contentMessage = (String) content.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + content.toString());
                    if (code == 0) {
                        // The bound email is stored in preferences before the controller is
                        // notified and the dialogs are closed.
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), email);
                        SdkController.getInstance().onNotify(activity, email);

                        if (activity != null && !activity.isFinishing()) {
                            // Both dialogs are closed on the UI thread, but only while the
                            // activity is still alive; the listener, toast and tracking below run
                            // either way.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    if (AccountDialog.getInstance(activity) != null &&
                                            AccountDialog.getInstance(activity).isShowing()){
                                        AccountDialog.getInstance(activity).dismiss();
                                    }
                                }
                            });
                        }

                        if (listener != null){
                            listener.onSuccess(1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                        ToastUtils.showMessage(R.string.sdk_update_success);

                        // The tracking event uses the profile values read before the request was
                        // sent, not any data from the response.
                        Map<String, String> params_track = new HashMap<String, String>();
                        params_track.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userName);
                        params_track.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nickname);
                        params_track.put(StringDecoder.decode(new byte[]{}, new byte[]{}), avatar);
                        params_track.put(StringDecoder.decode(new byte[]{}, new byte[]{}), phoneNumber);
                        params_track.put(StringDecoder.decode(new byte[]{}, new byte[]{}), vipLevel);
                        params_track.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
                        SdkController.getInstance().trackEvent(activity, SDKConstant.email_bind_success, params_track);

                        // The link is opened only when jumpUrl is non-empty and jumpFlag has the
                        // expected value. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        if (!TextUtils.isEmpty(jumpUrl) && jumpFlag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                            Uri uri = Uri.parse(jumpUrl);
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                        // jumpFlag is cleared after every successful bind, so the same instance
                        // cannot open the link a second time.
                        jumpFlag = "";
                    } else {
                        // For a non-zero code the listener gets code 0, and the server's code and
                        // message are passed to SdkUtils.showToast.
                        if (listener != null){
                            listener.onFail(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        SdkUtils.showToast(appContext, code, contentMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                if (listener != null){
                    listener.onFail(0, ex.toString());
                }
                // Network failures notify the listener with the exception text and show it after
                // the localized failure message.
                ToastUtils.showMessage(activity.getString(R.string.sdk_network_fail) + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
