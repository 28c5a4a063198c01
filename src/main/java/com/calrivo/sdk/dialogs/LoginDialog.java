/*
 * Shows one login dialog over the host Activity and runs whichever sign-in the user picks: quick
 * device login, Google, Apple or an emailed code. onCreate inflates the layout and binds its views
 * by tag. onStart decides which options are visible from SDKConfigBean and Google Play Services.
 * onClick dispatches on the clicked view's tag, and the login branches only proceed while the
 * agreement box is checked. The login paths send an xUtils POST and store a source tag in default
 * preferences on success; device, Google, Apple and email-code logins then pass the response and
 * the shared loginListener to SdkController.onLoginResponse. getInstance caches the dialog in a
 * static field, and dismiss clears it, so the next getInstance builds and lays out a fresh dialog.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.R;
import com.calrivo.sdk.helpers.AppleLoginHelper;
import com.calrivo.sdk.helpers.GoogleSignInHelper;
import com.calrivo.sdk.helpers.RequestHeaderHelper;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.AppleLoginListener;
import com.calrivo.sdk.listener.GoogleLoginListener;
import com.calrivo.sdk.listener.SDKLoginListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录弹窗组件实现
 *  该类对外提供单例模式获取
 */
public class LoginDialog extends KeyboardAwareDialog implements View.OnClickListener {

    /**
     * The one cached dialog, created lazily by getInstance and set back to null on the UI thread
     * when the dialog is dismissed.
     */
    private static LoginDialog instance;
    /**
     * Host Activity given to the constructor; every request, preference access, string lookup and
     * UI-thread post in this class goes through it.
     */
    private   Activity activity = null;
    WebView webView = null;
    RelativeLayout container = null;
    /**
     * Log tag passed to every SdkUtils.logDebug call here.
     */
    private final String tag = SDKConstant.SDKTAG;
    String accountUrl = com.calrivo.sdk.helpers.SdkInitializer.endpointW;
    String deviceId = "";
    String verifyUrl = "";
    String bindUrl = "";
    private String accessToken;
    private String sessionToken;
    /**
     * Overwritten with SdkUtils.getDeviceId just before each request that uses it, so it always
     * holds the id read by the latest login attempt.
     */
    String clientId = "";
     /**
      * Filled from default preferences in onCreate; onStart reads the same preference again into a
      * local variable to prefill the email box.
      */
     String savedAccount="";
    /**
     * Field initializers run when the instance is constructed, so this keeps the SdkInitializer
     * value seen at that moment; a later change to the static field reaches it only after dismiss
     * lets getInstance build a new dialog.
     */
    String passwordLoginUrl= com.calrivo.sdk.helpers.SdkInitializer.endpointF;
    String loginUrl= com.calrivo.sdk.helpers.SdkInitializer.loginUrl;
    String deviceLoginUrl="";
    MessageDialog statusHandler;
    int status;
    private boolean loading =false;
    /**
     * Listener handed to SdkController and VerifyCodeDialog; the callbacks read this field when
     * they run, so it is null unless setLoginListener was called first.
     */
    private SDKLoginListener loginListener;
    /**
     * fetchNotices appends each notice followed by a newline; nothing in this class empties it, so
     * repeated fetches accumulate.
     */
    StringBuffer noticeBuffer =new StringBuffer();
    private View contentView;         // 主布局
    private EditText emailInput;      // 邮箱输入框
    private EditText passwordInput;
    private Button submitButton;       // 提交按钮
    private Button quickLoginButton;   // 一键登录按钮
    private Button googleLoginButton;  // 谷歌登录按钮
    private Button appleLoginButton;      // 苹果登录按钮
    private ImageView googleLoginIcon; // 谷歌登录图标
    private CheckBox agreementCheckBox; // 协议勾选框
    private TextView userAgreementLink;   // 用户协议链接
    private TextView privacyPolicyLink;   // 隐私政策链接
    private ImageView appleLoginIcon;  // 苹果登录图标
    /**
     * refreshLoginOptions only ever sets this to VISIBLE and never hides it, so once one social or
     * quick option has shown it, it stays visible for the life of this instance.
     */
    private TextView orDivider;        // "或"分隔符
    private ImageView titleLogo;      // 标题Logo
    private ImageView quickLoginIcon ;//快速登录图标

