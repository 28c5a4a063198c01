/*
 * Coordinates the SDK work a game asks for: startup configuration, login and token refresh,
 * payments and orders, analytics events, support pages, sharing, agreements and exit flows.
 * Startup runs init, then initFromRemoteConfig, then initWithConfig, which reads a JSON entry from
 * Firebase Remote Config, copies it into the SDKConfigBean singleton and starts ThinkingData,
 * AppsFlyer, SdkInitializer and Zendesk. Login state lives in default preferences through
 * PreferenceUtils: onLoginResponse and refreshLogin write token fields, and login, completeLogin,
 * fetchUserInfo and the payment methods read them back. Server calls go through xUtils x.http()
 * with asynchronous callbacks; most parse a numeric code from the JSON reply and then call a
 * listener, show a toast or dismiss the shared ProgressDialog2. The signParams, sortedKeys and
 * signature fields are shared by the signing methods and are overwritten on each call.
 */
package com.calrivo.sdk.implement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calrivo.sdk.Javabean.LoginJsonInfo;
import com.calrivo.sdk.Javabean.RefreshInfoBean;
import com.calrivo.sdk.Javabean.Refund;
import com.calrivo.sdk.Javabean.RefundResponse;
import com.calrivo.sdk.Javabean.Response;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.Javabean.SdkLogincallBack;
import com.calrivo.sdk.Javabean.SdkPayInfo;
import com.calrivo.sdk.Javabean.ShareInfo;
import com.calrivo.sdk.Javabean.UpdateInfo;
import com.calrivo.sdk.Javabean.UserInfo;
import com.calrivo.sdk.Javabean.WebInfo;
import com.calrivo.sdk.R;
import com.calrivo.sdk.ShowWebActivity;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.dialogs.FbBindDialog;
import com.calrivo.sdk.dialogs.LoginDialog;
import com.calrivo.sdk.dialogs.LoginDialog2;
import com.calrivo.sdk.dialogs.MessageDialog;
import com.calrivo.sdk.dialogs.PrivacyPolicyDialog;
import com.calrivo.sdk.dialogs.ProgressDialog2;
import com.calrivo.sdk.dialogs.RefundDialog;
import com.calrivo.sdk.dialogs.WebDialog;
import com.calrivo.sdk.floatview.FloatView;
import com.calrivo.sdk.helpers.AppleLoginHelper;
import com.calrivo.sdk.helpers.GooglePayHelper;
import com.calrivo.sdk.helpers.GoogleSignInHelper;
import com.calrivo.sdk.helpers.MyInputMapProvider;
import com.calrivo.sdk.helpers.RequestHeaderHelper;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.listener.BaseListener;
import com.calrivo.sdk.listener.GooglePayListener;
import com.calrivo.sdk.listener.OnPermissionListener;
import com.calrivo.sdk.listener.OpenActivityListener;
import com.calrivo.sdk.listener.SDKBalanceListener;
import com.calrivo.sdk.listener.SDKFaceImgListener;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.listener.SDKInterfaceInitListener;
import com.calrivo.sdk.listener.SDKInterfaceLogoutListener;
import com.calrivo.sdk.listener.SDKInterfaceShareListener;
import com.calrivo.sdk.listener.SDKLoginListener;
import com.calrivo.sdk.ping.NetworkUtils;
import com.calrivo.sdk.ping.PingListener;
import com.calrivo.sdk.ping.PingTask;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.ActivityStack;
import com.calrivo.sdk.utils.JsonUtils;
import com.calrivo.sdk.utils.MyPermission;
import com.calrivo.sdk.utils.NetworkInfoUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import zendesk.android.Zendesk;
import zendesk.messaging.android.DefaultMessagingFactory;

/**
 * Lazily created singleton whose fields carry state between flows: the latest computed signature,
 * order details copied from SdkPayInfo in startPayment, the running PingTask, the MyPermission
 * helper created by login and the user id last seen by trackEvent.
 */
public class SdkController {

    private static SdkController instance;
    private final String tag= SDKConstant.SDKTAG;
    /**
     * Kept so onActivityResult can hand a Google sign-in result to the same helper that started
     * the sign-in.
     */
    private GoogleSignInHelper signInHelper=GoogleSignInHelper.getInstance();
    private String requestUrl;
    /**
     * Copied from SdkInitializer when the singleton is built; sendOrderRequest copies both values
     * again before signing, so that request uses whatever SdkInitializer holds at call time.
     */
    private String appKey = SdkInitializer.appKey;
    private String appId = SdkInitializer.appId;
    String tempValue="";
    /**
     * Rebuilt as a new LinkedHashMap by submitOrder, sendLogReport, sendOrderRequest and
     * bindTaiwanAccount; insertion order is the order fields enter the signature string.
     */
    Map<String, String> signParams;
    /**
     * Filled from signParams.keySet(), so it keeps the map's insertion order rather than sorting
     * the keys; verifyPurchase also refills it.
     */
    List<String> sortedKeys;

    private static FirebaseAnalytics firebaseAnalytics;//Firebase Analytics 实例
    public static final int PERMISSION_REQUEST_CODE = 1001;//定义权限请求码
    private MyPermission permission;
    private String loadingMessage;
    MessageDialog messageDialog;
    private SDKLoginListener loginListener;
    private SDKInterfaceExitListener exitListener;
    float ratio;
    ReviewManager reviewManager;
    ReviewInfo reviewInfo;
    Locale locale;

