/*
 * Shows a modal dialog where the user enters an emailed verification code, and runs the xUtils
 * network calls around it. sendEmailCode stores the mode and address, signs the request with a
 * hash over sorted fields and posts it. Only a response code of 200 calls show(), which builds the
 * views on first display and clears the code field each time. When the code view reports a
 * complete code, the stored mode selects verifyCode, which passes the reply to SdkController as a
 * login, or bindAccount, which saves the returned key fields in default preferences and closes
 * this and two other dialogs. getInstance keeps one instance per Activity, and mMode and
 * mEmailAddress are state shared by the code listener, the resend click and the requests.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivo.sdk.Javabean.LoginJsonInfo;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.RequestHeaderHelper;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.SDKLoginListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.DeviceInfo;
import com.calrivo.sdk.utils.JsonUtils;
import com.calrivo.sdk.utils.LoadingIndicator;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.views.VerificationCodeView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The private constructor means instances come only from getInstance; the dialog handles clicks on
 * its own resend and back views.
 */
public class VerifyCodeDialog extends KeyboardAwareDialog implements View.OnClickListener {

    /**
     * Cached dialog; getInstance replaces it whenever a different Activity is passed, so it always
     * belongs to the last Activity given.
     */
    private static VerifyCodeDialog sInstance;
    /**
     * Set once in the constructor and used for strings, preferences, Glide, the loading indicator
     * and posting work to the UI thread.
     */
    private Activity mActivity = null;
    WebView mWebView = null;
    RelativeLayout mRootLayout = null;
    LoadingIndicator mLoadingIndicator;
    private final String TAG = SDKConstant.SDKTAG;
    private View mRootView;
    VerificationCodeView verificationCodeView;
    /**
     * Holds the last complete code reported by the code view.
     */
    private String mCode;
    private EditText mPhoneEditText;
    private TextView mgetCodeTv;
    private ImageView mBackTv;
    private TextView mCodeText;
    private EditText mCodeEditText;
    private SDKLoginListener mLoginListener;
    /**
     * Written by sendEmailCode, then read by the code listener to choose between verifyCode and
     * bindAccount, and resent on a resend click; it must be set before a code completes, since the
     * listener calls mMode.equals.
     */
    private String mMode;
    /**
     * Written by sendEmailCode; shown in the prompt in onStart and sent in the body of all three
     * requests.
     */
    private String mEmailAddress;
    Map<String, String> mExtras;
    List<String> mMerchList;
    MessageDialog mPhoneMessageDialog;
    private ImageView mtitleLogo;
    int mRetryCount;
    private EditText mEmail;
    private EditText mAccount;
    private EditText mName;
    private EditText mPassword;
    private String mAccountEt;
    private EditText[] mEtCodes = new EditText[6];
    private String mInputCode = "";
    private boolean mIsVerifying = false;
    public void onDismissed() {
    }

