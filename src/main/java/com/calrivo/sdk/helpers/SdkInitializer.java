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
    public static String baseUrl = "";
    public static String endpointE = "";
    public static String endpointF = "";
    public static String endpointG = "";
    public static String endpointH = "";
    public static String endpointI = "";
    public static String endpointJ = "";

    public static String endpointK = "";
    public static String endpointL = "";
    public static String endpointM = "";
    public static int retryCount;
    public static int timeoutMillis;
    public static String loginUrl = "";
    public static String logoutUrl = "";
    public static String endpointP = "";
    public static String endpointQ = "";
    public static String platformHost = "";
    public static String endpointR = "";
    public static String endpointS = "";
    public static String endpointT = "";
    public static String endpointU = "";
    public static String endpointV = "";
    public static String endpointW = "";
    public static String endpointX = "";
    public static String endpointY = "";
    public static String endpointZ = "";
    public static String endpointAa = "";
    public static String endpointBb = "";
    public static String endpointCc = "";
    public static String endpointDd = "";
    public static String signInUrl = "";
    public static String signInFallbackUrl = "";
    public static String signInRetryUrl = "";
    public static String endpointHh = "";
    public static String endpointIi = "";
    public static String endpointJj = "";
    public static String endpointKk = "";
    public static String endpointLl = "";
    public static String endpointMm = "";
    public static String endpointNn = "";
    public static String endpointOo = "";
    public static String endpointPp = "";
    public static String endpointQq = "";
    public static String endpointRr = "";
    public static String endpointSs = "";
    public static String endpointTt = "";

    public static String endpointUu = "";

    public static String logTag = SDKConstant.SDKTAG;
    public static String appId = "";
    public static String appVersion = "";
    public static String appKey = "";
    public static String appSecret = "";
    static String extraParams = "";
    public static void initialize(Activity activity,String appID, String appKey, String platformHost,
                                  SDKInterfaceInitListener loginListener) {
        if(TextUtils.isEmpty(platformHost)){
            platformHost = SDKConfigBean.getInstance().getPlatformHostDis();
        }
        SdkInitializer.platformHost = platformHost;
        SdkUtils.logDebug(logTag,StringDecoder.decode(new byte[]{}, new byte[]{}) + SdkInitializer.platformHost);
        SdkInitializer.appId = appID;
        SdkInitializer.appKey = appKey;
        String codeTag = SdkController.getInstance().getLocaleTag();
        loginUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        logoutUrl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointUu = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointL = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointI = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointK = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointHh = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointIi = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointJj = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointJ = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointT = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointQ = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointKk = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointQq = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointLl = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointMm = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointF = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointG = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointH = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointM = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointP = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointS = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointX = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointY = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointZ = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointAa = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointBb = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointV = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointNn = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointOo = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointPp = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointW = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointR = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointDd = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{});
        signInUrl = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + appID;
        signInFallbackUrl = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + appID;
        signInRetryUrl = SdkInitializer.baseUrl + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + appID;
        endpointTt = platformHost + StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointRr = StringDecoder.decode(new byte[]{}, new byte[]{});
        endpointSs = StringDecoder.decode(new byte[]{}, new byte[]{});
        GooglePayHelper.getInstance().init(activity);
        StringDecoder.decode(new byte[]{}, new byte[]{});
        if(!TextUtils.isEmpty(SdkInitializer.appId) && !TextUtils.isEmpty(SdkInitializer.appKey)){
            HashMap<String ,String> params = new HashMap<>();
            SdkController.getInstance().trackEvent(activity, SDKConstant.initialization_complete,params);
            loginListener.initSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }else{
            loginListener.initFail(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ToastUtils.showToast(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

}