    private String serverId = "";
    /**
     * Set by sendLogReport from the UserInfo singleton and sent by reportOrderError alongside the
     * user id passed in by the caller.
     */
    private String userId = "";
    private String roleId = "";
    private String createTime = "";
    private String gameRoleName = "";
    private String gameRoleLevel = "";
    /**
     * Written by sendLogReport and sendOrderRequest; the error callback of sendOrderRequest reads
     * this field when the error arrives, so it carries whichever of the two methods wrote last.
     */
    private String signature = "";
    private int retryCount = 0;
    private Map<String, Integer> requestCounts = new HashMap<>();
    Timer timer = new Timer();
    String salt= SDKConstant.SALT;
    /**
     * Holds the task started by startPing so stopPing and dismissDialogs can cancel it; null when
     * no task has been started or after it was stopped.
     */
    private PingTask pingTask = null;
    /**
     * productId, gameTradeNo, serverId and roleId are filled by startPayment from SdkPayInfo
     * before the order is routed to a payment path.
     */
    private String productId;
    private String gameTradeNo;
    private String orderAmount;
    private String orderCurrency;
    private String orderProductName;
    FileObserver fileObserver;
    /**
     * Last user id taken from an event's parameters in trackEvent; it survives between calls, so
     * an event sent with null parameters still reuses the id from an earlier event when setting
     * the Firebase user id.
     */
    String analyticsUserId = "";
    /**
     * Set by checkAgreement: false when no agreement record is stored yet, true when the stored
     * agreement version has moved past the accepted one.
     */
    Boolean agreementNeeded = false;
    // 添加null监听器
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    };
    /**
     * Default value for the tag returned by getLocaleTag; that method overwrites it on every
     * successful or failed lookup.
     */
    String languageTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Starts AppsFlyer with the developer key from remote config and no conversion listener;
     * exceptions are printed and dropped so an analytics failure does not stop initWithConfig from
     * going on to SdkInitializer and Zendesk.
     */
    private void initAppsFlyer(Context context,String key) {
        try {
            AppsFlyerLib.getInstance().init(key, null, context);
            AppsFlyerLib.getInstance().start(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开指定链接
     */
    public void openPointsLink(Context activity,String productId) {
        // The user id, server id and app id that are appended to the link come from stored
        // preferences and SdkInitializer, not from the payment info, so they reflect the last
        // saved login and server.
        String userId = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String serverId = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String appId = SdkInitializer.appId;
        // The link is built by appending the four values to the configured points link, each
        // preceded by a decoded separator; it is logged before the check below, so an unconfigured
        // link is still logged.
        String clickLink= SDKConfigBean.getInstance().getPointsLink()+StringDecoder.decode(new byte[]{}, new byte[]{})+userId+StringDecoder.decode(new byte[]{}, new byte[]{})+serverId+StringDecoder.decode(new byte[]{}, new byte[]{})+appId+StringDecoder.decode(new byte[]{}, new byte[]{})+productId;
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{})+clickLink);
        // Tests the configured link itself rather than the assembled one, because the assembled
        // string is never empty once the separators and ids are appended.
        if (!TextUtils.isEmpty(SDKConfigBean.getInstance().getPointsLink())){
            ShareUtils.openUri(activity,clickLink);
        }else {
            ToastUtils.showResource(R.string.sdk_not_configured);
        }
    }

    /**
     * Creates the controller on the first call and returns that same object on later calls; other
     * methods reach shared state through getInstance() as well as through this.
     */
    public static SdkController getInstance() {
        if (instance == null) {
            instance = new SdkController();
        }
        return instance;
    }

    // 带配置参数的初始化方法
    public void init(final Activity activity, String platformHost, String appKey, final SDKInterfaceInitListener sdkInterfaceInitListener) {
        // The activity is pushed onto ActivityStack before anything else so SDK dialogs can later
        // find a host activity even if remote-config setup fails.
        try {
            ActivityStack.getInstance().push(activity);
            // Initializes xUtils with the application object; every x.http() request in this class
            // depends on this having run first.
            x.Ext.init((Application) activity.getApplicationContext());
            // Any exception thrown synchronously here is reported through initFail; failures that
            // happen later inside the remote-config callback are caught and reported by
            // initWithConfig instead.
            initFromRemoteConfig(activity,platformHost, appKey,sdkInterfaceInitListener);
        } catch (Exception oe) {
            oe.printStackTrace();
            sdkInterfaceInitListener.initFail(oe.toString());
        }
    }

    /**
     * 启动Ping确定Vpn
     * @param context
     */
    public void startPing(Context context,String urlString ) {
        // The stored device id and SdkUtils.getDeviceId are passed as separate arguments, so the
        // task receives both the saved preference value and the freshly computed device id,
        // together with the package name and the version code as text.
        String deviceId = (String) PreferenceUtils.getDefaultPref(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // 创建PingTask实例
        pingTask = new PingTask(context, context.getPackageName(), "" + SdkUtils.getVersionCode(context), deviceId, SdkUtils.getDeviceId(context), urlString, new PingListener() {
            @Override
            public void onPingResult(boolean success, boolean vpn) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + success + StringDecoder.decode(new byte[]{}, new byte[]{}) + vpn);
            }

            @Override
            public void onMessage(String messageInfo) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + messageInfo);
                Map<String, String> params = new HashMap<>();
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), messageInfo);
            }

            @Override
            public void onEvent(String eventName) {

            }
        });
        // 执行Ping任务
        pingTask.execute(new String[0]);
    }

    /**
     * 是否被标记了
     * @param context
     */
    public boolean isDeviceMarked(Context context) {
        // Looks the marker up in manifest meta-data first and falls back to the asset properties
        // file when meta-data yields an empty value.
        String markValue = SdkUtils.getMetaDataString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(markValue)){
            //如果配置文件中获取不到，则从json文件中获取
            markValue=SdkUtils.getAssetProperty(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // The device counts as marked whenever the found value differs from this decoded constant,
        // so the result depends only on that equality test.
        String unmarkedValue = StringDecoder.decode(new byte[]{}, new byte[]{});
        return !unmarkedValue.equals(markValue);
    }

    /**
     * 启动adb logcat并捕获日志
     */
    public void startLogcatCapture(Activity activity) {
        // The file path is the cache directory path joined directly with SDKConstant.LOGNAME, so
        // that constant has to supply its own leading path separator.
        File logFile = new File(activity.getCacheDir() + SDKConstant.LOGNAME);
        //如果不存在，则创建
        if (!logFile.exists()) {
            try {
                // A failed create is printed and ignored; the command below still runs and names
                // the same path.
                logFile.createNewFile();
            } catch (IOException en) {
                en.printStackTrace();
            }
        }
        // The command is a decoded prefix followed by the absolute log path and a newline, passed
        // to Runtime.exec as one string.
        String command =StringDecoder.decode(new byte[]{}, new byte[]{}) + logFile.getAbsolutePath() + "\n";
        try {
            // Starts the process and returns at once; the Process object is not kept, so nothing
            // here waits for it, reads its output or stops it.
            Runtime.getRuntime().exec(command);
            SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void initWithConfig( final Activity activity, FirebaseRemoteConfig remoteConfig, String platformHost, String appKey,final SDKInterfaceInitListener sdkInterfaceInitListener) {
        try {
            // The remote value is one JSON object keyed by app key; reading it here uses whatever
            // values Remote Config has activated, which are defaults when no fetch has succeeded.
            String configKey =  remoteConfig.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            SdkUtils.logDebug(tag,  StringDecoder.decode(new byte[]{}, new byte[]{}) + configKey);
            JSONObject jsonObject = new JSONObject(configKey);
            // getString throws JSONException when the app key is missing from the object, which
            // lands in the outer catch and is reported through initFail.
            String value = jsonObject.getString(appKey);
            // The value for the app key is itself a JSON document, deserialized into a separate
            // SDKConfigBean instance whose fields are then copied onto the shared singleton below.
            SDKConfigBean bean = JsonUtils.fromJson(value, SDKConfigBean.class);
            String channelStr = bean.getClientId();
            String platformHostDev=bean.getPlatformHostDev();
            String platformHostDis=bean.getPlatformHostDis();
            String gpsinginKey=bean.getGpsinginKey();
            String thinkingId=bean.getThinkingId();
            String thinkingUrl=bean.getThinkingUrl();
            String finLink=bean.getFinLink();
            String cancelUrl=bean.getCancelUrl();
            String afDevKey=bean.getAfDevKey();
            String zenDeskID=bean.getZenDeskID();
            String titleLogo=bean.getTitleLogo();
            String userUrl=bean.getUserUrl();
            String pointsLink=bean.getPointsLink();
            String privacyUrl=bean.getPrivacyUrl();
            List<String>loginType=bean.getLoginType();
            // Only the listed fields are copied; the client id is not stored on the singleton but
            // passed to SdkInitializer.initialize as the channel string.
            SDKConfigBean.getInstance().setPlatformHostDev(platformHostDev);
            SDKConfigBean.getInstance().setPlatformHostDis(platformHostDis);
            SDKConfigBean.getInstance().setThinkingId(thinkingId);
            SDKConfigBean.getInstance().setThinkingUrl(thinkingUrl);
            SDKConfigBean.getInstance().setFinLink(finLink);
            SDKConfigBean.getInstance().setCancelUrl(cancelUrl);
            SDKConfigBean.getInstance().setGpsinginKey(gpsinginKey);
            SDKConfigBean.getInstance().setAfDevKey(afDevKey);
            SDKConfigBean.getInstance().setZenDeskID(zenDeskID);
            SDKConfigBean.getInstance().setLoginType(loginType);
            SDKConfigBean.getInstance().setTitleLogo(titleLogo);
            SDKConfigBean.getInstance().setUserUrl(userUrl);
            SDKConfigBean.getInstance().setPrivacyUrl(privacyUrl);
            SDKConfigBean.getInstance().setPointsLink(pointsLink);
            // ThinkingData must be initialized before getDistinctId is called, since that id is
            // what gets attached to AppsFlyer in the next lines.
            TDAnalytics.init(activity,thinkingId,thinkingUrl);
            String id=TDAnalytics.getDistinctId();
            HashMap<String,Object> params=new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}),id);
            // The ThinkingData distinct id is set as AppsFlyer additional data and customer user
            // id before initAppsFlyer starts AppsFlyer, so AppsFlyer has the id in place when it
            // starts.
            AppsFlyerLib.getInstance().setAdditionalData(params);
            AppsFlyerLib.getInstance().setCustomerUserId(id);
            initAppsFlyer(activity,afDevKey);
            JSONObject properties = new JSONObject();
            try {
                properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
            }catch (Exception e){
                e.printStackTrace();
            }
            TDAnalytics.enableAutoTrack(35, properties);
            // SdkInitializer receives the init listener here, after analytics setup; an exception
            // anywhere above skips this call and the listener gets initFail instead.
            SdkInitializer.initialize(activity,channelStr, appKey,platformHost, sdkInterfaceInitListener);
            // Zendesk success and failure callbacks only log; showSupport later relies on this
            // initialization having completed.
            Zendesk.initialize(activity,
                    zenDeskID,
                    zendesk -> {
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }, throwable -> {
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable);
                    }, new DefaultMessagingFactory());
        }catch (Exception e){
            e.printStackTrace();
            sdkInterfaceInitListener.initFail(e.toString());
        }
    }

    public void logLifecycle(Activity activity) {
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * cancel(true) allows the running task to be interrupted; clearing the field makes a second
     * call do nothing.
     */
    public void stopPing() {
        if (pingTask != null) {
            pingTask.cancel(true); //停止PingTask
            pingTask = null;
        }
    }

    /**
     * Loads the cancel URL that initWithConfig stored on SDKConfigBean, so this needs
     * initialization to have finished for a URL to be present.
     */
    public void showExitDialog(Activity activity,SDKInterfaceExitListener exitListener) {
        WebDialog webDialog = new WebDialog(activity,exitListener);
        webDialog.setUrl(SDKConfigBean.getInstance().getCancelUrl());
        webDialog.show();
    }

    /**
     * On Android 13 and later a notification permission request is started first, but its result
     * is only logged on background threads and login continues immediately without waiting for it;
     * the MyPermission instance is kept in the field so handlePermissionResult can forward the
     * system's answer.
     */
    public void login(final Activity activity, final SDKLoginListener listener) {
        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 创建MyPermission实例
            permission = new MyPermission(activity);
            // 请求通知权限
            permission.requestPermission(SDKConstant.POST_PERMISSIONS, PERMISSION_REQUEST_CODE, new OnPermissionListener() {
                @Override
                public void onPermissionDenied() {
                    new Thread(() -> {
                        SdkUtils.logDebug(SDKConstant.SDKTAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }).start();
                }

                @Override
                public void onPermissionGranted() {
                    new Thread(() -> {
                        SdkUtils.logDebug(SDKConstant.SDKTAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }).start();
                }
            });
        }
        // A non-empty stored user name means an earlier login was saved, which decides between
        // silent login and showing the login dialog.
        String localUsername=(String)PreferenceUtils.getDefaultPref(activity,StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + localUsername);
        // Both branches post to the UI thread and are skipped when the activity is null or
        // finishing, in which case the listener receives no callback.
        if (!TextUtils.isEmpty(localUsername)){
            SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //已有账号时直接完成登录
                        completeLogin(activity,listener,StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }
        }else {
            // The LoginDialog singleton gets the listener before show() so the dialog's login
            // result reaches the caller.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginDialog.getInstance(activity).setLoginListener(listener);
                        LoginDialog.getInstance(activity).show();
                    }
                });
            }
        }
    }

    public boolean isFeatureAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void submitOrder(Activity activity, String productId, String gameUserId, String roleId,
                            String cpOrderId, String rechargeDescription) {
        // Values are read from SdkInitializer at call time; the signing block below builds key,
        // separator, value and separator for each field in insertion order.
        String appKey = SdkInitializer.appKey;
        String appVersion = SdkInitializer.appVersion;
        String appId = SdkInitializer.appId;
        requestUrl = SdkInitializer.submitOrderUrl;
        String userId = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // Seconds since the epoch narrowed to int; the same value is signed and sent in the body,
        // so the two must stay identical.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // The server has to rebuild this exact string, so reordering these puts or changing a key
        // breaks the signature check.
        signParams = new LinkedHashMap<>();
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gameUserId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cpOrderId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp+ "");
        sortedKeys = new ArrayList<>();
        for (String key : signParams.keySet()) {
            sortedKeys.add(key);
        }
        // Example with placeholder separators S1 and S2: fields k1=u1 and k2=42 give
        // "k1S1u1S2k2S142S2", and appending app version 1.0 gives the string passed to hashToHex.
        StringBuffer sbb = new StringBuffer();
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = sortedKeys.get(i);
            String mapValue = signParams.get(key);
            sbb.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + mapValue + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // appVersion is appended once after the last pair rather than added as a field, so it is
        // signed but not sent in the body.
        String signature = ShareUtils.hashToHex(sbb.toString() + appVersion);
        String languageTag=getInstance().getLocaleTag();
        // Headers carry a decoded fixed header value and a random token made fresh for this
        // request.
        RequestParams params = new RequestParams(requestUrl);
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId+"");
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), gameUserId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), cpOrderId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp+"");
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), languageTag);
        // Only a code of 0 opens ShowWebActivity with the returned URL and dismisses the progress
        // dialog; network errors are just logged.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (code == 0) {
                        String url = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        Intent intent = new Intent(activity, ShowWebActivity.class);
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
                        activity.startActivity(intent);
                        ProgressDialog2.dismissProgress();
                    } else {
                        String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 从远程配置中获取相关信息
     * @param activity
     */
    public void initFromRemoteConfig(final Activity activity, String platformHost, String appKey,final SDKInterfaceInitListener sdkInterfaceInitListener) {
        // Decides whether initialization has to wait for a first fetch or can run on values
        // already activated.
        FirebaseRemoteConfig activatedConfig = FirebaseRemoteConfig.getInstance();
        // On a first run there is nothing activated yet, so initialization waits for
        // fetchAndActivate; the callback ignores the task result, so it runs with default values
        // when the fetch failed.
        if (activatedConfig.getInfo().getLastFetchStatus() == FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET) {
            activatedConfig.fetchAndActivate().addOnCompleteListener(task -> initWithConfig( activity,activatedConfig, platformHost, appKey,sdkInterfaceInitListener));
            return;
        }
        // Later runs start a background fetch but initialize immediately with the values activated
        // earlier; newly fetched values are not seen by this initialization.
        activatedConfig.fetchAndActivate();
        initWithConfig( activity,activatedConfig, platformHost, appKey,sdkInterfaceInitListener);
    }

    public void registerPushToken(Context context) {
        try {
            // A cached token skips the Firebase request entirely, so the token is fetched only
            // until one has been stored.
            String token = (String) PreferenceUtils.getDefaultPref(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            // The fetch is asynchronous: the token is saved inside the callback on success, and
            // failures are only logged.
            if (TextUtils.isEmpty(token)){
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + task.getException());
                                    return;
                                }
                                String token = task.getResult();
                                PreferenceUtils.putDefaultPref(context, StringDecoder.decode(new byte[]{}, new byte[]{}), token);
                            }
                        });
            }
            // Logs the value read at the start, so on the first run it shows the empty cached
            // value rather than the token being fetched.
            SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + token);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册key
     * @param activity
     */
    public void registerPushToken(Activity activity) {
        // The cast makes the call resolve to the Context overload; without it the call would pick
        // this Activity overload again and recurse.
        try {
            registerPushToken((Context) activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fb绑定的监听
     * @param activity
     * @param listener
     */
    public void startFacebookBind(final Activity activity, final BaseListener listener) {
        FbBindDialog.getInstance(activity).onBindStart(listener);
    }

    /**
     * 开始事件
     * 埋点
     * @param context
     */
    public void trackLoginStart(Context context, String loginType) {
        // trackEvent adds device id, channel and app id to this map before sending it.
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginType);
        trackEvent(context, SDKConstant.login_start,params);
    }

    /**
     * 处理权限申请的结果
     */
    public void handlePermissionResult(int[] grantResults) {
        // Relies on login having created the MyPermission instance on Android 13 or later before
        // the system delivers the result.
        permission.onRequestPermissionsResult(SDKConstant.POST_PERMISSIONS, grantResults);
    }

    public void notifyLogout(Activity activity,SDKInterfaceLogoutListener logoutListener) {
        // Builds a small JSON reply with status 1 and a decoded message and hands it to the
        // listener on the UI thread; no stored login data is cleared here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                    jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    logoutListener.logoutSuccess(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onLoginResponse(final Activity activity, String data, String uid, String loginType, SDKLoginListener listener) {
        // The casts on code, message and success throw when the server sends other types; that
        // lands in the catch below, and the finally block still dismisses the progress dialog.
        try {
            JSONObject dataJson = new JSONObject(data);
            int code = (Integer) dataJson.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String message = (String) dataJson.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String success = (String) dataJson.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The uid and login type are saved before the code check, so they are stored even when
            // the server rejects the login.
            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), uid);
            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), loginType);
            // Only code 200 stores tokens and continues to user info; other codes fall through to
            // the finally block with no listener callback.
            if (code == 200) {
                LoginJsonInfo.Data dataBean= JsonUtils.fromJson(data, LoginJsonInfo.class).getData();
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                String kid= dataBean.getKid();
                String tokenType= dataBean.getTokenType();
                String macKey= dataBean.getMacKey();
                dataBean.getMacAlgorithm();
                String idToken= dataBean.getIdToken();
                boolean register=dataBean.isNewAccount();
                int expiredAt= dataBean.getExpiredAt();
                int autoRefreshAt= dataBean.getAutoRefreshAt();
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), kid);
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), idToken);
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), macKey);
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), expiredAt);
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), autoRefreshAt);
                PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), tokenType);
                // The token fields are static on SdkLogincallBack, so they are assigned through
                // the class and the new instance only serves as the object handed to the listener.
                SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
                SdkLogincallBack.token = idToken;
                SdkLogincallBack.kid = kid;
                SdkLogincallBack.macKey = macKey;
                SdkLogincallBack.loginType = loginType;
                // fetchUserInfo reads SdkLogincallBack.loginType statically, so the assignments
                // above must happen before this call.
                fetchUserInfo(activity, sdkLogincallBack, listener);
                // Dialog calls are posted to the UI thread because the caller's thread is not
                // known here.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginDialog.getInstance(activity).dismiss();
                        }
                    });
                }
                // The token is split by a decoded separator and its second segment is decoded as
                // URL-safe Base64 into JSON; a token with fewer than two segments throws into the
                // outer catch, after the prefs and the user info request have already been
                // started.
                if (!TextUtils.isEmpty(idToken)){
                    // idToken的第二段是用户信息
                    String userInfoStr = decodeBase64(idToken.split(StringDecoder.decode(new byte[]{}, new byte[]{}))[1]);
                    JSONObject jsonObject = new JSONObject(userInfoStr);
                    SdkUtils.logDebug(tag, jsonObject.toString());
                    String uidvar = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), uidvar);
                    // Switches ThinkingData to the account id from the token, then sends the new
                    // distinct id and the uid to AppsFlyer as additional data.
                    TDAnalytics.login(uidvar);
                    String idTag = TDAnalytics.getDistinctId();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), idTag);
                    params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uidvar);
                    AppsFlyerLib.getInstance().setAdditionalData(params);
                    Map<String, String> params2 = new HashMap<>();
                    params2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginType);
                    params2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uidvar);
                    // trackEvent adds device, channel and app id keys to params2 itself, so the
                    // registration event below receives the map with those keys already present;
                    // the repeated puts overwrite them with the same values.
                    getInstance().trackEvent(activity, SDKConstant.login_success,params2);
                    //注册成功
                    if (register){
                        // The registration event is sent in addition to the login success event
                        // when the server marks the account as new.
                        getInstance().trackEvent(activity, SDKConstant.regist_success,params2);
                    }
                }
            }
        } catch (Exception oe) {
            oe.printStackTrace();
        } finally {
            ProgressDialog2.dismissProgress();
        }
    }

    public void logCrashlytics(String key) {
        // 记录自定义日志
        FirebaseCrashlytics.getInstance().log(key);
    }

    public String getLocaleTag(){
        try {
            // Takes the first locale from the system configuration, which is the device setting
            // rather than an app-level override; the country is read but not used.
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            String language = locale.getLanguage();
            locale.getCountry();
            String script = locale.getScript();
            // Example: a locale with language "zh" and script "Hant" gives "zh", a decoded
            // separator and "Hant"; a locale without a script such as plain "en" gives "en".
            if (TextUtils.isEmpty(script)){
                languageTag = language;
            }else {
                languageTag = language + StringDecoder.decode(new byte[]{}, new byte[]{}) + script;
            }
        }catch (Exception e){
            // Any failure falls back to a decoded default tag; the result is also kept in the
            // languageTag field.
            languageTag= StringDecoder.decode(new byte[]{}, new byte[]{});
            e.printStackTrace();
        }
        return languageTag;
    }

    /**
     * The progress dialog and Google billing connection are closed at once; the login dialog and
     * file observer are handled on the UI thread only while the activity is alive, and the ping
     * task is stopped in either case.
     */
    public void dismissDialogs(Activity activity) {
        // 在这里取消对话框
        ProgressDialog2.dismissProgress();
        GooglePayHelper.getInstance().disconnect();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginDialog.getInstance(activity).dismiss();
                    if (fileObserver != null) {
                        fileObserver.stopWatching();
                    }
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            });
        }
        stopPing();
    }

    // 将URL安全的Base64字符串解码为原始字符串
    private String decodeBase64(String base64Str) {
        // URL_SAFE accepts '-' and '_' in place of '+' and '/'; for example "eyJhIjoxfQ==" decodes
        // to {"a":1}, and the bytes are turned into text with the platform default charset.
        byte[] decodedBytes = Base64.decode(base64Str, Base64.URL_SAFE);
        return new String(decodedBytes);
    }

    // 处理登录或刷新登录的错误
    public void handleLoginError(final Activity activity, String type, Throwable e, SDKLoginListener listener) {
        // HTTP errors carry a JSON body that drives the choice of action; other failures are
        // treated as network problems.
        try {
            if (e instanceof HttpException) {
                HttpException httpError = (HttpException) e;
                int errorCode = httpError.getCode();
                String errorMessage = httpError.getMessage();
                String errorResult = httpError.getResult();
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorResult);
                // The error body must be JSON with message and code fields; if not, the catch
                // below shows the original throwable rather than the parse error.
                JSONObject jsonObject = new JSONObject(errorResult);
                String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                int msgCode = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Codes 40101 and 40102 send the user back to the login dialog and clear a stored
                // preference group, but only while the activity can still show dialogs.
                if ((msgCode == 40101 || msgCode == 40102) && activity != null && !activity.isFinishing()) {
                    // 显示登录对话框
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginDialog.getInstance(activity).setLoginListener(listener);
                            LoginDialog.getInstance(activity).show();
                        }
                    });
                    PreferenceUtils.clearPrefs(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // When the failing call is a refresh, the failure is recorded under the stored
                // login type and another preference group is cleared without a toast; other login
                // types show the server message.
                String refreshType = StringDecoder.decode(new byte[]{}, new byte[]{});
                String loginType = type;
                if (type.equals(refreshType)) {
                    loginType = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                    PreferenceUtils.clearPrefs(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    ToastUtils.showMessage(message);
                }
                // Failure tracking depends on a listener being present; without one the failure is
                // only logged.
                if (listener != null) {
                    getInstance().trackLoginFailure(activity, loginType, message);
                } else {
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            } else {
                // 其他错误类型
                ToastUtils.showResource(R.string.sdk_network_fail);
                // For non-HTTP errors the dialog is shown only if not already visible, so repeated
                // failures do not reopen it.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!LoginDialog.getInstance(activity).isShowing()) {
                                LoginDialog.getInstance(activity).setLoginListener(listener);
                                LoginDialog.getInstance(activity).show();
                            }
                        }
                    });
                    PreferenceUtils.clearPrefs(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        } catch (Exception ie) {
            ToastUtils.showError(e);
            ie.printStackTrace();
        }
    }

    // 刷新登录
    public void refreshLogin(final Activity activity, SDKLoginListener listener) {
        // Posts a refresh request whose signature headers cover a body map holding only the app
        // id.
        String refreshTokenUrl = SdkInitializer.refreshTokenUrl;
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + refreshTokenUrl);
        String appId = SdkInitializer.appId;
        Map<String, String> body = new HashMap<>();
        body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams params = new RequestParams(refreshTokenUrl);
        // RequestHeaderHelper computes the signature headers from the URL, the body map and the
        // two flags, so the map must match what the server signs.
        RequestHeaderHelper.getInstance().addSignatureHeaders(activity, refreshTokenUrl, true, true, body, params);
        params.setAsJsonContent(true);
        params.toJSONString();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String success = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Only code 200 is handled; other codes are silently ignored and no listener
                    // is called.
                    if (code == 200) {
                        JSONObject dataObj = (JSONObject) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // The autoRefresh flag and next refresh time come from the data object;
                        // the time is stored whether or not new token fields are returned.
                        boolean autoRefresh =  (Boolean) dataObj.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        int autoRefreshAt = (Integer) dataObj.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // 将时间戳保存到首选项中
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), autoRefreshAt);
                        // When the server issues new credentials, kid, mac key and token type are
                        // replaced in preferences; the stored id token is left as it was.
                        if (autoRefresh) {
                            RefreshInfoBean.Data dataObj2 = JsonUtils.fromJson(result, RefreshInfoBean.class).getData();
                            SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            RefreshInfoBean.Data.Token token= dataObj2.getToken();
                            String kid= token.getKid();
                            String tokenType=token.getTokenType();
                            String macKey=token.getMacKey();
                            token.getMacAlgorithm();
                            token.getExpiredAt();
                            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), kid);
                            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), macKey);
                            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), tokenType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
                // 处理登录错误
                handleLoginError(activity, StringDecoder.decode(new byte[]{}, new byte[]{}),throwable, listener);
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onCancelled(CancelledException e) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    // 查询用户信息
    public void fetchUserInfo(final Activity activity, SdkLogincallBack callback, final SDKLoginListener listener) {
        // Requests the account's user info after login; a refund list in the reply takes priority
        // over reporting success.
        String userInfoUrl = SdkInitializer.userInfoUrl;
        // The login type comes from the static SdkLogincallBack field, not from the callback
        // argument, so onLoginResponse or completeLogin must set it first.
        String loginType = SdkLogincallBack.loginType;
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + userInfoUrl);
        String userId = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        final Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginType);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        // trackEvent adds its common keys to params, so the later success or failure event sends
        // the same map with those keys already filled.
        getInstance().trackEvent(activity, SDKConstant.getUserInfo_start,params);
        String appId = SdkInitializer.appId;
        Map<String, String> body = new HashMap<>();
        body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams requestParams = new RequestParams(userInfoUrl);
        // A GET whose signature headers cover a map holding only the app id.
        RequestHeaderHelper.getInstance().addSignatureHeaders(activity, userInfoUrl, false, true, body, requestParams);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String success = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // A 200 reply dismisses the progress dialog on both the refund and the success
                    // path; other codes only show a toast.
                    if (code == 200) {
                        JSONObject dataBean = (JSONObject) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // The data object is parsed as RefundResponse; a non-empty refund list
                        // shows RefundDialog instead of calling the listener or sending the
                        // success event.
                        List<Refund> refunds= JsonUtils.fromJson(dataBean.toString(), RefundResponse.class).getRefunds();
                        if (refunds!= null&&!refunds.isEmpty()){
                            for (Refund refund : refunds) {
                                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + refund.getBankTradeNo());
                                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + refund.getUserId());
                                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + refund.getAmount());
                                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + refund.getCurrency());
                            }
                            RefundDialog.getInstance(activity,refunds).show();
                        }else {
                            // The listener receives status 1 and the callback object whose static
                            // token fields were set before this request.
                            if (listener != null) {
                                listener.onSuccess(1, callback);
                                ToastUtils.showResource(R.string.sdk_login_success);
                            }
                            getInstance().trackEvent(activity, SDKConstant.getUserInfo_success,params);
                        }
                        ProgressDialog2.dismissProgress();
                    }else {
                       SdkUtils.showToast(activity,code,message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
                // 处理登录错误
                getInstance().handleLoginError(activity, loginType ,throwable,listener);
                getInstance().trackEvent(activity, SDKConstant.getUserInfo_unsuccess,params);
            }

            @Override
            public void onCancelled(CancelledException e) {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the progress dialog
                // is dismissed here at the end of every request.
                ProgressDialog2.dismissProgress();
            }
        });
    }

    // 使用本地保存的登录信息完成登录
    public void completeLogin(final Activity activity, final SDKLoginListener listener,String loginType) {
        // Rebuilds the login callback from preferences instead of contacting a login endpoint; the
        // loginType argument is not read and the stored type is used.
        String uid= (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String idToken= (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String macKey= (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String loginTypeLocal= (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
        SdkLogincallBack.token = idToken;
        // SdkLogincallBack.kid receives the value read into uid above.
        SdkLogincallBack.kid = uid;
        SdkLogincallBack.macKey = macKey;
        SdkLogincallBack.loginType = loginTypeLocal;
        String uidvar = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // User info is requested first; the analytics calls below and refreshLogin then run while
        // that request is still in flight, so login_success is tracked before the server answers.
        fetchUserInfo(activity,sdkLogincallBack,listener);
        getInstance().trackLoginStart(activity,loginTypeLocal);
        TDAnalytics.login(uidvar);
        String idTag = TDAnalytics.getDistinctId();
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), idTag);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uidvar);
        AppsFlyerLib.getInstance().setAdditionalData(params);
        Map<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginTypeLocal);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uidvar);
        getInstance().trackEvent(activity, SDKConstant.login_success,map);
        // Starts a token refresh alongside the user info request; a refresh failure can clear data
        // and reopen the login dialog through handleLoginError.
        refreshLogin(activity,listener);
    }

    /**
     * 显示链接对话框
     * @param message
     * @param openType 0时用浏览器打开，否则在内部网页中打开
     * @param url
     */
    public void showLinkDialog(Activity activity,String message,int openType,String url) {
        // The dialog instance is kept in the field; a new one is created on each call.
        messageDialog = new MessageDialog(activity, R.style.dialog, message, new MessageDialog.ResultListener() {
            @Override
            public void onResult(Dialog dialog, boolean confirmStatus) {
                if (confirmStatus) {
                    if (!TextUtils.isEmpty(url)) {
                        // A non-zero openType opens the URL in the SDK's WebDialog; 0 hands it to
                        // an external activity with a decoded intent action and
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (openType != 0) {
                            openUrl(activity, url);
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * 打开指定链接网页
     */
    public void openUrl(final Activity activity, final String clickLink) {
        // Dialogs must be created on the UI thread, so this works from any caller thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDialog webDialog = new WebDialog(activity);
                webDialog.setUrl(clickLink);
                webDialog.show();
            }
        });
    }

    public void fetchFaceImage(Activity activity, SDKFaceImgListener listener) {
        // Fetches the latest config before reading the image value.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener is tied to the activity, so the Tasks API removes it when the activity
        // stops and a late result is not delivered.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    Boolean updated = task.getResult();
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + updated);
                }
                // The value is read whether or not the fetch succeeded, so a failed fetch returns
                // the previously activated or default value.
                String faceImg = remoteConfig.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (listener != null) {
                    listener.onSuccess(faceImg);
                }
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + faceImg);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, BaseListener listener) {
        // Tweet results need a non-null intent carrying a boolean extra; a missing intent is
        // reported as failure with the fail code.
        if (requestCode == SDKConstant.TWEET_COMPOSER_REQUEST_CODE) {
            if (data != null) {
                boolean shared = (Boolean) data.getExtras().get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + shared);
                if (shared) {
                    listener.onSuccess(SDKConstant.TWEET_SHARE_SUCCESS_CODE, StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    listener.onFail(SDKConstant.TWEET_SHARE_FAIL_CODE, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            } else {
                listener.onFail(SDKConstant.TWEET_SHARE_FAIL_CODE, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else if (requestCode == GoogleSignInHelper.RC_SIGN_IN) {
            // Google登录结果
            SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The Google sign-in result is handed to the helper that started sign-in, which
            // finishes the flow.
            Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data);
            signInHelper.handleSignInResult(signedInAccountFromIntent);
        }
    }

    /**
     * 卡单记录
     */
    public void sendLogReport(Activity activity, String orderId, String reportInfo) {
        // Sends a signed report for an order; the signature is stored in the shared field and the
        // reply is only logged.
        String appKey = SdkInitializer.appKey;
        String appVersion = SdkInitializer.appVersion;
        String appId = SdkInitializer.appId;
        String payChannel = SDKConstant.PAYSOURCE;
        String requestUrl = SdkInitializer.logReportUrl;
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String userId = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        int vc = SdkUtils.getVersionCode(activity);
        // Copies server, user and role ids from the UserInfo singleton into fields; this.userId
        // here is the one reportOrderError later sends.
        serverId=UserInfo.getUserinfoInstance().getServerId();
        this.userId=UserInfo.getUserinfoInstance().getUserId();
        roleId=UserInfo.getUserinfoInstance().getRoleId();
        // Signed in this insertion order with the app version appended, the same way as
        // submitOrder.
        signParams = new LinkedHashMap<>();
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId+"");
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp+"");
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), reportInfo);
        sortedKeys = new ArrayList<>();
        for (String key : signParams.keySet()) {
            sortedKeys.add(key);
        }
        StringBuffer sb = new StringBuffer(); // 使用StringBuffer拼接字符串
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = sortedKeys.get(i);
            String value = signParams.get(key);
            sb.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // The result also overwrites the shared signature field read by the sendOrderRequest error
        // callback.
        signature = ShareUtils.hashToHex(sb.toString() + appVersion);
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + sb.toString());
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + signature);
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestUrl);
        String languageTag=getInstance().getLocaleTag();
        RequestParams params = new RequestParams(requestUrl);
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId+"");
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp + "");
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), reportInfo);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
        // The version code and language tag are sent but not signed.
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), vc+"");
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), languageTag);
        try {
            // The reply's code and message are only logged; no listener is called.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String message = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                    SdkUtils.logDebug(tag, throwable.getMessage());
                }
                @Override
                public void onCancelled(CancelledException e) {
                }
                @Override
                public void onFinished() {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 发起下单请求
     */
    public void sendOrderRequest(Activity activity, String productName, String gameTradeNo, String currency, String amount, String extraInfo, String roleId, String productId, String serverId, String userId, BaseListener sdkInterfaceReturnInfoListener) {
        // Places an order with the payment backend; the amount is normalized so the signed text
        // and the sent text match.
        this.appKey = SdkInitializer.appKey;
        this.appId = SdkInitializer.appId;
        String network = NetworkInfoUtils.getNetworkTypeName(activity);
        int vc = SdkUtils.getVersionCode(activity);
        String url = SdkInitializer.orderRequestUrl;
        // BigDecimal removes exponent notation, so "1E+2" becomes "100" and "0.99" stays "0.99"; a
        // non-numeric amount throws NumberFormatException to the caller.
        String plainAmount = new BigDecimal(amount).toPlainString();
        signParams = new LinkedHashMap<>();
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + this.appId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gameTradeNo);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currency);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), plainAmount);
        sortedKeys = new ArrayList<>();
        for (String key : signParams.keySet()) {
            sortedKeys.add(key);
        }
        StringBuffer sb = new StringBuffer(); // 使用StringBuffer拼接字符串
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = sortedKeys.get(i);
            String value = signParams.get(key);
            sb.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Unlike submitOrder and sendLogReport, no app version is appended before hashing here.
        this.signature = ShareUtils.hashToHex(sb.toString());
        String languageTag=getInstance().getLocaleTag();
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        requestParams.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + this.appId);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), this.appKey);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), gameTradeNo);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), currency);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), plainAmount);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
        // The package name and the fields after it are sent but not part of the signature.
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), activity.getPackageName());//包名
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), extraInfo);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + vc);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}),network);
        requestParams.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}),languageTag);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // A code of 0 calls onSuccess only when the message is non-empty; an empty
                    // message leaves the listener without a callback.
                    if (code == 0) {
                        String message = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                        if (!TextUtils.isEmpty(message)) {
                            sdkInterfaceReturnInfoListener.onSuccess(code, message);
                        }
                    } else {
                        // Any non-zero code is reported through onFail with the server code and a
                        // decoded text.
                        sdkInterfaceReturnInfoListener.onFail(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                SdkUtils.logDebug(tag, throwable.getMessage());
                ProgressDialog2.dismissProgress();
                ToastUtils.showResource(R.string.sdk_network_fail2);
                // On a transport error every value of the failed request is sent to
                // reportOrderError together with the throwable text; appId and appKey here are the
                // fields set at the start of this method.
                reportOrderError(activity, url, productId, "" + appId, appKey, serverId, userId, gameTradeNo, currency, plainAmount, signature, activity.getPackageName(), extraInfo, roleId, "" + vc, throwable.toString());
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 这里是进行购买请求
     * @param activity
     * @param sdkPayInfo
     * @param googlePayListener
     */
    public void startPayment(final Activity activity, SdkPayInfo sdkPayInfo, GooglePayListener googlePayListener) {
        // Routes a purchase to a payment path after checking whether the account must be bound
        // first.
        try {
            String loginType = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            String token2 = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            String userIdValue = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            String bindText = activity.getString(R.string.sdk_pay_bind_tip);
            // The pay channel comes from manifest meta-data with an asset-property fallback, the
            // same lookup used for the channel in trackEvent.
            String payChannel = SdkUtils.getMetaDataString(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (TextUtils.isEmpty(payChannel)) {
                payChannel = SdkUtils.getAssetProperty(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // 需要先绑定账号
            if (loginType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                SdkUtils.showConfirmDialog(activity, bindText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginDialog2.getInstance(activity, true).show();
                    }
                });
            } else {
                // 显示加载进度对话框
                loadingMessage = activity.getString(R.string.sdk_loading);
                // The progress dialog shown here is dismissed later by the chosen payment path, by
                // openPointsLink's branch or by verifyPurchase.
                ProgressDialog2.showProgressWithMessage(activity, loadingMessage);
                // These four assignments write the class fields, not locals, so they remain
                // available after this call.
                productId = sdkPayInfo.getProductId();
                gameTradeNo = sdkPayInfo.getGameTradeNo();
                serverId = sdkPayInfo.getServerId();
                roleId = sdkPayInfo.getRoleId();
                String replacedValue = sdkPayInfo.getSalePrice();
                String localeCurrency = sdkPayInfo.getCurrency();
                String productName = sdkPayInfo.getProductName();
                String symbol = sdkPayInfo.getCurrencySymbol();
                String remark = sdkPayInfo.getRemark();
                String payType = sdkPayInfo.getPayType();
                // The sale price is rewritten with a decoded regular expression before it is
                // stored and tracked.
                if (!TextUtils.isEmpty(replacedValue)){
                    replacedValue = replacedValue.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // An empty game trade number is replaced by a random token so the order always has
                // an id to track.
                if (TextUtils.isEmpty(gameTradeNo)){
                    //为空时创建一个随机的gameTradeNo
                    gameTradeNo = SdkUtils.createRandomToken();
                }
                // The UserInfo singleton receives the order details so later steps such as
                // sendLogReport can read them.
                UserInfo.getUserinfoInstance().setProductId(productId);
                UserInfo.getUserinfoInstance().setGameTradeNo(gameTradeNo);
                UserInfo.getUserinfoInstance().setServerId(serverId);
                UserInfo.getUserinfoInstance().setOrderMoney(replacedValue);
                UserInfo.getUserinfoInstance().setClientCurrency(localeCurrency);
                UserInfo.getUserinfoInstance().setProductName(productName);
                UserInfo.getUserinfoInstance().setSymbol(symbol);
                UserInfo.getUserinfoInstance().setUserId(userIdValue);
                UserInfo.getUserinfoInstance().setRoleId(roleId);
                UserInfo.getUserinfoInstance().setExtra(remark);
                // payWay only labels the analytics event; routing is decided by the channel and
                // payType checks below.
                String payWay = payChannel.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                Map<String, String> params = new HashMap<>();
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userIdValue);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), payWay);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), replacedValue);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), localeCurrency);
                // The start event is sent before the product name and symbol are added, so the
                // event lacks those two keys while the map passed on to payment has them along
                // with the keys trackEvent added.
                getInstance().trackEvent(activity,SDKConstant.pay_getOrder_start,params);
                // The same map, now including trackEvent's added keys, is what the Google Pay
                // helper receives.
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productName);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), symbol);
                // One decoded channel goes straight to GooglePayHelper.createOrder; other channels
                // choose between a pay dialog, verifyPurchase and the points link based on
                // payType.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(payChannel)) {
                    GooglePayHelper.getInstance().createOrder(activity, params, googlePayListener);
                } else {
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + payChannel);
                    // The pay dialog is posted to the UI thread; the verify path runs on the
                    // current thread; any other payType opens the points link and dismisses the
                    // progress dialog.
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(payType)){
                        // 弹出支付对话框
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GooglePayHelper.getInstance().showPayDialog(activity, params, googlePayListener);
                            }
                        });
                    }else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(payType)){
                        //进入收费墙部分
                        verifyPurchase(activity,productId,localeCurrency,remark,serverId,roleId,gameTradeNo,googlePayListener);
                    }else {
                        //点击进入链接：
                        openPointsLink(activity,productId);
                        ProgressDialog2.dismissProgress();
                    }
                }
            }
        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }

    /**
     * 查询余额
     * @param context
     * @param values
     * @param listener
     */
    public void queryBalance(Context context, String values, SDKBalanceListener listener) {
        // Queries a balance for a role, server and currency given as JSON text; the listener
        // receives the data JSON or an empty string.
        String appId=SdkInitializer.appId;
        String balanceUrl = SdkInitializer.balanceUrl;
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + balanceUrl);
        // The values JSON is mapped onto UpdateInfo; an empty currency is replaced by a decoded
        // default.
        UpdateInfo updateInfo= JsonUtils.fromJson(values, UpdateInfo.class);
        String rid=updateInfo.getRoleId();
        String server=updateInfo.getServerId();
        String currency=updateInfo.getCurrency();
        if (TextUtils.isEmpty(currency)){
            currency = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        // This ordered map includes the app id for the signature headers, while only server, role
        // and currency are added as query parameters.
        Map<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), server);
        queryParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rid);
        queryParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currency);
        queryParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams params = new RequestParams(balanceUrl);
        params.addQueryStringParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), server);
        params.addQueryStringParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), rid);
        params.addQueryStringParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), currency);
        // Signature headers are computed over queryParams, so they must list the same values as
        // the query string plus the app id.
        RequestHeaderHelper.getInstance().addSignatureHeaders(context, balanceUrl, false, true, queryParams, params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                try {
                    // Parsed with Gson here; getAsInt and getAsString throw if the fields are
                    // missing, which the catch only prints, leaving the listener uncalled.
                    JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                    int code =  jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{})).getAsInt();
                    String message = jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{})).getAsString();
                    if (code == 200) {
                        // A 200 reply with a null or missing data element is only logged, so the
                        // listener gets no callback in that case.
                        JsonElement dataObject = jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // 检查data元素是否为null
                        if (dataObject != null && !dataObject.isJsonNull()) {
                            listener.onBalanceReceived(dataObject.toString());
                        } else {
                            SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{})); // 打印错误信息
                        }
                    }else {
                       // Non-200 codes show the server message and give the listener an empty
                       // string.
                       ToastUtils.showMessage(message);
                       listener.onBalanceReceived("");
                    }
                } catch (Exception oe) {
                    oe.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
                try {
                    if (throwable instanceof HttpException) {
                        HttpException httpError = (HttpException) throwable;
                        int errorCode = httpError.getCode();
                        String errorMessage = httpError.getMessage();
                        String errorResult = httpError.getResult();
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorResult);
                        JSONObject jsonObject = new JSONObject(errorResult);
                        String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ToastUtils.showMessage(message);
                    }else {
                        ToastUtils.showResource(R.string.sdk_network_fail);
                    }
                } catch (Exception oe) {
                    oe.printStackTrace();
                }
                // After either error branch the listener gets an empty string, even if parsing the
                // error body failed.
                listener.onBalanceReceived("");
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onCancelled(CancelledException e) {
                ProgressDialog2.dismissProgress();
            }
            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
        });
    }

    public void verifyPurchase(Activity activity,String productId,String currency,String remarks,String serverId,String roleId,String gameTradeNo,GooglePayListener listener) {
        // The progress dialog from startPayment is dismissed first; this request runs without one.
        ProgressDialog2.dismissProgress();
        String testNode = SdkInitializer.endpointQq;
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + testNode);
        // The request body is this ordered map serialized to JSON, including one fixed decoded
        // value.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currency);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gameTradeNo);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), remarks);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
        sortedKeys=new ArrayList<>();
        for (String key : params.keySet()) {
            sortedKeys.add(key);
        }
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = sortedKeys.get(i);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String value = params.get(key);
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + params);
        // The JSON body is built from params, but the signature headers below cover only the app
        // id map.
        JSONObject jsonObj = JsonUtils.stringMapToJson(params);
        String appId = SdkInitializer.appId;
        Map<String, String> body = new HashMap<>();
        body.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams requestParams = new RequestParams(testNode);
        // Headers are added before the body is set, so the signature does not depend on the
        // purchase fields.
        RequestHeaderHelper.getInstance().addSignatureHeaders(activity, testNode, true, true, body, requestParams);
        requestParams.setBodyContent(jsonObj.toString());
        requestParams.setAsJsonContent(true);
        requestParams.toJSONString();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String success = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Both outcomes call the listener with a serialized Response; only the decoded
                    // status and text differ between them.
                    if (code == 200) {
                        String info= JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                        listener.onResult(info);
                        ProgressDialog2.dismissProgress();
                    } else {
                        ToastUtils.showMessage(message);
                        String info= JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                        listener.onResult(info);
                        ProgressDialog2.dismissProgress();
                    }
                } catch (Exception oe) {
                    oe.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
                try {
                    if (throwable instanceof HttpException) {
                        HttpException httpError = (HttpException) throwable;
                        int errorCode = httpError.getCode();
                        String errorMessage = httpError.getMessage();
                        String errorResult = httpError.getResult();
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorResult);
                        JSONObject jsonObject = new JSONObject(errorResult);
                        String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ToastUtils.showMessage(message);
                        // HTTP errors include the server message in the Response text; other
                        // errors get a fixed decoded text.
                        String info= JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + message));
                        listener.onResult(info);
                        ProgressDialog2.dismissProgress();
                    } else {
                        ToastUtils.showResource(R.string.sdk_network_fail);
                        String info= JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                        listener.onResult(info);
                    }
                } catch (Exception oe) {
                    oe.printStackTrace();
                }
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }
        });
    }

    /**
     * 这里是进行账号绑定
     * @param activity
     * @param userName
     * @param clientId
     * @param listener
     */
    public void bindAccount(final Activity activity,String userName, String clientId, BaseListener listener){
        // Binding is offered only when no user id is stored yet; with an id present the listener
        // is told at once with code 2.
        String localUserId=(String)PreferenceUtils.getDefaultPref(activity,StringDecoder.decode(new byte[]{}, new byte[]{}),"");
        String message = activity.getString(R.string.text_bind_tips1);
        // On confirm both values are stored and onSuccess(0, "") is called; on cancel onFail(0,
        // ...) is called; the dialog closes in either case.
        if (TextUtils.isEmpty(localUserId)){
            new MessageDialog(activity, R.style.dialog, message, new MessageDialog.ResultListener() {
                @Override
                public void onResult(Dialog dialog, boolean confirmStatus) {
                    if (confirmStatus){
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), userName);
                        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), clientId);
                        listener.onSuccess(0, "");
                    }else {
                        listener.onFail(0,StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    dialog.dismiss();
                }
            }).setSubmitText(activity.getString(R.string.sdk_fb_bind)).show();
        }else {
            listener.onSuccess(2,StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    //方法用于绑定台湾账号
    private void bindTaiwanAccount(final Context context, String name, String password, final BaseListener listener) {
        // Binds an account with a name and password; the password is sent in the body but kept out
        // of the signature string.
        String bindTaiwanAccountUrl = SdkInitializer.bindTaiwanAccountUrl;
        String appKey = SdkInitializer.appKey;
        // Assigns the shared appId field, not a local, so later methods that read this.appId see
        // this value.
        appId = SdkInitializer.appId;
        String userId = (String) PreferenceUtils.getDefaultPref(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String authToken = (String) PreferenceUtils.getDefaultPref(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String androidId = SdkUtils.getDeviceId(context);
        signParams = new LinkedHashMap<>();
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), name);
        signParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), authToken);
        sortedKeys = new ArrayList<>();
        for (String key : signParams.keySet()) {
            sortedKeys.add(key);
        }
        StringBuffer sb = new StringBuffer(); // 使用StringBuffer拼接字符串
        for (int i = 0; i < sortedKeys.size(); i++) {
            String key = sortedKeys.get(i);
            String value = signParams.get(key);
            sb.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String languageTag=getInstance().getLocaleTag();
        // Hashed without an app version, like sendOrderRequest.
        String signature = ShareUtils.hashToHex(sb.toString());
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + sb.toString());
        RequestParams params = new RequestParams(bindTaiwanAccountUrl);
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), name);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), authToken);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), password);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), languageTag);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                    // Code 0 stores a decoded value under a preference key, calls onSuccess and
                    // shows a toast; other codes show a toast and pass the raw reply to onFail
                    // with -1.
                    if (code == 0) {// 绑定成功，更新本地用户信息并显示成功提示
                        PreferenceUtils.putDefaultPref(context, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        listener.onSuccess(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ToastUtils.showResource(R.string.sdk_TWBindSuccess);
                    } else { // 绑定失败，输出错误信息和绑定结果数据
                        SdkUtils.showToast(context, code, message);
                        listener.onFail(-1, result);
                    }
                } catch (Exception oe) {
                    oe.printStackTrace();
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // A parse failure shows a toast with the exception text and leaves the
                    // listener uncalled.
                    ToastUtils.showMessage(context.getString(R.string.sdk_network_fail) + StringDecoder.decode(new byte[]{}, new byte[]{}) + oe.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
                // Transport errors only show a toast; the listener is not called.
                ToastUtils.showMessage(context.getString(R.string.sdk_network_fail) + StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 上报事件到Firebase、数数和AppsFlyer
     * @param context
     * @param eventName
     * @param eventParams
     */
    public void trackEvent(Context context, String eventName, Map<String, String> eventParams) {
        // Sends one event to Firebase Analytics, ThinkingData and AppsFlyer; an empty or null name
        // sends nothing.
        if (TextUtils.isEmpty(eventName)){
            return;
        }
        // Trimmed so stray spaces do not create separate event names.
        String name = eventName.trim();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle firebaseParams = new Bundle();
        // With null parameters only Firebase receives the event, with an empty bundle;
        // ThinkingData and AppsFlyer are skipped.
        if (eventParams != null){
            String deviceInfo = SdkUtils.getDeviceId(context);
            String pkg = SdkInitializer.appId;
            String channelStr = SdkUtils.getMetaDataString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (TextUtils.isEmpty(channelStr)){
                //如果配置文件中获取不到，则从json文件中获取
                channelStr=SdkUtils.getAssetProperty(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // The caller's map is changed in place, so it must be mutable; an immutable map would
            // throw here.
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo);
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), channelStr);
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), pkg);
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                firebaseParams.putString(entry.getKey(), entry.getValue());
            }
            // Taken from the event's own parameters; a map without that key sets the field to null
            // and skips the Firebase user id below.
            analyticsUserId = eventParams.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // ThinkingData gets the parameters as a JSON object, AppsFlyer as an Object map;
            // AppsFlyer's result is only logged.
            TDAnalytics.track(name, JsonUtils.stringMapToJson(eventParams));
            Map<String, Object> afParams = new HashMap<>();
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                afParams.put(entry.getKey(), entry.getValue());
            }
            AppsFlyerLib.getInstance().logEvent(context, name, afParams, new AppsFlyerRequestListener() {
                @Override
                public void onError(int code, String message) {
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                }

                @Override
                public void onSuccess() {
                    SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            });
        }
        if (firebaseAnalytics != null && !TextUtils.isEmpty(analyticsUserId)) {
            // 如果登录则上传用户的key
            firebaseAnalytics.setUserId(analyticsUserId);
        }
        // Logged after the user id is set, so the event is attributed to that user.
        firebaseAnalytics.logEvent(name,firebaseParams);
    }

    /**
     * Records a failed login with its type and message through trackEvent.
     */
    public void trackLoginFailure(Context activity, String loginType, String message) {
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginType);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
        trackEvent(activity, SDKConstant.login_unsuccess,params);
    }

    /**
     * 打开客服会话
     * @param context
     */
    public void showSupport(Context context,Map<String,String> params) {
        // Relies on Zendesk.initialize in initWithConfig; the params map is not used.
        Zendesk.getInstance().getMessaging().showMessaging(context);
    }

    public void openServicePage(Activity activity, String roleId, String serverId, String userId, String roleName, String contact) {
        // Sends an unsigned form request; the contact value is stored in preferences before the
        // request is made.
        String languageTag=getInstance().getLocaleTag();
        String appKey = SdkInitializer.appKey;
        String appVersion = SdkInitializer.appVersion;
        String appId = SdkInitializer.appId;
        PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), contact);
        String servicePageUrl = SdkInitializer.servicePageUrl;
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + servicePageUrl);
        RequestParams params = new RequestParams(servicePageUrl);
        params.addHeader( StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), roleName);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), languageTag);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), contact);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), activity.getPackageName());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Code 0 opens the returned URL in ShowWebActivity; other codes show the
                    // server message; transport errors are only logged.
                    if (code == 0) {
                        JSONObject data = (JSONObject) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String url = data.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        Intent intent = new Intent(activity, ShowWebActivity.class);
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
                        activity.startActivity(intent);
                        ProgressDialog2.dismissProgress();
                    } else {
                        String message = (String) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        ToastUtils.showMessage(message);
                    }
                } catch (Exception oe) {
                    oe.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    public void checkOpenActivity(Context context, String sign, OpenActivityListener openActivityListener) {
        // Asks the server whether an activity is open; the listener hears true only when code is 0
        // and the returned value equals a decoded constant.
        String openActivityUrl = SdkInitializer.openActivityUrl;
        String languageTag=getInstance().getLocaleTag();
        String tag_app_id = SdkInitializer.appId;
        RequestParams params = new RequestParams(openActivityUrl);
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}),sign);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), languageTag);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), tag_app_id);
        params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (code == 0) {
                        JSONObject data = (JSONObject) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String openValue = data.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(openValue)){
                            openActivityListener.onSuccess(true);
                        }else {
                            openActivityListener.onSuccess(false);
                        }
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + openValue);
                    } else {
                        // Non-zero codes and network errors report false; a parse failure leaves
                        // the listener uncalled.
                        openActivityListener.onSuccess(false);
                    }
                } catch (Exception oe) {
                    oe.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                openActivityListener.onSuccess(false);
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + throwable.toString());
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 检查是否需要显示协议
     */
    public void checkAgreement(Activity activity, BaseListener listener) {
        // Decides whether the privacy dialog must be shown, from stored agreement data.
        try {
            // 获取协议版本号
            int prefsAgreementVersion = (Integer) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            // The int read above with default 0 is written back under a decoded key straight away.
            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), prefsAgreementVersion);
            // No stored agreement string means first use: the dialog is shown and receives the
            // listener, and this method does not call the listener itself.
            if (TextUtils.isEmpty((String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                agreementNeeded = false;
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PrivacyPolicyDialog.getInstance(activity, listener).show();
                        }
                    });
                }
            } else {
                // 协议版本更新时重新显示协议
                int agreementVersion = (Integer) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                // Example: a stored version of 2 against an accepted version of 1 shows a toast
                // and the dialog again; equal or lower versions show nothing.
                if (prefsAgreementVersion > agreementVersion) {
                    agreementNeeded = true;
                    ToastUtils.showResource(R.string.xieyi_ver_tips);
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PrivacyPolicyDialog.getInstance(activity, listener).show();
                            }
                        });
                    }
                }
                // Called on the already-agreed path even when the dialog was reopened just above.
                listener.onSuccess(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }

    public void requestReview(Activity activity,Map<String,String> params) {
        // Uses the Play in-app review flow: request review info, then launch it with that info.
        reviewManager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                // Completion of the launched flow does not tell whether the user left a review, so
                // both outcomes are only logged.
                flow.addOnCompleteListener(task2 -> {
                    if (task2.isSuccessful()) {
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            } else {
                // Only a failed request shows a toast, with the exception message.
                ToastUtils.showMessage(StringDecoder.decode(new byte[]{}, new byte[]{}) + task.getException().getMessage());
            }
        });
    }

    /**
     * 退出游戏
     * @param activity
     * @param sdkInterfaceExitListener
     */
    public void exitGame(Activity activity, SDKInterfaceExitListener sdkInterfaceExitListener) {
        // Shows LoginDialog2 in exit mode on the UI thread, after giving it the exit listener.
        activity.runOnUiThread(() -> {
            try {
                LoginDialog2.getInstance(activity,false).setExitListener(sdkInterfaceExitListener);
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                LoginDialog2.getInstance(activity, false).show();
            } catch (Exception oe) {
                oe.printStackTrace();
                Log.e(tag, StringDecoder.decode(new byte[]{}, new byte[]{}), oe);
            }
        });
    }

    public void setCrashKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * 退出登录
     * @param activity
     * @param confirmFirst 是否先弹出确认框
     */
    public void exitSdk(Context activity,boolean confirmFirst,SDKInterfaceExitListener sdkInterfaceExitListener) {
        // With confirmFirst the sign-out runs from the confirm button; otherwise it runs at once.
        if (confirmFirst){
            String confirmText = activity.getString(R.string.sdk_confirm);
            String cancelText = activity.getString(R.string.sdk_cancel);
            AlertDialog mExitDialog=new AlertDialog.Builder(activity).create();
            mExitDialog.setTitle(R.string.sdk_account_tips2);
            mExitDialog.setButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Sign-out revokes Google access, signs out the Apple helper and clears
                    // default preferences, then reports through the listener or a toast if there
                    // is none.
                    GoogleSignInHelper.getInstance().revokeAccess();
                    AppleLoginHelper.getInstance().signOut();
                    PreferenceUtils.clearDefaultPrefs(activity);
                    if (sdkInterfaceExitListener != null){
                        sdkInterfaceExitListener.exitSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }else {
                        ToastUtils.showResource(R.string.code600009_sdk);
                    }
                }
            });
            // The no-op listener only closes the dialog, leaving the session untouched.
            mExitDialog.setButton2(cancelText, cancelListener);
            mExitDialog.show();
        }else {
            GoogleSignInHelper.getInstance().revokeAccess();
            AppleLoginHelper.getInstance().signOut();
            PreferenceUtils.clearDefaultPrefs(activity);
            if (sdkInterfaceExitListener != null){
                sdkInterfaceExitListener.exitSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }else {
                ToastUtils.showResource(R.string.code600009_sdk);
            }
        }
    }

    /**
     * share接口
     * @param activity
     * @param shareInfo
     * @param sdkInterfaceShareListener
     */
    public void share(Activity activity, ShareInfo shareInfo, SDKInterfaceShareListener sdkInterfaceShareListener) {
        try {
            // Only when a decoded package is installed does this build the share parameters and
            // send the share start event; ShareInfo fields are read statically, not from the
            // argument.
            if (SdkUtils.isPackageInstalled(activity, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String uid = ShareInfo.uid;
                String serverId = ShareInfo.serverId;
                String roleId = ShareInfo.roleId;
                String shareId = ShareInfo.shareId;
                Map<String, String> params = new HashMap<>();
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uid);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkInitializer.appKey);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), shareId);
                getInstance().trackEvent(activity, SDKConstant.share_start,params);
            }
        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }

    /**
     * share接口
     * @param activity
     * @param shareInfo
     * @param file
     * @param sdkInterfaceShareListener
     */
    public void shareWithFile(Activity activity, ShareInfo shareInfo, File file, SDKInterfaceShareListener sdkInterfaceShareListener) {
        try {
            // Same as share, with the share id placed before the app key; the Uri made from the
            // file is not used.
            if (SdkUtils.isPackageInstalled(activity, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String uid = ShareInfo.uid;
                String serverId = ShareInfo.serverId;
                String roleId = ShareInfo.roleId;
                String shareId = ShareInfo.shareId;
                Map<String, String> params = new HashMap<>();
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uid);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), shareId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkInitializer.appKey);
                getInstance().trackEvent(activity, SDKConstant.share_start,params);
                Uri.fromFile(file);
            }
        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }

    /**
     * share接口
     * @param activity
     * @param shareInfo
     * @param bitmap
     * @param sdkInterfaceShareListener
     */
    public void shareWithBitmap(Activity activity, ShareInfo shareInfo, Bitmap bitmap, SDKInterfaceShareListener sdkInterfaceShareListener) {
        // Logs the share info, then sends the share start event when the decoded package is
        // installed.
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + shareInfo);
        try {
            if (SdkUtils.isPackageInstalled(activity, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String uid = ShareInfo.uid;
                String serverId = ShareInfo.serverId;
                String roleId = ShareInfo.roleId;
                String shareId = ShareInfo.shareId;
                Map<String, String> params = new HashMap<>();
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uid);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), shareId);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkInitializer.appKey);
                getInstance().trackEvent(activity, SDKConstant.share_start,params);
            }
        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }

    public static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        // A new formatter is made per call with a decoded pattern and the default locale, so no
        // formatter state is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 上报下单失败的信息
     */
    public void reportOrderError(Context context, String url, String productId, String appId, String appKey, String serverId, String userId, String gameTradeNo, String currency, String amount, String signature, String packageName, String extraInfo, String roleId, String versionCode, String error) {
        // Reports a failed order request; an empty report URL skips the report after the operator
        // and network names have been read.
        String reportUrl = SdkInitializer.orderErrorReportUrl;
        String operator = NetworkUtils.getSimOperatorName(context);
        String network = NetworkInfoUtils.getNetworkTypeName(context);
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + operator + StringDecoder.decode(new byte[]{}, new byte[]{}) + network);
        try {
            // The top level holds a decoded type, an empty field, the failed URL and a millisecond
            // timestamp, with orderInfo and networkInfo nested below.
            JSONObject report = new JSONObject();
            report.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            report.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            report.put(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
            report.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            JSONObject orderInfo = new JSONObject();
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), packageName);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
            // Both the field set by sendLogReport and the caller's user id are sent, under
            // separate keys.
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), this.userId);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gameTradeNo);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currency);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gameRoleLevel);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gameRoleName);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), amount);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), versionCode);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extraInfo);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
            orderInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), error);
            JSONObject networkInfo = new JSONObject();
            networkInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), network);
            networkInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), operator);
            report.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderInfo);
            report.put(StringDecoder.decode(new byte[]{}, new byte[]{}), networkInfo);
            RequestParams params = new RequestParams(reportUrl);
            params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkUtils.createRandomToken());
            // The form carries a decoded prefix plus the formatted current time and the report as
            // JSON text.
            params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + formatDate(System.currentTimeMillis()));
            params.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), report.toString());
            // All callbacks are empty, so the report is fire-and-forget and its outcome is not
            // seen.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException e) {
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                }
                @Override
                public void onFinished() {
                }
                @Override
                public void onSuccess(String result) {
                }
            });
        } catch (JSONException oe) {
            oe.printStackTrace();
        }
    }

    public void openWebLink(Context context, WebInfo webInfo) {
        // The link is a static WebInfo field; the argument only needs to be non-null.
        if (webInfo != null && !TextUtils.isEmpty(WebInfo.link)) {
            Uri uri = Uri.parse(WebInfo.link);
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void showFloatView(Activity activity, WebInfo webInfo, SDKInterfaceExitListener exitListener) {
        // The floating view is created and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatView.getInstance(activity, webInfo, exitListener).show();
            }
        });
    }

    public void showFloatWeb(Activity activity, WebInfo webInfo) {
        // Posted to the UI thread, then opens the link in an external app.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openWebLink(activity, webInfo);
            }
        });
    }

    public void shareToTwitter(Activity activity, String content, String imgPath, Uri imgUri) {
    }

    public void checkOpenActivity(Context activity, UpdateInfo updateInfo, OpenActivityListener openActivityListener) {
        // Serializes UpdateInfo to JSON and sends that text in place of the sign value.
        checkOpenActivity(activity, JsonUtils.toJson(updateInfo), openActivityListener);
    }

    public void setInputMapProvider(Context context, MyInputMapProvider myInputMapProvider) {
    }

    public void onNotify(Context activity, String values) {
    }

    public void requestSupport(Activity activity,Map<String,String> params) {
    }

    public void onDestroyHook(Context activity) {
    }

    public void onStartHook(Activity activity) {
    }

    public void bindFacebook(Activity activity, BaseListener sdkInterfaceFbBindListener) {
        // Delegates to the FbBindDialog singleton for this activity.
        FbBindDialog.getInstance(activity).bindFacebook(sdkInterfaceFbBindListener);
    }

    public void onLogout(Context activity, String values) {
    }
}