    @Override
    public void dismiss() {
        // After the dialog closes, hideLoading also removes the indicator anchored to the resend
        // view; this relies on showLoading having assigned mLoadingIndicator, which onStart does
        // on every display.
        super.dismiss();
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by the tags set on them in the layout, and a resend must first pass
        // SdkUtils.passesRateLimit, or the click does nothing.
        if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (SdkUtils.passesRateLimit()) {
                // The resend reuses the stored mode and address, and the progress dialog opened
                // here is closed by the sendEmailCode callbacks.
                showLoading();
                String loadMsg = mActivity.getString(R.string.sdk_loading);
                ProgressDialog2.showProgressWithMessage(mActivity, loadMsg);
                sendEmailCode(mMode, mEmailAddress);

            }
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // The back view hides the indicator and closes the dialog.
            hideLoading();
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // setSoftInputMode replaces the whole mode value, so after these two calls the window is
        // left with adjust-pan only.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Layout, width and height are looked up by resource name through ShareUtils at runtime,
        // and the root view is given that fixed pixel size.
        int layoutId = ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        mRootView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        int width = ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        int height = ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        setContentView(mRootView, layoutParams);
        // Text and image views are found by tag, while the code input view is found through the
        // dialog's findViewById by id.
        mCodeText  = mRootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        mBackTv = mRootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        verificationCodeView = findViewById(R.id.verificationCodeView);
        mgetCodeTv = mRootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Both the resend and back views route to onClick, which tells them apart by tag.
        mgetCodeTv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mtitleLogo = mRootView.findViewById(R.id.title_logo);
        // Glide loads the configured title logo into the header image, bound to the host Activity.
        Glide.with(mActivity).load(SDKConfigBean.getInstance().getTitleLogo()).into(mtitleLogo);
        // Must run after verificationCodeView has been assigned above, since it registers on that
        // view.
        setupCodeListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show(), so the indicator is shown and the code input cleared each
        // time the dialog opens, including after a resend.
        showLoading();
        verificationCodeView.setInputData("");
        String text = mActivity.getString(R.string.sdk_yzm_tips1);
       // The prompt is the localized tip, a tab, then the address stored by sendEmailCode.
       String resultString = text + "\t" + mEmailAddress;
        mCodeText.setText(resultString);
        // Reads a stored account value from default preferences, with an empty string when none is
        // saved.
        mAccountEt = (String) PreferenceUtils.getDefaultPref(mActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");

    }

    /**
     * Posts the stored address, the entered code and two fixed fields; a success is treated as a
     * finished login and closes the dialog.
     */
    public void verifyCode(String code){
        String url = SdkInitializer.verifyCodeUrl;
        // This login type is saved to preferences on success and passed to SdkController on both
        // success and error.
        String loginType = StringDecoder.decode(new byte[]{}, new byte[]{});
        SdkUtils.getDeviceId(mActivity);


        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        String appId = SdkInitializer.appId;
        Map<String, String> headers = new HashMap<>();
        // The app id header map goes to addSignatureHeaders together with the params, so the
        // helper sets the request headers.
        headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams params = new RequestParams(url);

        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), mEmailAddress);
       params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        RequestHeaderHelper helper = RequestHeaderHelper.getInstance();
        // The fourth flag is false here and in sendEmailCode, but true in bindAccount.
        helper.addSignatureHeaders(mActivity, url, true, false, headers, params);
        // Sends the body parameters as a JSON object rather than form fields.
        params.setAsJsonContent(true);
        params.toJSONString();

