/*
 * Public entry object that a host app calls for SDK setup, login, sharing, payment and lifecycle
 * events. APPInit runs at application start and, in the main process only, sets up Firebase Remote
 * Config defaults, toasts and xUtils. Most other methods hand their arguments to the SdkController
 * singleton, or to GooglePayHelper for product prices. Overridden methods call the MyJavaInterface
 * version first and then forward. readXml copies a JSON value from Remote Config into the instance
 * fields and the static adjustMap.
 */
package com.calrivo.sdk.Interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrivo.sdk.Javabean.SdkPayInfo;
import com.calrivo.sdk.Javabean.ShareInfo;
import com.calrivo.sdk.Javabean.UpdateInfo;
import com.calrivo.sdk.Javabean.WebInfo;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.GooglePayHelper;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.BaseListener;
import com.calrivo.sdk.listener.GooglePayListener;
import com.calrivo.sdk.listener.OpenActivityListener;
import com.calrivo.sdk.listener.SDKBalanceListener;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.listener.SDKInterfaceInitListener;
import com.calrivo.sdk.listener.SDKInterfaceLogoutListener;
import com.calrivo.sdk.listener.SDKInterfacePayListener;
import com.calrivo.sdk.listener.SDKInterfaceShareListener;
import com.calrivo.sdk.listener.SDKLoginListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.toast.style.TextToastStyle;
import com.calrivo.sdk.utils.JsonUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;

