/*
 * Sets up the SDK's network endpoints and app credentials as static fields that the rest of the
 * SDK reads. initialize picks a platform host, falling back to the one in SDKConfigBean when none
 * is given. It then builds most endpoint URLs by appending a decoded path to that host or to
 * baseUrl, and it puts the current locale tag, app key and app id into the three sign-in URLs.
 * Next it initializes GooglePayHelper with the activity. It reports success, after tracking an
 * initialization event, only when both app id and app key are non-empty. Because all state is
 * static, a later call overwrites every value built here.
 */
package com.calrivo.sdk.helpers;

import android.app.Activity;
import android.text.TextUtils;

import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.SDKInterfaceInitListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;

import java.util.HashMap;

public class SdkInitializer {

    public SdkInitializer(){

    }

    private static SdkHelperStub sdkHelper = null;
    private static int initState = 0;
    private static boolean initialized = false;
    /**
     * Prefix for endpointW, endpointDd and the three sign-in URLs. initialize reads it but never
     * assigns it, so it must hold its value before initialize runs.
     */
    public static String baseUrl = "";
    /**
     * These URL fields keep their initial values until initialize assigns them, so code that reads
     * them must run after initialize.
     */
    public static String endpointE = "";
    public static String endpointF = "";
    public static String registerUrl = "";
    public static String registerCodeUrl = "";
    public static String endpointI = "";
    public static String noticeUrl = "";

    public static String exchangeTokenUrl = "";
    public static String userInfoUrl = "";
    public static String endpointM = "";
    public static int retryCount;
    public static int timeoutMillis;
    public static String loginUrl = "";
    public static String deviceLoginUrl = "";
    public static String cancelAccountUrl = "";
    public static String endpointQ = "";
    /**
     * The host that initialize prefixes onto most endpoints, taken from the argument or from the
     * SDKConfigBean fallback.
     */
    public static String platformHost = "";
    public static String endpointR = "";
    public static String bindFacebookUrl = "";
    public static String createOrderUrl = "";
    public static String endpointU = "";
    public static String payLogUrl = "";
    public static String endpointW = "";
    public static String bindEmailUrl = "";
    public static String servicePageUrl = "";
    public static String openActivityUrl = "";
    public static String bindTaiwanAccountUrl = "";
    public static String endpointBb = "";
    public static String endpointCc = "";
    public static String endpointDd = "";
    public static String signInUrl = "";
    public static String signInFallbackUrl = "";
    public static String signInRetryUrl = "";
    public static String sendCodeUrl = "";
    public static String verifyCodeUrl = "";
    public static String bindAccountUrl = "";
    public static String queryPricesUrl = "";
    public static String balanceUrl = "";
    public static String endpointMm = "";
    public static String submitOrderUrl = "";
    public static String orderRequestUrl = "";
    public static String logReportUrl = "";
    public static String endpointQq = "";
    public static String orderErrorReportUrl = "";
    public static String endpointSs = "";
    public static String endpointTt = "";

    public static String refreshTokenUrl = "";

    /**
     * The log tag, copied from SDKConstant.SDKTAG when the class loads.
     */
    public static String logTag = SDKConstant.SDKTAG;
    public static String appId = "";
    public static String appVersion = "";
    public static String appKey = "";
    public static String appSecret = "";
    static String extraParams = "";
    /**
     * initListener must not be null, since both outcomes call it without a check. An empty appID
     * or appKey only changes which callback fires, because the URLs are built regardless.
     */
    public static void initialize(Activity activity,String appID, String appKey, String platformHost,
                                  SDKInterfaceInitListener initListener) {
        // TextUtils.isEmpty treats null and zero length alike, so either one falls back to the
        // configured host. The parameter is reassigned so that the URL lines below use the chosen
        // host.
        if(TextUtils.isEmpty(platformHost)){
            platformHost = SDKConfigBean.getInstance().getPlatformHostDis();
        }
        SdkInitializer.platformHost = platformHost;
        SdkUtils.logDebug(logTag,StringDecoder.decode(new byte[]{}, new byte[]{}) + SdkInitializer.platformHost);
        SdkInitializer.appId = appID;
        SdkInitializer.appKey = appKey;
        // The locale tag is read once here and built into the sign-in URLs. A later locale change
        // leaves those URLs unchanged until initialize runs again.
        String codeTag = SdkController.getInstance().getLocaleTag();
        // Each endpoint is the host plus a decoded path, joined with no separator. The two pieces
        // must supply any slash between them: host H and path /x give H/x.
        loginUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        deviceLoginUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        refreshTokenUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        userInfoUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointI = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        exchangeTokenUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        sendCodeUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        verifyCodeUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        bindAccountUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        noticeUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        createOrderUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointQ = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        queryPricesUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointQq = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        balanceUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointMm = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointF = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        registerUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        registerCodeUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointM = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        cancelAccountUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        bindFacebookUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        bindEmailUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        servicePageUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        openActivityUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        bindTaiwanAccountUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointBb = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        payLogUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        submitOrderUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        orderRequestUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        logReportUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        // endpointW, endpointDd and the sign-in URLs use baseUrl, not the platform host, so they
        // take whatever baseUrl holds at the moment initialize runs.
        endpointW = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointR = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointDd = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        // Built from baseUrl, a decoded path, the locale tag, appKey and appID, with a decoded
        // piece between each. A null appKey or appID would appear as the text null.
        signInUrl = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + appID;
        signInFallbackUrl = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + appID;
        signInRetryUrl = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + appID;
        endpointTt = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        // These two values are decoded whole, with no host prefix, so they do not follow
        // platformHost or baseUrl.
        orderErrorReportUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointSs = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Google Pay setup runs before the credential check, so it happens even when
        // initialization is then reported as failed.
        GooglePayHelper.getInstance().init(activity);
        StringDecoder.decode(new byte[]{}, new byte[]{});
        // Success needs both appId and appKey to be non-empty. The check reads the fields that
        // were just assigned from the arguments.
        if(!TextUtils.isEmpty(SdkInitializer.appId) && !TextUtils.isEmpty(SdkInitializer.appKey)){
            HashMap<String ,String> params = new HashMap<>();
            // An initialization event with an empty parameter map is tracked before the listener
            // hears of success.
            SdkController.getInstance().trackEvent(activity, SDKConstant.initialization_complete,params);
            initListener.initSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }else{
            // On failure the listener is told first, and then a toast is also shown.
            initListener.initFail(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ToastUtils.showToast(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

}
