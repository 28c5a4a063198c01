/*
 * Bridges a WebView page and the native SDK. Methods marked with JavascriptInterface are exposed
 * to page script; the data getters gather values from SDK settings, stored preferences, device
 * data and the shared UserInfo record, then reply by evaluating script in the same WebView. The
 * other bridge methods report a payment result, a logout or a close request: they forward to the
 * listeners given at construction and dismiss the web dialog on the UI thread. Each data getter
 * dismisses the shared progress dialog in a finally block, whether or not the reply was sent.
 */
package com.calrivo.sdk.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.Javabean.UserInfo;
import com.calrivo.sdk.dialogs.ProgressDialog2;
import com.calrivo.sdk.dialogs.WebDialog;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.listener.GooglePayListener;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * webview javascript 跟 webview 通讯工具类
 *
 */
public class JsInterationUtils {

    static final String TAG = SDKConstant.SDKTAG;

    private static JsInterationUtils mInstance;

    private Activity mActivity;

    /**
     * Told through exitSuccess when the page reports a logout; when it is null, only that notice
     * is skipped.
     */
    private final SDKInterfaceExitListener mSwitchListener;

    private WebView mWebView;

    ImageButton mCloseButton;

    Map<String, String> mMap;

    private String strDialogBody;

    Map<String, String> map;
    List<String> keys;
    String shareCode = "";

    /**
     * Dialog that hosts the page; each close path dismisses it, and when it is null they only log.
     */
    WebDialog mWebviewDialog;
    /**
     * Receives the raw result string the page passes to callbackPayResult, with no parsing here.
     */
    GooglePayListener mPayListener;
    boolean isPay = false;

    /**
     * 支付信息
     */
    private String serverId;
    private String roleId;
    private String amount;
    private String productId;
    private String shopId;

    /**
     * Only stores references and registers nothing on the WebView. The listeners and the dialog
     * may be null, because each use checks them first, but the WebView is used directly by the
     * reply methods.
     */
    public JsInterationUtils(Activity activity, WebView webview, Map<String, String> map,
                             SDKInterfaceExitListener switchListener, GooglePayListener listener, WebDialog mWebviewDialog) {
        mActivity = activity;
        this.mWebView = webview;
        this.mWebviewDialog = mWebviewDialog;
        this.mSwitchListener = switchListener;
        this.mMap = map;
        this.mPayListener = listener;
    }

