/*
 * Shows the SDK login dialog, one instance per activity. It offers Google sign-in, a feedback
 * entry, an account switch and a close control, and shows the last stored login type and account.
 * Views are found by tag in a layout chosen by resource name, and onStart refreshes their
 * visibility and label from default preferences each time the dialog is shown. Google sign-in runs
 * through GoogleSignInHelper, whose ID token exchangeToken posts with signed headers; on code 200
 * it stores the returned key data in preferences and closes the dialog. The account switch asks
 * for confirmation, then clears stored login data and signs out of Google and Apple before calling
 * the exit listener.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.calrivo.sdk.Javabean.LoginJsonInfo;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.AppleLoginHelper;
import com.calrivo.sdk.helpers.GoogleSignInHelper;
import com.calrivo.sdk.helpers.RequestHeaderHelper;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.GoogleLoginListener;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.JsonUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;
import com.calrivo.sdk.utils.SDKConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles its own view clicks; callers reach it through getInstance because the constructor is
 * private.
 */
public class LoginDialog2 extends KeyboardAwareDialog implements View.OnClickListener {
    private final String logTag = SDKConstant.SDKTAG;

    /**
     * Cached dialog, replaced only when getInstance gets a different activity; dismiss does not
     * clear it, so a dismissed dialog is reused for the same activity.
     */
    private static LoginDialog2 instance;

    private TextView loginTypeText;

    private Button googleLoginButton;
    private Button emailLoginButton;
    private Button switchAccountButton;
    private ConstraintLayout accountInfoLayout;
    private ImageView googleIcon;
    private ImageView titleLogoView;
    private TextView googleHintText;

    private Activity activity = null;
    private Context appContext = null;
    private View contentView;

    /**
     * Static, so the value from the latest getInstance call applies to whichever instance is
     * shown; onStart reads it on every start.
     */
    private static boolean hideSwitchAccount = false;

    /**
     * Receives exitSuccess after the switch-account confirmation; without it the confirmation only
     * shows an error toast.
     */
    private SDKInterfaceExitListener exitListener;

    /**
     * Filled from default preferences in onStart, or an empty string when nothing is stored.
     */
    private String loginType, loginAccount;

    /**
     * Uses a dialog style looked up by name, and keeps the application context for the string
     * lookups in showExitConfirm.
     */
    private LoginDialog2(Activity context, boolean hideSwitchAccount) {
        super(context,
                ShareUtils.getStyleIdByName(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        appContext = context.getApplicationContext();
        this.activity = context;
    }

    /**
     * Shared by both buttons of the confirmation alert; only the positive button acts, and the
     * negative one just lets the alert close.
     */
    DialogInterface.OnClickListener confirmExitListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        // Stored login data is cleared first, then Google access is revoked and
                        // Apple signed out, and only after that is the listener told.
                        if (exitListener != null) {
                            // 清除登录信息
                            PreferenceUtils.clearDefaultPrefs(activity);
                            // Google 退出登录切换账号
                            GoogleSignInHelper.getInstance().revokeAccess();
                            // Apple 退出登录切换账号
                            AppleLoginHelper.getInstance().signOut();
                            exitListener.exitSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else {
                            ToastUtils.showRes(R.string.code600009_sdk);
                        }
                        // Closes this login dialog on confirm whether or not a listener was set.
                        dismiss();
                    }
                }
            };

