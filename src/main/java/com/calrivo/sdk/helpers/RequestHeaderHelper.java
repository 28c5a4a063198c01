/*
 * Adds common query parameters and headers to an xUtils RequestParams and, when asked, an HMAC
 * signature header. The signed text is the timestamp, nonce, HTTP method, path plus request
 * parameters, host and port, each followed by a newline, and it is signed with a secret read from
 * default preferences. httpMethod and port are fields of a shared singleton, so they keep the last
 * call's values and concurrent calls share them.
 */
package com.calrivo.sdk.helpers;

import android.content.Context;

import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.utils.DeviceInfo;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

import java.util.Iterator;
import java.util.Map;

import org.xutils.http.RequestParams;

public class RequestHeaderHelper {

    // 单例实例
    private static RequestHeaderHelper instance;
    private final String logTag = SDKConstant.SDKTAG; // 日志标签，用于调试信息打印

    String httpMethod; // 统一存储 HTTP 方法
    int port; // 端口，按请求地址前缀取 443 或 80


    private RequestHeaderHelper() {

    }

    /**
     * 获取单例实例（同步方法，确保线程安全）
     */
    public static synchronized RequestHeaderHelper getInstance() {
        if (instance == null) {
            instance = new RequestHeaderHelper();
        }
        return instance;
    }

    /**
     * 生成 Server 鉴权 Header，并添加公共参数和请求头
     *
     * @param context        上下文
     * @param requestUri     原始请求路径（含查询参数）
     * @param isPost         是否是POST请求
     * @param needAuthHeader 是否需要添加认证header
     * @param requestParams  请求参数Map
     */
    public void addSignatureHeaders(Context context, String requestUri, boolean isPost, boolean needAuthHeader, Map<String, String> requestParams, RequestParams params) {
        // These four values are read on every call, whether or not the signed header is added.
        String appId = SdkInitializer.appId;
        String uniqueId = SdkUtils.getDeviceId(context);
        String deviceInfo = DeviceInfo.getDeviceInfo(context);
        String locale = SdkController.getInstance().getLocaleTag();

        if (needAuthHeader) {

            if (isPost) {
                this.httpMethod = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                this.httpMethod = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            long timestamp = System.currentTimeMillis(); // 时间戳

            String memberId = (String) PreferenceUtils.getDefaultPref(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            String appSecretKey = (String) PreferenceUtils.getDefaultPref(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            String nonce = DeviceInfo.generateRandomString();

            // 基础信息
            String host = ShareUtils.getUriHost(requestUri);
            String path = ShareUtils.getUriPath(requestUri);
            // The port depends only on whether the URI starts with one decoded prefix, not on any
            // port written in the URI.
            if (requestUri.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                port = 443;
            } else {
                port = 80;
            }

            // 构建签名字符串
            StringBuilder signatureString = new StringBuilder();
            // The timestamp is in milliseconds, and the same value goes into the header below, so
            // signature and header agree.
            signatureString.append(timestamp + "\n")
                    .append(nonce + "\n")
                    .append(httpMethod + "\n");

            signatureString.append(path + StringDecoder.decode(new byte[]{}, new byte[]{}));

            // Entries follow the Map's own iteration order, so a HashMap and a TreeMap holding the
            // same entries can sign different strings; the separator goes only between entries, so
            // an empty map adds nothing.
            Iterator<Map.Entry<String, String>> iterator = requestParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                signatureString.append(entry.getKey()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(entry.getValue());
                if (iterator.hasNext()) {
                    signatureString.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            signatureString.append("\n");
            signatureString.append(host + "\n").append(port + "\n");

            // 生成签名
            String signature = SdkUtils.signHmacBase64(signatureString.toString(), appSecretKey);
            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + signatureString);
            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + signature);

            // 构建鉴权头
            String authHeader = StringDecoder.decode(new byte[]{}, new byte[]{}) + memberId + StringDecoder.decode(new byte[]{}, new byte[]{}) + timestamp + StringDecoder.decode(new byte[]{}, new byte[]{}) + nonce + StringDecoder.decode(new byte[]{}, new byte[]{}) + signature;
            params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), authHeader);
        }

        params.addQueryStringParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);//公共参数
        params.setHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Puts the device id and device info into one header value.
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + uniqueId + StringDecoder.decode(new byte[]{}, new byte[]{}) + deviceInfo);
        params.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), locale);
    }
}