    @JavascriptInterface
    public void getBaseUrl() {

        // The reply is just the platform host string from SdkInitializer, not JSON like the other
        // getters.
        String url = SdkInitializer.platformHost;
        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{},
                new byte[]{}));
        try {
            // callReturnUrlInfo only queues the script on the WebView, so the finally block can
            // dismiss the progress dialog before the page has received the value.
            callReturnUrlInfo(mWebView, url);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ProgressDialog2.dismissProgress();

        }
    }

    /**
     * 获取支付信息.
     */
    @JavascriptInterface
    public void getPayInfo() {

        // Pay data comes from three places: SDK settings, preferences read with an empty-string
        // default so missing keys never give null, and the shared UserInfo singleton that holds
        // the current order.
        String app_id = SdkInitializer.appId;
        String channel = (String) PreferenceUtils.getDefaultPref(mActivity,
                StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String limei = (String) PreferenceUtils.getDefaultPref(mActivity,
                StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String advid = (String) PreferenceUtils.getDefaultPref(mActivity,
                StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        String deviceNo = SdkUtils.getDeviceId(mActivity);
        String deviceInfo = DeviceInfo.getDeviceInfo(mActivity);
        // Joins the device id and the device description, with fixed text around each, into one
        // string value.
        String device_info = StringDecoder.decode(new byte[]{},
                new byte[]{}) + deviceNo + StringDecoder.decode(new byte[]{},
                new byte[]{}) + deviceInfo;

        // These UserInfo fields may be null if no order was set; they are put into the map as they
        // are.
        String role_id = UserInfo.getUserinfoInstance().getRoleId();
        String product_id = UserInfo.getUserinfoInstance().getProductId();
        String gameTradeNo = UserInfo.getUserinfoInstance().getGameTradeNo();
        String extra = UserInfo.getUserinfoInstance().getExtra();
        String serverId = UserInfo.getUserinfoInstance().getServerId();

        String orderMoney = UserInfo.getUserinfoInstance().getOrderMoney();
        String productName = UserInfo.getUserinfoInstance().getProductName();
        String currency = UserInfo.getUserinfoInstance().getSymbol();

        // A LinkedHashMap keeps insertion order for anything that iterates it while building the
        // JSON. If two puts used the same key, the key would keep its first position but take the
        // later value.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), channel);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), limei);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), advid);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), app_id);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), device_info);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), product_id);

        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), gameTradeNo);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extra);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), serverId);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), role_id);

        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), productName);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), currency);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), orderMoney);

        // Any failure while building the JSON is only printed. If it happens before the reply is
        // posted, the page gets nothing, but the finally block still dismisses the progress
        // dialog.
        try {
            JSONObject json = JsonUtils.stringMapToJson(map);

            String json_info = json.toString();

            callReturnPayInfo(mWebView, json_info);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ProgressDialog2.dismissProgress();
        }


    }

    @JavascriptInterface
    public void getUserInfo() {
        // Same pattern as getPayInfo with a smaller set of fields: channel and one more stored
        // value, the app id and the combined device info, with no order data.
        String app_id = SdkInitializer.appId;
        String channel = (String) PreferenceUtils.getDefaultPref(mActivity,
                StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String limei = (String) PreferenceUtils.getDefaultPref(mActivity,
                StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        String deviceNo = SdkUtils.getDeviceId(mActivity);
        String deviceInfo = DeviceInfo.getDeviceInfo(mActivity);
        String device_info = StringDecoder.decode(new byte[]{},
                new byte[]{}) + deviceNo + StringDecoder.decode(new byte[]{},
                new byte[]{}) + deviceInfo;

        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), channel);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), limei);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), app_id);
        map.put(StringDecoder.decode(new byte[]{},
                new byte[]{}), device_info);

        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{},
                new byte[]{}));

        // As in getPayInfo, a failure leaves the page without a reply while the progress dialog is
        // still dismissed.
        try {
            JSONObject json = JsonUtils.stringMapToJson(map);

            String json_info = json.toString();

            callReturnUserInfo(mWebView, json_info);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ProgressDialog2.dismissProgress();
        }

    }

    @JavascriptInterface
    public void callbackPayResult(String result) {
        // JavascriptInterface methods run on a WebView background thread, not the UI thread. So
        // the pay listener is called on that thread, and only the dialog dismissal is moved to the
        // UI thread.
        SdkUtils.logDebug(TAG,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        // With no activity, neither the listener call nor the dismissal happens, and the result is
        // dropped.
        if (mActivity != null) {
            if (mPayListener != null) {
                mPayListener.onResult(result);

            }
            // Dismissal is queued after the listener call returns, so the dialog is still showing
            // while the listener runs.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (mWebviewDialog != null) {
                        mWebviewDialog.dismiss();
                    } else {
                        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void logoutSuccess() {
        SdkUtils.logDebug(TAG,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Stored default preferences are cleared and the exit listener notified only
                    // when the dialog exists; with a null dialog, the logout is just logged and
                    // nothing is cleared.
                    if (mWebviewDialog != null) {

                        PreferenceUtils.clearDefaultPrefs(mActivity);

                        if (mSwitchListener != null) {

                            mSwitchListener.exitSuccess(StringDecoder
                                    .decode(new byte[]{},
                                            new byte[]{}));
                        }

                        // Dismissal comes last, after the preferences have been cleared and the
                        // listener has returned.
                        mWebviewDialog.dismiss();

                    } else {
                        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        SdkUtils.logDebug(TAG,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (mWebviewDialog != null) {
                        mWebviewDialog.dismiss();

                    } else {
                        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    }
                }
            });
        }
    }

    /**
     * Posts to the WebView's message queue so that evaluateJavascript runs on the UI thread, as
     * WebView requires, even when called from the bridge thread. The info text is inserted between
     * fixed script pieces without escaping, so it must already be valid in that position, here the
     * JSON text, and the value the script returns is ignored.
     */
    public void callReturnPayInfo(final WebView webView, final String info) {

        SdkUtils.logDebug(TAG,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) + info);
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(StringDecoder.decode(new byte[]{},
                            new byte[]{}) + info +
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Same posting scheme as callReturnPayInfo, with different fixed script around the user JSON;
     * the returned value is ignored.
     */
    public void callReturnUserInfo(final WebView webView, final String info) {

        SdkUtils.logDebug(TAG,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) + info);
        webView.post(new Runnable() {
            @Override
            public void run() {

                if (webView != null) {
                    webView.evaluateJavascript(StringDecoder.decode(new byte[]{},
                            new byte[]{}) + info
                            + StringDecoder.decode(new byte[]{},
                            new byte[]{}), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Same scheme again, but info is the bare host string rather than JSON, inserted without
     * escaping, so the fixed text around it has to supply any quoting.
     */
    public void callReturnUrlInfo(final WebView webView, final String info) {

        SdkUtils.logDebug(TAG,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) + info);
        webView.post(new Runnable() {
            @Override
            public void run() {

                if (webView != null) {
                    webView.evaluateJavascript(StringDecoder.decode(new byte[]{},
                            new byte[]{}) + info
                            + StringDecoder.decode(new byte[]{},
                            new byte[]{}), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }
        });
    }
}