    /**
     * Dispatches on the clicked view's tag, compared against decoded tag strings; every view
     * registered in onCreate needs a tag, because getTag().equals throws on null.
     */
    public void onClick(View v) {
        if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            startGoogleLogin();
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            showEmailFeedbackDialog();
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            showExitConfirm();
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Closing is posted to the UI thread and skipped when the activity is already
            // finishing.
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
        // The layout, dialog width and dialog height are all resolved by resource name through
        // ShareUtils.
        contentView = LayoutInflater.from(getContext()).inflate(ShareUtils.getLayoutIdByName(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{}))
                , null);
        setContentView(contentView, new LinearLayout.LayoutParams(ShareUtils.getDimensionPixelSizeByName(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})),
                ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));

        // Views are located by tag rather than id; findViewWithTag returns null when no view
        // carries the tag, and the setOnClickListener calls below would then throw.
        loginTypeText = (TextView) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        googleLoginButton = (Button) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        emailLoginButton = (Button) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        switchAccountButton = (Button) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        accountInfoLayout = (ConstraintLayout) contentView
                .findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));

        googleIcon = (ImageView) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        googleHintText = (TextView) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        googleLoginButton.setOnClickListener(this);
        emailLoginButton.setOnClickListener(this);
        switchAccountButton.setOnClickListener(this);
        // A further tagged view gets the same click handler; it only does something if its tag
        // matches one of the onClick branches.
        contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(this);
        titleLogoView = contentView.findViewById(R.id.title_logo);
        // The logo URL comes from SDKConfigBean and is loaded asynchronously by Glide.
        Glide.with(activity).load(SDKConfigBean.getInstance().getTitleLogo()).into(titleLogoView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 根据登录类型，显示上次登录类型文字
        loginType = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        loginAccount = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // The account row is shown unless the stored type equals either of two decoded values.
        if (!loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                && !loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            accountInfoLayout.setVisibility(View.VISIBLE);
        } else {
            accountInfoLayout.setVisibility(View.GONE);
        }

        // Google Play 服务不可用时隐藏 Google 登录入口
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS hides the Google button, icon and hint; INVISIBLE keeps
        // their layout space.
        if (result == ConnectionResult.SUCCESS) {
            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

        } else {
            googleLoginButton.setVisibility(View.INVISIBLE);
            googleIcon.setVisibility(View.INVISIBLE);
            googleHintText.setVisibility(View.INVISIBLE);
            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Read from the static flag on each start, so a later getInstance call changes it for a
        // reused dialog.
        if (hideSwitchAccount) {
            switchAccountButton.setVisibility(View.INVISIBLE);
        } else {
            switchAccountButton.setVisibility(View.VISIBLE);
        }
        // The label is the localized method name, a tab, then the stored account; if the type
        // matches no branch, the text is left as it was.
        if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String s = activity.getString(R.string.sdk_login_google);
            loginTypeText.setText(s + "\t" + loginAccount);
        } else if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String s = activity.getString(R.string.sdk_login_email);
            loginTypeText.setText(s + "\t" + loginAccount);
        } else if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String s = activity.getString(R.string.sdk_login_apple);
            loginTypeText.setText(s + "\t" + loginAccount);
        } else if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String s = activity.getString(R.string.sdk_login_guest);
            loginTypeText.setText(s + "\t" + loginAccount);
        }
    }

    /**
     * Returns the cached dialog for the same activity and otherwise builds a new one that ignores
     * outside touches; the hide flag is stored statically on every call, even on reuse.
     */
    public static LoginDialog2 getInstance(Activity activity, boolean hideSwitchAccount) {
        if (instance == null || instance.activity != activity) {
            instance = new LoginDialog2(activity, hideSwitchAccount);
            instance.setCanceledOnTouchOutside(false);
        }
        LoginDialog2.hideSwitchAccount = hideSwitchAccount;
        return instance;
    }

    private void showExitConfirm() {
        String strPositive = appContext.getString(R.string.sdk_confirm);
        String strNeg = appContext.getString(R.string.sdk_cancel);
        // setButton and setButton2 set the positive and negative buttons; both route to
        // confirmExitListener, which ignores the negative one.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(R.string.sdk_account_tips2);
        dialog.setButton(strPositive, confirmExitListener);
        dialog.setButton2(strNeg, confirmExitListener);
        dialog.show();
    }


    /**
     * 唤起Google登录
     */
    public void startGoogleLogin() {
        String webClientId = SDKConfigBean.getInstance().getGpsinginKey();
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + webClientId);

        // An empty client id from config stops here with a toast instead of starting sign-in.
        if (!TextUtils.isEmpty(webClientId)) {
            GoogleSignInHelper.getInstance().signIn(activity, webClientId,
                    new GoogleLoginListener() {

                        @Override
                        public void onFailed(String result) {
                            // Failure clears any progress dialog; success passes the returned id
                            // and ID token straight to exchangeToken.
                            ToastUtils.show(activity.getString(R.string.sdk_login_fail) + result);
                            ProgressDialog2.dismissProgress();
                        }

                        @Override
                        public void onSuccess(String id, String idToken) {
                            exchangeToken(id, idToken);

                        }

                    });
        } else {
            ToastUtils.show(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void setExitListener(SDKInterfaceExitListener exitListener) {
        this.exitListener = exitListener;
    }


    /**
     * 交换token
     */
    public void exchangeToken(String id, String idToken) {
        // 发起网络请求
        String tokenType = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Posts the Google ID token to the exchange URL held by SdkInitializer; the app id goes
        // into a header map that RequestHeaderHelper extends with signature headers before the
        // body is added.
        String bindUrl = SdkInitializer.exchangeTokenUrl;
        String deviceId = SdkUtils.getDeviceId(activity);
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + bindUrl);

        String appId = SdkInitializer.appId;
        Map<String, String> headers = new HashMap<>();
        headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams requestParams = new RequestParams(bindUrl);
        RequestHeaderHelper.getInstance().addSignatureHeaders(activity, bindUrl, true, true, headers, requestParams);

        // The body holds the ID token between two decoded fields and is sent as JSON content.
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), idToken);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        requestParams.setAsJsonContent(true);
        // xUtils calls onFinished after success, error or cancel, so the progress dialog is
        // dismissed on every outcome; onError and onCancelled also dismiss it early.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                ProgressDialog2.dismissProgress();
                // Passes the throwable to SdkController's login error handling with an empty
                // message.
                SdkController.getInstance().handleLoginError(activity, "", ex, null);
            }

            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                try {
                    // code must be a JSON integer and message a string; other types make the casts
                    // throw, which lands in the catch block and shows the login-failure toast.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (int) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String data = jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
                    // This preference is written before the code is checked, so it is set on error
                    // responses too.
                    PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (code == 200) {
                        // On 200 the whole body is parsed again into LoginJsonInfo; a response
                        // without data leaves loginData null, the toString call throws, and the
                        // catch block handles it.
                        LoginJsonInfo loginResponse = JsonUtils
                                .fromJson(result, LoginJsonInfo.class);
                        LoginJsonInfo.Data loginData = loginResponse.getData();
                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + loginData.toString());

                        String kid = loginData.getKid();
                        String tokenType2 = loginData.getTokenType();
                        String macKey = loginData.getMacKey();
                        loginData.getMacAlgorithm();
                        int expiredAt = loginData.getExpiredAt();
                        int autoRefreshAt = loginData.getAutoRefreshAt();

                        ToastUtils.showRes(R.string.sdk_bind_success);
                        // 将密钥信息存储到本地
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), kid);
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), macKey);
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), expiredAt);
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), autoRefreshAt);
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), tokenType2);

                        // Dismissal is posted to the UI thread and skipped if the activity is
                        // finishing.
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismiss();
                                    // This getInstance call also resets the static hide flag to
                                    // false; for the same activity it returns this dialog, so it
                                    // is dismissed a second time.
                                    LoginDialog2.getInstance(activity, false).dismiss();
                                }
                            });

                        }

                    } else {    // 错误码，提示给用户
                        // Non-200 codes show the server's message through SdkUtils.showToast.
                        SdkUtils.showToast(activity, code, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity.getString(R.string.sdk_login_fail) + e.toString());
                }
            }
        });
    }


    //显示用户反馈
    public void showEmailFeedbackDialog() {
        // Opens the feedback dialog for the same activity and leaves this dialog open.
        EmailFeedbackDialog.getInstance(activity).show();
    }
}