    /**
     * Private so instances come only from getInstance; the dialog theme is looked up at runtime by
     * resource name through ShareUtils rather than by a compiled id.
     */
    private LoginDialog(Activity activity){
        super(activity, com.calrivo.sdk.utils.ShareUtils.getStyleIdByName(activity,com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})));
        this.activity= activity;
    }
    /**
     * Shows or hides each login option according to whether the configured login-type list
     * contains that option's key; it must run after onCreate has bound the views, which is why
     * onStart calls it. Example: a list holding only the Google key leaves the Google button,
     * Google icon and divider visible, and the quick, email and Apple controls invisible.
     */
    private void refreshLoginOptions() {
        // 获取当前支持的登录方式
        List<String> loginType = SDKConfigBean.getInstance().getLoginType();
        // A missing list is treated as empty, so every contains check below is false and all four
        // options end up invisible instead of throwing a NullPointerException.
        if (loginType == null) {
            loginType = new ArrayList<>();
        }

        // 更新一键登录控件显示状态
        if (loginType.contains(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))) {
            quickLoginButton.setVisibility(View.VISIBLE); // 显示一键登录按钮
            quickLoginIcon.setVisibility(View.VISIBLE);   // 显示一键登录图标
            orDivider.setVisibility(View.VISIBLE);        // 显示分隔线
        } else {
            // INVISIBLE rather than GONE keeps the control's space in the layout, so the remaining
            // buttons stay in place when an option is turned off.
            quickLoginButton.setVisibility(View.INVISIBLE); // 隐藏一键登录按钮
            quickLoginIcon.setVisibility(View.INVISIBLE);   // 隐藏一键登录图标
        }

        // 更新Google登录控件显示状态
        if (loginType.contains(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))) {
            googleLoginButton.setVisibility(View.VISIBLE); // 显示Google登录按钮
            googleLoginIcon.setVisibility(View.VISIBLE);   // 显示Google登录图标
            orDivider.setVisibility(View.VISIBLE);         // 显示分隔线
        } else {
            googleLoginButton.setVisibility(View.INVISIBLE); // 隐藏Google登录按钮
            googleLoginIcon.setVisibility(View.INVISIBLE);   // 隐藏Google登录图标
        }

        // 更新邮箱登录控件显示状态
        if (loginType.contains(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))) {
            // Only the email field and the submit button are toggled here; the password field is
            // not touched by this method.
            emailInput.setVisibility(View.VISIBLE);  // 显示邮箱输入框
            submitButton.setVisibility(View.VISIBLE);     // 显示提交按钮
        } else {
            emailInput.setVisibility(View.INVISIBLE); // 隐藏邮箱输入框
            submitButton.setVisibility(View.INVISIBLE);    // 隐藏提交按钮
        }

        // 更新Apple登录控件显示状态
        if (loginType.contains(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))) {
            appleLoginIcon.setVisibility(View.VISIBLE);   // 显示Apple登录图标
            appleLoginButton.setVisibility(View.VISIBLE); // 显示Apple登录按钮
            orDivider.setVisibility(View.VISIBLE);        // 显示分隔线
        } else {
            appleLoginIcon.setVisibility(View.INVISIBLE);   // 隐藏Apple登录图标
            appleLoginButton.setVisibility(View.INVISIBLE); // 隐藏Apple登录按钮
        }
    }

    /**
     * Clears the static instance so the next getInstance call builds a new dialog, then closes the
     * window. runOnUiThread runs the reset immediately when called on the UI thread and posts it
     * otherwise. An exception from posting is only printed, so super.dismiss still runs.
     */
    @Override
    public void dismiss() {
        try {
            if(activity!=null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(instance !=null){
                            instance =null;
                        }
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.dismiss();
    }
    private void releaseResources() {
    }

    private void resetViews() {
    }

    private void handleMessage(String message) {
    }

    /**
     * Starts a device-based login: it posts to the device login endpoint with signature headers
     * and an app-id header, and no body fields are added here. onClick shows the progress dialog
     * before calling this, and these callbacks close it. Success stores the source tag and hands
     * the response to SdkController; an error goes to handleLoginError with the same listener.
     */
    public void requestDeviceLogin() {
        String sourceTag = com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
        String signInUrl = com.calrivo.sdk.helpers.SdkInitializer.deviceLoginUrl ;

        String jwtToken = (String) com.calrivo.sdk.utils.PreferenceUtils.getDefaultPref(this.activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), "");
        clientId = com.calrivo.sdk.utils.SdkUtils.getDeviceId(this.activity);
        // Login start is tracked before the request is sent, so analytics sees the attempt even
        // when the request later fails.
        com.calrivo.sdk.implement.SdkController.getInstance().trackLoginStart(this.activity, sourceTag);
        SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}) + signInUrl);
        String appId = com.calrivo.sdk.helpers.SdkInitializer.appId ;
        Map<String, String> customHeaders = new HashMap<>();
        customHeaders.put(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), appId );
        RequestParams params = new RequestParams(signInUrl);
        // The signature headers must be added before the post call, because xUtils sends the
        // headers that RequestParams holds at that moment.
        RequestHeaderHelper.getInstance().addSignatureHeaders(this.activity, signInUrl, true, false,
                customHeaders, params);
        // Makes xUtils send any body parameters as a JSON body instead of a form-encoded one.
        params.setAsJsonContent(true);

        // xUtils calls onFinished after success, error or cancel, so the progress dialog is also
        // closed on the success path.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}) + ex.toString());
                ProgressDialog2.dismissProgress();
                SdkController.getInstance().handleLoginError(activity, sourceTag, ex, loginListener);
            }
            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}) + result);
                // The preference records which login source succeeded last; the other login paths
                // write the same key with their own source tag.
                com.calrivo.sdk.utils.PreferenceUtils.putDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), sourceTag);
                com.calrivo.sdk.implement.SdkController.getInstance().onLoginResponse(activity, result, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), sourceTag,loginListener);
            }
        });
    }
    /**
     * Routes a click by comparing the view's tag with decoded constants in a fixed order, so every
     * view registered with this listener must carry a non-null tag. The Apple, device, Google and
     * email branches also require the agreement box to be checked. The user-agreement and privacy
     * links do not. A login click made while the box is unchecked falls through to the final
     * branch.
     */
    @Override
    public void onClick(View v) {
        // Apple branch: the progress dialog is shown first, and if the rate limit rejects the
        // click it is closed again at once with no message.
        if(v.getTag().equals(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))&&agreementCheckBox.isChecked()){
            String loading = activity.getString(R.string.sdk_loading);
            ProgressDialog2.showProgressWithMessage(activity,loading) ;
            if(SdkUtils.passesRateLimit()) {
                // On success the identity token goes to loginWithAppleToken, which opens its own
                // progress dialog; on failure the error is shown, tracked and the progress closed.
                AppleLoginHelper.getInstance().signIn(activity, new AppleLoginListener() {
                    @Override
                    public void onSuccess(String token) {
                        loginWithAppleToken(token);
                    }

                    @Override
                    public void onFailed(String error) {
                        String sourceTag = com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
                        ToastUtils.show(activity.getString(R.string.sdk_login_fail) + error);
                        SdkController.getInstance().trackLoginFailure(activity, sourceTag, error);
                        ProgressDialog2.dismissProgress();

                    }
                });
            } else {
                ProgressDialog2.dismissProgress();
            }
        }else if(v.getTag().equals(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))&&agreementCheckBox.isChecked()){
            String loading = activity.getString(R.string.sdk_loading);
            ProgressDialog2.showProgressWithMessage(activity,loading) ;

            requestDeviceLogin();
        }else if(v.getTag().equals(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))&&agreementCheckBox.isChecked()){
            String loading = activity.getString(R.string.sdk_loading);
            ProgressDialog2.showProgressWithMessage(activity,loading) ;
            // When the rate limit rejects the click, the progress shown just above is closed and
            // loginWithGoogle is never called.
            if(SdkUtils.passesRateLimit()){
                loginWithGoogle();
            } else {
                ProgressDialog2.dismissProgress();
            }
        }else if(v.getTag().equals(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))&&agreementCheckBox.isChecked()){
            // Email login
            String account = emailInput.getText().toString().trim();

            // The account must contain the decoded marker and be longer than four characters after
            // trimming. A four-character entry is rejected even if it contains the marker, and
            // anything else gets the email-error toast.
            if (account.contains(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})) && account.length()>4) {

                // Records the login method in preferences before the code request is sent.
                com.calrivo.sdk.utils.PreferenceUtils.putDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
                String loading = activity.getString(R.string.sdk_loading);
                ProgressDialog2.showProgressWithMessage(activity,loading) ;

                // The listener is set on the shared VerifyCodeDialog before sendEmailCode, so the
                // code-confirmation step reports to the same listener as this dialog.
                VerifyCodeDialog.getInstance(activity).setLoginListener(loginListener);
                VerifyCodeDialog.getInstance(activity).sendEmailCode(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), account);


            }else {
                ToastUtils.showRes(R.string.sdk_text_email_error);
            }
        }else if(v.getTag().equals(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))){
            String loading = activity.getString(R.string.sdk_loading);
            ProgressDialog2.showProgressWithMessage(activity,loading) ;
            SdkController.getInstance().getLocaleTag();
            // User-agreement link: opens the configured URL through SdkController whether or not
            // the agreement box is checked.
            String url = SDKConfigBean.getInstance().getUserUrl();
            SdkController.getInstance().openUrl(activity, url);
        }else if(v.getTag().equals(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))){
            String loading = activity.getString(R.string.sdk_loading);
            SdkController.getInstance().getLocaleTag();
            ProgressDialog2.showProgressWithMessage(activity,loading) ;
            // Privacy link: same as the agreement link but with the configured privacy URL.
            String url = SDKConfigBean.getInstance().getPrivacyUrl();
            SdkController.getInstance().openUrl(activity, url);
        }else {
            // Reached by unmatched tags and by login clicks while unchecked; it only toasts when
            // the box is unchecked, so a checked click with an unknown tag does nothing.
            if (!agreementCheckBox.isChecked()) ToastUtils.showRes(R.string.sdk_xiyi_status_cancel);
        }
    }
    /**
     * Builds the dialog once per instance. Window features are set, then the layout is inflated
     * and sized, then views are bound by tag and listeners attached. Six controls report to
     * onClick: submit, quick login, Google, Apple and the two agreement links. Because
     * findViewWithTag returns null for a tag missing from the layout, each tagged view used below
     * must exist.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        super.onCreate(bundle);
        // 设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置软键盘状态：平移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 初始化主布局（通过ShareUtils获取布局ID）
        contentView = LayoutInflater.from(getContext()).inflate(com.calrivo.sdk.utils.ShareUtils.getLayoutIdByName(getContext(), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})), null);

        // 设置主容器布局参数（从资源配置获取尺寸）
        int width = com.calrivo.sdk.utils.ShareUtils.getDimensionPixelSizeByName(getContext(), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        // Width and height come from dimension resources looked up by name, so the dialog size is
        // set in resources rather than in code.
        int height = com.calrivo.sdk.utils.ShareUtils.getDimensionPixelSizeByName(getContext(),com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(width, height);
        setContentView(contentView, mainLayoutParams);

        // 初始化控件
        savedAccount = (String) com.calrivo.sdk.utils.PreferenceUtils.getDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), "");
        emailInput = (EditText) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // 邮箱输入框
        submitButton = (Button) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // 提交按钮
        submitButton.setOnClickListener(this);

        quickLoginButton = (Button) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); //一键登录按钮
        quickLoginButton.setOnClickListener(this);
        quickLoginIcon = (ImageView) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); //一键登录图标
        googleLoginButton = (Button) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // Google登录按钮
        googleLoginIcon = (ImageView) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // Google登录图标
        googleLoginButton.setOnClickListener(this);
        appleLoginButton = (Button) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // Apple登录按钮
        appleLoginIcon = (ImageView) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // Apple登录图标
        appleLoginButton.setOnClickListener(this);

        agreementCheckBox = (CheckBox) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // 协议勾选框
        userAgreementLink = (TextView) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // 用户协议链接
        privacyPolicyLink = (TextView) contentView.findViewWithTag(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})); // 隐私政策链接
        userAgreementLink.setOnClickListener(this);
        privacyPolicyLink.setOnClickListener(this);
        // The divider and title logo are looked up by resource id, unlike the tag-based lookups
        // above.
        orDivider = (TextView) contentView.findViewById(R.id.text_or);
        titleLogo = (ImageView) contentView.findViewById(R.id.title_logo);
        // Glide loads the configured logo asynchronously into the title image view.
        Glide.with(activity).load(SDKConfigBean.getInstance().getTitleLogo()).into(titleLogo);

        // 协议勾选状态变更监听
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    submitButton.setBackgroundResource(R.drawable.sdk_login_selector2); // 选中时使用高亮背景
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.mipmap.btn_input_null); // 未选中时使用置灰背景
                    submitButton.setEnabled(false);
                }
            }
        });
    }


    public void onDialogReady() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onLoginCancelled() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Runs every time the dialog is shown. refreshLoginOptions runs first and the Play Services
     * check second, so a device without Play Services hides Google even when the config allows it;
     * swapping the two steps would let the config re-show it. The method then logs a UI-shown
     * event and prefills the saved account.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshLoginOptions();
        int connectionStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (connectionStatus == ConnectionResult.SUCCESS) {
            SdkUtils.logDebug(tag,  com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        } else {
            // Google Play Services is not available
            googleLoginButton.setVisibility(View.INVISIBLE); // 隐藏Google登录按钮
            googleLoginIcon.setVisibility(View.INVISIBLE);   // 隐藏Google登录图标
            SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        }
        String savedAccount = (String) com.calrivo.sdk.utils.PreferenceUtils.getDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), "");
        HashMap<String, String> params = new HashMap<>();
        // The show event is tracked with an empty parameter map.
        SdkController.getInstance().trackEvent(activity, SDKConstant.loginUi_show, params);
        if (!TextUtils.isEmpty(savedAccount)) {
            emailInput.setText(savedAccount); // 预填充账号
        }
    }

    /**
     * Creates the dialog on the first call only. Later calls ignore the activity argument and
     * return the cached dialog, which stays bound to the first Activity until dismiss clears the
     * static field.
     */
    public static LoginDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new LoginDialog(activity);
            // Outside taps and the back key cannot cancel the dialog, so it closes only through
            // dismiss.
            instance.setCanceledOnTouchOutside(false); // 防止用户点击外部关闭
            instance.setCancelable(false); // 禁用返回键取消
        }

        return instance;
    }

    /**
     * Requests notices with the access token and a decoded constant as a signed JSON body. On a
     * response with code 200, each entry of the notice array is appended to noticeBuffer with a
     * trailing newline: notices A and B add the text A, newline, B, newline. Any other code is
     * shown through SdkUtils.showToast, and transport errors toast the login-failure text with the
     * exception.
     */
    public void fetchNotices(String accessToken) {
         String url = com.calrivo.sdk.helpers.SdkInitializer.noticeUrl;
        RequestParams params = new RequestParams(url);
        String appId = com.calrivo.sdk.helpers.SdkInitializer.appId ;

        Map<String, String> customHeaders = new HashMap<>();
        customHeaders.put(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), appId );
        RequestHeaderHelper.getInstance().addSignatureHeaders(activity, url,true, false,customHeaders, params);

        params.addBodyParameter(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), accessToken);
        params.addBodyParameter(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        params.setAsJsonContent(true);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(tag,com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+ex.toString());
                ToastUtils.show(activity.getString(R.string.sdk_login_fail)+ex.toString());
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+result);
                try{
                    JSONObject jsonObject =new JSONObject(result);
                    // The value is cast through Integer, so a missing key or a non-integer code
                    // throws, and the catch below only prints that exception.
                    int code = (int) jsonObject.get(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
                    String message = (String)jsonObject.get(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
                    String data = jsonObject.get(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})).toString();
                    if(code!=200){
                        SdkUtils.showToast(activity,code,message);
                    }else{
                        JSONObject dataObject = (JSONObject) jsonObject.get(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
                        String welcomeMessage = (String) dataObject.get(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
                        JSONArray notice = dataObject.getJSONArray(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
                        // An empty notice array leaves noticeBuffer unchanged.
                        if(notice.length()>0){
                            for(int i=0;i<notice.length();i++){
                                noticeBuffer.append(notice.getString(i)+"\n");
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Starts Google sign-in with the web client id from SDKConfigBean, tracking the login start
     * first. A returned id token is posted by loginWithGoogleToken. A sign-in failure is shown,
     * tracked and closes the progress. With an empty client id only a toast is shown.
     */
    public void loginWithGoogle() {
        String webClientId = SDKConfigBean.getInstance().getGpsinginKey();
        SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+webClientId);
        String sourceTag = com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
        com.calrivo.sdk.implement.SdkController.getInstance().trackLoginStart(this.activity, sourceTag);
        if(!TextUtils.isEmpty(webClientId)) {
            GoogleSignInHelper.getInstance().signIn(activity, webClientId, new GoogleLoginListener() {
                @Override
                public void onSuccess(String accountId, String idToken) {
                    loginWithGoogleToken(accountId, idToken);
                }

                @Override
                public void onFailed(String error) {
                    // An error containing the decoded substring is replaced by a fixed decoded
                    // message before it is shown and tracked.
                    if (error.contains(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}))) {
                        error = com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
                    }
                    ToastUtils.show(activity.getString(R.string.sdk_login_fail) + error);
                    SdkController.getInstance().trackLoginFailure(activity, sourceTag, error);
                    ProgressDialog2.dismissProgress();
                }
            });
        }else{
            ToastUtils.show(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        }

    }

    /**
     * Signs and posts a user-name and password login. It shows its own progress dialog, and its
     * success callback only stores the source tag, without calling onLoginResponse. The signature
     * covers just the five fields put into requestFields, in insertion order. The other body
     * fields, such as the AppsFlyer id, language, package and version code, are sent but not
     * signed.
     */
    private void submitCredentials(  String userName, String password){
        String sourceTag = com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
        String msg = this.activity.getString(R.string.sdk_loading);
        ProgressDialog2.showProgressWithMessage(this.activity, msg);
        String account=(String)PreferenceUtils.getDefaultPref(activity,com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),"");
        clientId = SdkUtils.getDeviceId(activity);
        String appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        String md5Password = SdkUtils.hashString(password);
        int versionCode = SdkUtils.getVersionCode(activity);
        // LinkedHashMap keeps insertion order, and the signature depends on that order, so
        // reordering these puts changes the signed string.
        requestFields = new LinkedHashMap<>();
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), userName );
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),md5Password );
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),appId );
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),appKey );
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), clientId );

        fieldOrder = new ArrayList<>();
        Iterator<String> iterator = requestFields.keySet().iterator();
        while (iterator.hasNext()){
            fieldOrder.add(iterator.next());
        }
        // Each field adds its key, a decoded separator, its value and a second decoded separator.
        // With fields k1=v1 and k2=v2 the string is k1, separator, v1, separator, k2, separator,
        // v2, separator, and signSalt is added at the end before hashing.
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<fieldOrder.size();i++){
            String key = fieldOrder.get(i);
            String value = requestFields.get(key);
            sb.append(key + com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}) +value+ com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        }
        // signSalt is the SdkInitializer value copied when this dialog was constructed.
        String sign = ShareUtils.hashToHex(sb.toString()+ signSalt);


        SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+sb.toString()+ com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+sign);
        SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+passwordLoginUrl);
        String lang = com.calrivo.sdk.implement.SdkController.getInstance().getLocaleTag();

        RequestParams params = new RequestParams(passwordLoginUrl);
        params.addHeader( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        // A new random token header is generated for every request.
        params.addHeader( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), SdkUtils.createRandomToken());

        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), userName );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),md5Password );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),appId );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),appKey );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), clientId );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), sign );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), appsFlyerUid  );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.helpers.SdkInitializer.appSecret  );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), account  );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), lang  );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), this.activity.getPackageName()  );
        // Concatenating with an empty string turns the int version code into its decimal text.
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), "" + versionCode);


        // This request is not marked as JSON content, unlike the signature-header requests, so its
        // body uses xUtils' default encoding.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+ex.toString());
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+result);
                com.calrivo.sdk.utils.PreferenceUtils.putDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), sourceTag);

            }
        });
    }

    /**
     * Replaces the listener that later callbacks read, so it should be set before a login flow
     * completes.
     */
    public  void setLoginListener(SDKLoginListener loginListener){
        this.loginListener= loginListener;
    }

    /**
     * Posts an Apple identity token as a JSON body with signature headers. It opens its own
     * progress dialog because it is called from the Apple sign-in callback. Success stores the
     * source tag and forwards the response to SdkController; an error goes to handleLoginError.
     */
    public void loginWithAppleToken(String tokenString) {
        String sourceTag = com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
        String msg = this.activity.getString(R.string.sdk_loading);
        ProgressDialog2.showProgressWithMessage(this.activity, msg);
        String signInUrl = com.calrivo.sdk.helpers.SdkInitializer.signInUrl ;
        clientId = SdkUtils.getDeviceId(activity);
        SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+signInUrl);
        com.calrivo.sdk.implement.SdkController.getInstance().trackLoginStart(this.activity, sourceTag);
        String appId = com.calrivo.sdk.helpers.SdkInitializer.appId ;

        Map<String, String> customHeaders = new HashMap<>();
        customHeaders.put(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), appId );

        RequestParams params = new RequestParams(signInUrl);
        RequestHeaderHelper.getInstance().addSignatureHeaders(this.activity, signInUrl,true, false,customHeaders, params);
        params.addBodyParameter(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        params.addBodyParameter(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), tokenString);
        params.addBodyParameter(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        params.setAsJsonContent(true);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+ex.toString());
                ProgressDialog2.dismissProgress();
                SdkController.getInstance().handleLoginError(activity, sourceTag, ex, loginListener);
            }
            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+result);
                com.calrivo.sdk.utils.PreferenceUtils.putDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), sourceTag);
                SdkController.getInstance().onLoginResponse(activity,result, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),sourceTag,loginListener);

            }
        });
    }

    String pendingToken ="";
    String pendingEmail ="";
    /**
     * Ordered fields to sign, rebuilt from scratch in each submitCredentials and
     * submitVerification call.
     */
    Map<String, String> requestFields;
    /**
     * Key order copied from requestFields; the signature loops read keys from this list.
     */
    List<String> fieldOrder;
    /**
     * appKey, appId and signSalt are copied from SdkInitializer when the instance is constructed,
     * so values set there afterwards are not seen by this dialog.
     */
    String appKey = com.calrivo.sdk.helpers.SdkInitializer.appKey;
    String appId = com.calrivo.sdk.helpers.SdkInitializer.appId;
    String signSalt =com.calrivo.sdk.helpers.SdkInitializer.appVersion;
    /**
     * Submits an emailed verification code. The signature covers app id, app key, device id and
     * email, in that order; the code, AppsFlyer id, saved account and language are sent unsigned.
     * Success stores a source tag and forwards the response to SdkController. Errors toast the
     * network-failure text and close the progress dialog.
     */
    public void submitVerification(String email, String code) {
        com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
        // This local variable shadows the verifyUrl field, so the field is left unchanged.
        String verifyUrl = com.calrivo.sdk.helpers.SdkInitializer.endpointM ;
        String appsFlyerID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        clientId = SdkUtils.getDeviceId(activity);
        String account = (String) com.calrivo.sdk.utils.PreferenceUtils.getDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), "");

        requestFields = new LinkedHashMap<>();
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),appId );
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),appKey );
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), clientId );
        requestFields.put( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), email );


        fieldOrder = new ArrayList<>();
        Iterator<String> iterator = requestFields.keySet().iterator();
        while (iterator.hasNext()){
            fieldOrder.add(iterator.next());
        }
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<fieldOrder.size();i++){
            String key = fieldOrder.get(i);
            String value = requestFields.get(key);
            sb.append(key + com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}) +value+ com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        }
        String lang = com.calrivo.sdk.implement.SdkController.getInstance().getLocaleTag();
        // The same key-separator-value concatenation and salt are used here as in
        // submitCredentials.
        String sign = ShareUtils.hashToHex(sb.toString() + signSalt);

        SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+sb.toString());
        // 打印请求 URL 日志
        SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+verifyUrl );

        RequestParams params = new RequestParams( verifyUrl );
        params.addHeader( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}));
        params.addHeader( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),SdkUtils.createRandomToken());
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),appId );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),appKey );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),clientId );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),email );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),sign );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), code );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), appsFlyerID );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), account  );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), lang  );

        // onCancelled and onFinished are empty here, so on success nothing in this callback closes
        // the progress dialog.
        x.http().post( params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+ ex.toString());
                ToastUtils.show(activity.getString(R.string.sdk_network_fail)+ com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+ ex.toString());
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+result);
                String sourceTag = com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
                com.calrivo.sdk.utils.PreferenceUtils.putDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), sourceTag);
                SdkController.getInstance().onLoginResponse(activity,result, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),sourceTag,loginListener);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        } );

    }

    /**
     * Posts a Google id token to the login endpoint read from SdkInitializer at call time, not
     * from the loginUrl field copy. The body holds a decoded type constant, the token and another
     * decoded constant, sent as JSON with signature headers. Success stores the source tag and
     * forwards the response; errors go to handleLoginError.
     */
    public void loginWithGoogleToken(String accountId,String idToken) {
        String sourceTag = com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{});
        String googleLoginUrl = com.calrivo.sdk.helpers.SdkInitializer.loginUrl ;
        clientId = SdkUtils.getDeviceId(activity);
        SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+googleLoginUrl );
        String appId = com.calrivo.sdk.helpers.SdkInitializer.appId ;

        Map<String, String> customHeaders = new HashMap<>();
        customHeaders.put(com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), appId );

        RequestParams params = new RequestParams( googleLoginUrl );
        // Signature headers are computed for this URL and must be added before the post, as in the
        // other signed requests.
        RequestHeaderHelper.getInstance().addSignatureHeaders(this.activity, googleLoginUrl,true, false,customHeaders, params);
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}) );
        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), idToken );

        params.addBodyParameter( com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})  );

        params.setAsJsonContent(true);



        x.http().post( params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+ex.toString());

                ProgressDialog2.dismissProgress();
                SdkController.getInstance().handleLoginError(activity, sourceTag, ex, loginListener);
            }

            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{})+result);
                com.calrivo.sdk.utils.PreferenceUtils.putDefaultPref(activity, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}), sourceTag);
                SdkController.getInstance().onLoginResponse(activity,result, com.calrivo.sdk.StringDecoder.decode(new byte[]{},new byte[]{}),sourceTag,loginListener);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation and onFinished both close the progress dialog, so it is closed
                // whatever the request outcome.
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
        } );
    }
}
