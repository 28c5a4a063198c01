/*
 * Shows a dialog that lets the signed-in user cancel their account, kept as one shared instance
 * per Activity. The dialog builds its layout from resources looked up by name and sends clicks
 * from four tagged views through onClick. One click opens a confirmation MessageDialog, and
 * confirming it calls requestCancelAccount, which posts a signed form request through xUtils. When
 * the server returns code 0, the dialog clears the stored preferences, notifies the exit listener
 * and closes the confirmation, this dialog and the AccountDialog. Any other outcome only shows a
 * toast.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CancelAccountDialog extends KeyboardAwareDialog implements View.OnClickListener {
    private final String logTag = SDKConstant.SDKTAG;
    /**
     * Holds the single live dialog; getInstance reuses it, and dismiss resets it to null so the
     * next call builds a new one.
     */
    private static CancelAccountDialog instance = null;
    private TextView tipsView;
    private Context context = null;
    private Activity activity = null;
    private View contentView;
    private SDKInterfaceExitListener exitListener;
    /**
     * These three values are read when the object is built, but requestCancelAccount reads them
     * again, so the request uses whatever SdkInitializer holds when it is sent.
     */
    private String appKey = SdkInitializer.appKey;
    private String signSalt = SdkInitializer.appVersion;
    private String appId = SdkInitializer.appId;
    /**
     * Rebuilt on every request; params keeps the pairs that are signed and keys keeps their order.
     */
    Map<String, String> params;
    List<String> keys;
    String userId = "";
    String mobile = "";
    String deviceId = "";
    /**
     * Set when the confirmation is opened; onSuccess dismisses it after a successful cancellation.
     */
    MessageDialog confirmDialog;

    /**
     * Private so callers go through getInstance; the theme is looked up by name, and the
     * application context is kept alongside the Activity.
     */
    private CancelAccountDialog(Activity activity, SDKInterfaceExitListener listener) {
        super(activity,
                ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        context = activity.getApplicationContext();
        this.activity = activity;
        this.exitListener = listener;
    }

    @Override
    public void dismiss() {
        // Clears the shared instance first so a later getInstance cannot return a dismissed
        // dialog.
        instance = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each branch matches the tag of one of the four views wired up in onCreate; a view with
        // no tag would throw here, because getTag() is called without a null check.
        if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Dismissal is skipped if the Activity is finishing and is posted to the UI thread.
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CancelAccountDialog.this.dismiss();//取消弹框
                    }
                });
            }
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String tips4 = this.activity.getString(R.string.sdk_cancel_account_tips4);
            SpannableString span =new SpannableString(tips4);
            // Confirming starts the request but leaves the confirmation open until a success
            // response closes it; declining closes only the confirmation.
            confirmDialog = new MessageDialog(this.activity, R.style.dialog, span, new MessageDialog.ResultListener() {
                @Override
                public void onResult(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        requestCancelAccount();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            confirmDialog.show();
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //取消弹框
                        AccountDialog.getInstance(activity).dismiss();
                        CancelAccountDialog.this.dismiss();
                    }
                });
            }
        } else if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //取消弹框
                        CancelAccountDialog.this.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated with a null parent, so its size comes from the LayoutParams given
        // to setContentView, whose width and height are dimension resources looked up by name.
        this.contentView = LayoutInflater.from(getContext()).inflate(ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null);
        this.setContentView(this.contentView, new LinearLayout.LayoutParams(ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));

        // tipsView must be found before initTips runs at the end of onCreate, because initTips
        // writes into it.
        this.tipsView = this.contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(this);
        this.contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(this);
        this.contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(this);
        this.contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(this);
        initTips();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static CancelAccountDialog getInstance(Activity activity, SDKInterfaceExitListener listener) {
        // A new dialog is made only when there is none or the Activity has changed; reusing one
        // for the same Activity keeps its first listener and ignores the new one.
        if (instance == null || instance.activity != activity) {
            instance = new CancelAccountDialog(activity, listener);
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }

    /**
     * Joins three strings and styles only the middle one as a link. If tips1 has 10 characters and
     * tips2 has 4, the span covers offsets 10 to 14. The span's onClick does nothing, so the link
     * is visual only.
     */
    private void initTips() {
        String tips1 = activity.getString(R.string.sdk_cancel_account_tips1);
        String tips2 = activity.getString(R.string.sdk_cancel_account_tips2);
        String tips3 = activity.getString(R.string.sdk_cancel_account_tips3);
        SpannableString spannableString = new SpannableString(tips1 + tips2 + tips3);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.rgb(86, 164, 255));
                ds.setUnderlineText(true);
            }
        }, tips1.length(), tips1.length() + tips2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsView.setText(spannableString);
        // LinkMovementMethod is needed for a ClickableSpan to receive touches at all.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void requestCancelAccount() {
        String endpoint = SdkInitializer.cancelAccountUrl;
        appKey = SdkInitializer.appKey;
        signSalt = SdkInitializer.appVersion;
        appId = SdkInitializer.appId;
        // Reads the saved values from default preferences and uses an empty string when a key is
        // missing.
        userId = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        mobile = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        deviceId = SdkUtils.getDeviceId(activity);
        // LinkedHashMap keeps insertion order, so the signed string follows the put order, which
        // matches the order of the body parameters below.
        params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mobile);
        keys = new ArrayList<String>();
        for (String key : params.keySet()) {
            keys.add(key);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // Each pair adds key, separator, value and terminator, all in map order, and sign
            // hashes this whole string.
            sb.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + params.get(key) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        String localeTag = SdkController.getInstance().getLocaleTag();
        // The signature is the hex hash of the joined pairs with signSalt appended to the end.
        String sign = ShareUtils.hashToHex(sb.toString() + signSalt);
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + sb.toString());

        // This local RequestParams hides the params field from here to the end of the method.
        RequestParams params = new RequestParams(endpoint);
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Each request gets a fresh random token header.
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), mobile);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), sign);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), localeTag);

        // The post is asynchronous, and the xUtils callbacks below do all of the result handling.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + error.toString());
                // A transport failure is shown to the user as the network-failure text followed by
                // the error.
                ToastUtils.showText(activity.getString(R.string.sdk_network_fail) + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.toString());
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The cast works only if the JSON value is an Integer; any other type throws,
                    // and the catch below reports it with the network-failure toast.
                    int code = (int) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                    // Zero means success. Preferences are cleared before the listener is told,
                    // then the dialogs close from the innermost outward.
                    if (code == 0) {//注销成功
                        PreferenceUtils.clearDefaultPrefs(activity);//清空所有缓存数据
                        if (exitListener != null) {
                            exitListener.exitSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));//注销成功回调接口
                        }
                        confirmDialog.dismiss();//关闭二次确认框
                        CancelAccountDialog.this.dismiss();//关闭本弹框
                        AccountDialog.getInstance(activity).dismiss();//关闭账号管理弹框
                        ToastUtils.showTextRes(R.string.sdk_cancel_account_success);
                    } else {
                        // Non-zero codes are passed to SdkUtils.showToast, which chooses the
                        // message.
                        SdkUtils.showToast(activity, code, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This also covers a malformed JSON body or a missing code field.
                    ToastUtils.showText(activity.getString(R.string.sdk_network_fail) + StringDecoder.decode(new byte[]{}, new byte[]{}) + e.toString());
                }
            }
        });

    }
}