import app2.AppContext;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class MyExternalInterface extends MyJavaInterface {


    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static MyExternalInterface mInstance;

    private String TAG = SDKConstant.SDKTAG;
    /**
     * Empty strings until readXml parses the remote JSON; each keeps its value if a later key in
     * that parse fails.
     */
    String appToken     ="";
    String secret1      ="";
    String secret2      ="";
    String secret3      ="";
    String secret4      ="";
    String secret5      ="";
    /**
     * Stays null until readXml parses a nested JSON string into it, and is shared by all instances
     * because it is static.
     */
    public static Map<String,String> adjustMap =null;
    public static MyExternalInterface getInstance(){
        if (mInstance == null)
            mInstance = new MyExternalInterface();
        return mInstance;
    }

    /**
     * Sets the application on AppContext before the process check, so secondary processes still
     * get it but skip all later setup.
     */
    public void APPInit(Application application ) {
        AppContext.setApplication(application);
        String processName = SdkUtils.getCurrentProcessName(application);  // 获取当前进程名
        if (!application.getPackageName().equals(processName)) {
            return; // 非主进程直接返回，不执行后续初始化
        }

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 1000 second minimum interval, a fetch within about 16.7 minutes of the last
        // successful one is served from the cached values.
        firebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1000)
                .build());
        String resourceName =StringDecoder.decode(new byte[]{}, new byte[]{});
        // getIdentifier looks the resource up by decoded name and type in the host app's own
        // package and returns 0 when it is absent.
        int id =application.getApplicationContext().getResources().getIdentifier(resourceName, StringDecoder.decode(new byte[]{}, new byte[]{}), application.getApplicationContext().getPackageName());
        if (id == 0 ) {
            //找不到时使用SDK自带的默认配置
            id = R.xml.my_config_defaults;
        }
        // id is nonzero by this point, so getResourceEntryName can name either the host resource
        // or the SDK default.
        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + id +  StringDecoder.decode(new byte[]{}, new byte[]{}) +application.getApplicationContext().getResources().getResourceEntryName(id));
        firebaseRemoteConfig.setDefaultsAsync(id);

        // fetchAndActivate runs in the background and its Task is not awaited, so values read
        // right after this may still be the defaults.
        firebaseRemoteConfig.fetchAndActivate();

        ToastUtils.init(application); // 首先完成 Toast 的初始化。
        // Starts the xUtils library with the application context.
        x.Ext.init( application  );
        ToastUtils.setStyle(new TextToastStyle());
    }

    /**
     * Despite its name, this forwards to SdkController.exitGame with the given listener.
     */
    public void SDKAccountManage(Activity activity, SDKInterfaceExitListener logoutListener) {
        SdkController.getInstance().exitGame(activity, logoutListener);
    }

    public void SDKBindEmail(Activity activity, String email, String gamerId, BaseListener listener) {
        SdkController.getInstance().bindAccount(activity, email, gamerId, listener);
    }

    public void SDKBindFacebook(Activity activity, BaseListener listener) {
        SdkController.getInstance().bindFacebook(activity, listener);
    }

    public void SDKBindTwitter(Activity activity, BaseListener listener) {

    }

    public String SDKCurrentLanguage() {
        return SdkController.getInstance().getLocaleTag();
    }

    public void SDKEventPoints(Context context, String name, Map<String, String> params) {
        SdkController.getInstance().trackEvent(context, name, params);
    }

    public void SDKFacebookShare(Activity activity, ShareInfo shareInfo, SDKInterfaceShareListener listener) {
        SdkController.getInstance().share(activity, shareInfo, listener);
    }

    public void SDKFacebookSharePicture(Activity activity, ShareInfo shareInfo, Bitmap bmp, SDKInterfaceShareListener listener) {
        SdkController.getInstance().shareWithBitmap(activity, shareInfo, bmp, listener);
    }

    public void SDKFacebookShareVideo(Activity activity, ShareInfo shareInfo, File file, SDKInterfaceShareListener listener) {
        SdkController.getInstance().shareWithFile(activity, shareInfo, file, listener);
    }

    public void SDKFloatClose(Activity activity,WebInfo webInfo) {
        SdkController.getInstance().showFloatWeb(activity, webInfo);
    }

    /**
     * json must be non-null; it is read as a JSON object whose values become strings for the
     * support screen.
     */
    public void SDKHelpCenter(Context context, String json) {
        Map<String, String> eventParams = JsonUtils.fromJsonMap(json.toString(), String.class);
        SdkController.getInstance().showSupport(context, eventParams);
    }

    @Override
    public void SDKInit(Activity activity, String platformHost, SDKInterfaceInitListener listener) {
        super.SDKInit(activity, platformHost, listener);

        String configValue = SdkUtils.getMetaDataString(activity,  StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(configValue)) {
            configValue = SdkUtils.getAssetProperty(activity,StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // Drops exactly one trailing character when the host ends with the decoded suffix, so a
        // host of length 20 becomes length 19; a null host throws here.
        if( platformHost.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))){
            platformHost = platformHost.substring(0, platformHost.length()-1);
        }
        // init receives the trimmed host and config value before the push token is registered.
        SdkController.getInstance().init(activity, platformHost, configValue, listener);
        SdkController.getInstance().registerPushToken(activity);


        // Runs the same onNewIntent path the host would call, which here only reaches the parent
        // class.
        onNewIntent(activity);

    }

    public boolean SDKIsPc(Context context) {
        return SdkController.getInstance().isFeatureAvailable(context);

    }

    public boolean SDKIsShowPoints(Context context) {
        return SdkController.getInstance().isDeviceMarked(context);
    }

    /**
     * Passes an empty link, leaving the choice of target to openPointsLink.
     */
    public void SDKLaunchBrowser(Context context) {
        SdkController.getInstance().openPointsLink(context, "");
    }

    public void SDKLogOut(Activity activity, boolean confirmFirst, SDKInterfaceExitListener exitListener) {
        SdkController.getInstance().exitSdk(activity, confirmFirst, exitListener);
    }

    /**
     * Holds the listener from the latest SDKLogin call.
     */
    private SDKLoginListener mListener;
    @Override
    public void SDKLogin(Activity activity, SDKLoginListener listener) {
        super.SDKLogin(activity, listener);

        mListener=listener;

        SdkController.getInstance().checkAgreement(activity, new BaseListener() {
            @Override
            public void onFail(int i, String info) {
                SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onSuccess(int i, String info) {
                SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SdkController.getInstance().login(activity, listener);
            }
        });

    }

    @Override
    public void SDKLogout(SDKInterfaceLogoutListener listener, Activity activity, String channel) {
        super.SDKLogout(listener, activity, channel);
        // Runs the parent logout first, then tells SdkController so it can report to the listener.
        SdkController.getInstance().notifyLogout(activity, listener);
    }

    public void SDKProtocol(Activity activity, BaseListener listener) {
        SdkController.getInstance().checkAgreement(activity, listener);
    }

    /**
     * Only the grant results are forwarded; no request code or permission names reach
     * SdkController.
     */
    public void SDKRequestPermissionsResult(int[] grantResults) {
        SdkController.getInstance().handlePermissionResult(grantResults);
    }

    public void SDKShowCancelAccount(final Activity activity, final SDKInterfaceExitListener switchListener) {
        // Posts to the UI thread so the dialog is created there whatever thread called; on the UI
        // thread Android runs it at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkController.getInstance().showExitDialog(activity, switchListener);
            }
        });

    }

    public void SDKShowFloat(Activity activity, WebInfo webInfo, SDKInterfaceExitListener exitListener) {
        SdkController.getInstance().showFloatView(activity, webInfo,exitListener);
    }

    public void SDKTWShare(Activity activity, String content, String imgPath, Uri imgUri) {
        // Checks that a decoded package is installed before sharing, and shows a toast instead
        // when it is not.
        boolean isInstalled = SdkUtils.isPackageInstalled(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (isInstalled) {
            SdkController.getInstance().shareToTwitter(activity, content, imgPath, imgUri);
        } else {
            ToastUtils.show(R.string.sdk_twitter_not_installed);
        }

    }

    public void SDKisOpenActive(Context context, UpdateInfo updateInfo, OpenActivityListener listener) {
        SdkController.getInstance().checkOpenActivity(context, updateInfo, listener);
    }

    /**
     * Clears history and cache, including disk files, detaches the view, then loads a decoded URL;
     * the cast requires the parent to be a ViewGroup.
     */
    public void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);

            ViewParent parent = webView.getParent();

            if (parent != null) {

                ((ViewGroup) parent).removeView(webView);

            }
            webView.loadUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Turns SdkUtils debug logging on or off for the whole SDK.
     */
    public void isStartLog(boolean boo) {
        SdkUtils.setDebugEnabled(boo);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, BaseListener pay) {
        super.onActivityResult(activity, requestCode, resultCode, data, pay);
        SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        SdkController.getInstance().onActivityResult(activity, requestCode, resultCode, data, pay);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        SdkController.getInstance().dismissDialogs(activity);

    }

    @Override
    public void onNewIntent(Activity activity) {
        super.onNewIntent(activity);

    }

    @Override
    public void onStart(Activity activity,String AppsFlyerDevKey2) {
        super.onStart(activity,AppsFlyerDevKey2);
        SdkController.getInstance().onStartHook(activity);
    }

    @Override
    public void onStop(Activity activity, String AppsFlyerDevKey2) {
        super.onStop(activity, AppsFlyerDevKey2);
        SdkController.getInstance().logLifecycle(activity);
    }

    /**
     * Reads one decoded key from Remote Config and parses it as JSON. A missing key makes
     * getString throw JSONException; the catch prints the trace, and fields set before that point
     * keep their new values.
     */
    public void readXml(Application application) {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            firebaseRemoteConfig.fetchAndActivate();
            String defaultKey1 = StringDecoder.decode(new byte[]{}, new byte[]{});
            String json = firebaseRemoteConfig.getString(defaultKey1);
            // 配置中含有密钥，日志里不输出内容
            SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject jsonObject = new JSONObject(json);
            appToken = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            secret1 = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            secret2 = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            secret3 = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            secret4 = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            secret5 = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The map comes from a string value inside the JSON, which is itself parsed as a flat
            // JSON object of strings.
            adjustMap = JsonUtils.fromJsonMap(jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{})), String.class);
            SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{})+adjustMap.size());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sdkGetBalanceInfo(Context context,String orderNo ,SDKBalanceListener listener) {
        SdkController.getInstance().queryBalance(context, orderNo, listener);
    }

    /**
     * Takes product ids as a list and lets GooglePayHelper query their Play prices.
     */
    public void sdkGetProductsInfo(Context context,List<String> skuList, SDKInterfacePayListener listener) {
        GooglePayHelper.getInstance().queryProductPrices(context, skuList, listener);
    }

    @Override
    public void sdkPay(Activity activity, SdkPayInfo payInfo, GooglePayListener listener) {
        super.sdkPay(activity, payInfo, listener);
        // Starts payment only when the SDK rate limit allows it; otherwise the user sees a wait
        // message and the listener is not called here.
        if (SdkUtils.passesRateLimit())  {
            SdkController.getInstance().startPayment(activity, payInfo, listener);
        } else {
            ToastUtils.show(R.string.sdk_pay_wait_tip);
        }

    }

    public void sdkStoreReview(final Activity activity, Map<String,String> map) {
      SdkController.getInstance().requestReview(activity,map);
    }

    /**
     * Reads one decoded field as a string and splits it with String.split, which treats the
     * separator as a regex and drops trailing empty parts, so a value with two separators gives
     * three ids. A missing field throws a NullPointerException.
     */
    public void sdkGetProductsInfo(Context context, String productsJson, SDKInterfacePayListener listener) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(productsJson, JsonObject.class);
        String idListString = jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{})).getAsString();
        // Arrays.asList gives a fixed-size list, so the helper cannot add to it or remove from it.
        List<String> skuList = Arrays.asList(idListString.split(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // 调用 Google Play 查询商品信息逻辑
        GooglePayHelper.getInstance().queryProductPrices(context, skuList, listener);
    }

    @Override
    public void sdkPay(Activity activity, String payInfo, GooglePayListener listener) {
        super.sdkPay(activity, payInfo, listener);
        if (SdkUtils.passesRateLimit())  {
            SdkPayInfo sdkPayInfo = JsonUtils.fromJson(payInfo, SdkPayInfo.class);
            SdkController.getInstance().startPayment(activity, sdkPayInfo, listener);
        } else {
            ToastUtils.show(R.string.sdk_pay_wait_tip);
        }

    }



}