        // xUtils calls onFinished after success, error or cancel, so the progress dismissal there
        // covers every outcome.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                // The login type is stored before SdkController handles the reply and notifies the
                // login listener.
                PreferenceUtils.putDefaultPref(mActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), loginType);
                SdkController.getInstance().onLoginResponse(mActivity, result, StringDecoder.decode(new byte[]{}, new byte[]{}), loginType,  mLoginListener) ;
                // Dismissal is posted to the UI thread and skipped when the host Activity is gone
                // or finishing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                // Clears the entered digits so the user can type the code again after a failed
                // request.
                verificationCodeView.resetInput();
                ProgressDialog2.dismissProgress();
                // Error handling is passed on with the same login type and listener as the success
                // path.
                SdkController.getInstance().handleLoginError(mActivity,loginType,ex,mLoginListener);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
        });
    }


    public void showLoading() {
        // The indicator is anchored to the resend view, and the static visible flag keeps a second
        // display call from running while one is already showing.
        mLoadingIndicator = LoadingIndicator.show(mActivity, mgetCodeTv, "");
        if (!LoadingIndicator.visible) {
            mLoadingIndicator.display();
        }
    }

    public void setupCodeListener(){
        // onCodeComplete fires once the code view holds a full code; a mode matching neither
        // constant makes no request.
        verificationCodeView.setOnVerificationCodeCompleteListener(new VerificationCodeView.OnVerificationCodeCompleteListener() {
            @Override
            public void onCodeComplete(String code) {
                mCode = code;
                if (mMode.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    verifyCode(code);
                    // Tracking runs after verifyCode has only started its asynchronous post, so it
                    // is recorded before any reply.
                    SdkController.getInstance().trackLoginStart(mActivity , StringDecoder.decode(new byte[]{}, new byte[]{}));

                } else if (mMode.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    bindAccount(code);

                }


            }

            @Override
            public void onCodeChanged(String code) {
            }
        });
    }


    /**
     * Reuses the cached dialog for the same Activity; otherwise it makes a new one for the new
     * Activity and drops the reference to the old one.
     */
    public static VerifyCodeDialog getInstance(Activity activity){
        if (sInstance == null || sInstance.mActivity != activity){
            sInstance = new VerifyCodeDialog(activity);
            // Outside taps and the back key do not close the dialog, so it is closed through the
            // back view, the success paths or an explicit dismiss().
            sInstance.setCanceledOnTouchOutside(false);
            sInstance.setCancelable(false);
        }

        return sInstance;
    }


    private VerifyCodeDialog(Activity activity) {
        // The dialog theme is also resolved by resource name.
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mActivity = activity;
    }
    /**
     * Set this before a code is entered; verifyCode and bindAccount pass whatever listener is
     * stored, null included.
     */
    public void setLoginListener(SDKLoginListener loginListener) {
        this.mLoginListener = loginListener;

    }

    public void hideLoading() {
        mLoadingIndicator.dismiss();
    }

    // Joins the encoded parameters, appends the key and hashes the result
    public String signParams(Map<String, String> payload) {
        // This key is appended after the joined pairs and goes into the hash along with them.
        String appKey = StringDecoder.decode(new byte[]{}, new byte[]{});

        try {
            StringBuilder sb = new StringBuilder();
            // Pairs are joined in the map's iteration order; sendEmailCode passes a TreeMap, so
            // keys come out sorted and the order is the same on every call.
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                // The separator goes before every pair except the first, so an empty map yields
                // just the appended key.
                if (sb.length() > 0) {
                    sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // Keys and values are URL-encoded with the charset named here; an unknown charset
                // name throws and ends in the empty-string return.
                sb.append(URLEncoder.encode(entry.getKey(), StringDecoder.decode(new byte[]{}, new byte[]{})))
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(URLEncoder.encode(entry.getValue(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
            // Both replacements act on the whole joined string after encoding, so they also apply
            // to the appended key.
            String concatenatedString = sb.append(appKey).toString()

                    .replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

            // The digest algorithm is chosen by name; an unknown name throws
            // NoSuchAlgorithmException and returns "".
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            byte[] hashBytes = digest.digest(concatenatedString.getBytes(StandardCharsets.UTF_8));

            // Convert bytes to hex
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                // Masking with 0xff turns a signed byte into 0 to 255: byte -1 becomes 255, giving
                // "ff" instead of "ffffffff", and byte 10 gives "a", which is padded to "0a" so
                // each byte takes two hex digits.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns an empty string instead of throwing, and the caller still sends
            // the request with that value as its signature.
            return "";
        }
    }

    public void sendEmailCode(String mode, String email){
        // Mode and address are stored before the request so that show(), onStart, the code
        // listener and later resends all read the same values.
        mMode = mode;
        mEmailAddress = email;

        String url = SdkInitializer.sendCodeUrl;
        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);

        // The same timestamp and nonce go into the signed map and the header text, so the server
        // can rebuild the hash.
        long timestamp = System.currentTimeMillis();
        String nonce = DeviceInfo.generateRandomString();
        // A TreeMap keeps the keys sorted for signParams.
        Map<String, String> map = new TreeMap<>();
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mEmailAddress);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mMode);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nonce);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp+"");
        String signature = signParams(map);

        // The header value joins fixed labels with the signature, the timestamp in milliseconds
        // and the nonce.
        String signTxt = StringDecoder.decode(new byte[]{}, new byte[]{}) + signature +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + timestamp + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                nonce;

        String appId = SdkInitializer.appId;
        Map<String, String> headers = new HashMap<>();
        headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams params = new RequestParams(url);

        RequestHeaderHelper helper = RequestHeaderHelper.getInstance();
        helper.addSignatureHeaders(mActivity, url, true, false, headers, params);
        // The signature header is added after the helper has set its own headers on the params.
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), signTxt);

        // The body carries only address and mode; the nonce and timestamp travel only in the
        // signed header.
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), mEmailAddress);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), mMode);
        params.setAsJsonContent(true);
        params.toJSONString();


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ProgressDialog2.dismissProgress();
                SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // JSONObject.get returns Object, so these casts throw ClassCastException if
                    // the server sends, say, "200" as a string, and get throws if a key is
                    // missing; either case lands in the catch below.
                    int code = (int) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String messageCode = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    JSONObject data = (JSONObject) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The dialog opens only for code 200; any other code shows the server message
                    // through SdkUtils.showToast instead.
                    if (code == 200){
                        String isBound = (String) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ((Integer) data.get(StringDecoder.decode(new byte[]{}, new byte[]{}))).intValue();
                        // When the bound flag matches, a tip is shown, and the dialog still opens
                        // afterwards.
                        if (isBound.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                            ToastUtils.show(R.string.sdk_yzm_tips4);
                        }

                        // show() triggers onCreate on first display and onStart on every display.
                        show();
                    }else{
                        SdkUtils.showToast(mActivity, code, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast joins the network-failure text with the exception's text.
                    ToastUtils.show(mActivity.getString(R.string.sdk_network_fail) + e.toString());
                }
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                ProgressDialog2.dismissProgress();
                // Unlike the other two requests, the error passes an empty login type and no
                // listener.
                SdkController.getInstance().handleLoginError(mActivity, "", ex,null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
        });
    }


    public void bindAccount(String code) {
        // This login type is used only by the error path of this request.
        String loginType = StringDecoder.decode(new byte[]{}, new byte[]{});
        String url = SdkInitializer.bindAccountUrl;
        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        String appId = SdkInitializer.appId;
        Map<String, String> headers = new HashMap<>();
        headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams params = new RequestParams(url);
        RequestHeaderHelper helper = RequestHeaderHelper.getInstance();
        // The fourth flag is true here, unlike in verifyCode and sendEmailCode.
        helper.addSignatureHeaders(mActivity, url, true, true, headers, params);

        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), mEmailAddress);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        params.setAsJsonContent(true);
        params.toJSONString();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response carries the MAC key, so only its length is logged
                SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + result.length());

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (int) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String messageCode = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // This preference is written before the code is checked, so any reply with the
                    // three fields sets it, failures included.
                    PreferenceUtils.putDefaultPref(mActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (code == 200){
                        // On 200 the whole reply is parsed again into LoginJsonInfo to read the
                        // typed data fields.
                        LoginJsonInfo loginResponse = JsonUtils.fromJson(result, LoginJsonInfo.class);
                        LoginJsonInfo.Data data = loginResponse.getData();
                        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + data.getKid());
                        String kid = data.getKid();
                        String tokenType = data.getTokenType();
                        String macKey = data.getMacKey();
                        data.getMacAlgorithm();
                        int expiredAt = data.getExpiredAt();
                        int autoRefreshAt = data.getAutoRefreshAt();
                        ToastUtils.show(R.string.sdk_bind_success);
                        // The key id, MAC key, the two int timestamps and the token type are each
                        // saved to default preferences.
                        PreferenceUtils.putDefaultPref(mActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), kid);
                        PreferenceUtils.putDefaultPref(mActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), macKey);
                        PreferenceUtils.putDefaultPref(mActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), expiredAt);
                        PreferenceUtils.putDefaultPref(mActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), autoRefreshAt);
                        PreferenceUtils.putDefaultPref(mActivity, StringDecoder.decode(new byte[]{}, new byte[]{}), tokenType);
                        // Once the Activity is alive, this dialog, the email feedback dialog and
                        // the login dialog are all closed on the UI thread.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    EmailFeedbackDialog.getInstance(mActivity).dismiss();
                                    LoginDialog2.getInstance(mActivity, false).dismiss();
                                }
                            });
                        }

                    }else{
                        SdkUtils.showToast(mActivity, code, message);
                    }

                } catch (Exception e) {
                    // Parse and cast failures are only printed here, with no toast and no listener
                    // call.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                // On a network error the input is cleared and the error is passed on with this
                // request's login type and listener.
                verificationCodeView.resetInput();
                ProgressDialog2.dismissProgress();

                SdkController.getInstance().handleLoginError(mActivity,loginType,ex,mLoginListener);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
        });
    }

}
