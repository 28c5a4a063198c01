/*
 * Sends blocking form-encoded HTTP requests through HttpURLConnection and reports each outcome as
 * an HttpRet instead of throwing. Query parameters are appended to the url by addParams, POST
 * bodies are built by toBodyString, and a 200 response body is read in full by
 * getStringFromInputStream. Each request opens its own connection, which is disconnected in
 * finally once opened, and any exception becomes the UNKNOWN_ERROR code with the exception text as
 * message.
 */
package com.pelvenor.pro.utils;

import com.pelvenor.pro.MoleLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";
    /**
     * Timeouts are in milliseconds: 10 s to connect, 5 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 5000;
    /**
     * Negative, so it cannot clash with a real HTTP status; both post and get use it for any
     * thrown exception.
     */
    private static final int UNKNOWN_ERROR = -200;

    /**
     * 把参数连接到url上
     */
    private static String addParams(String originalUrl, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append(originalUrl);
        if (params != null) {
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    sb.append("?");
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * 将参数列表转换成字符串
     */
    private static String toBodyString(Map<String, String> params) throws UnsupportedEncodingException {
        // Same encoding as addParams but with no leading "?"; a null map gives null and an empty
        // map gives "", and post writes zero bytes for either.
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return sb.toString();
        } else return null;
    }

    /**
     * Shorthand with no query parameters and no Authorization header.
     */
    public static HttpRet post(String url, Map<String, String> body) {
        return post(url, body, null);
    }

    public static HttpRet post(String url, Map<String, String> body, Map<String, String> params) {
        return post(url, body, params, null);
    }

    /**
     * post请求
     *
     * @param url    请求地址
     * @param params 请求参数使用url传递
     * @param body   请求参数使用body传递
     * @return 请求返回的responseCode，message
     */
    public static HttpRet post(String url, Map<String, String> body, Map<String, String> params, String authorization) {
        HttpRet httpRet = new HttpRet();
        HttpURLConnection connection = null;
        try {
            if (params != null) {
                url = addParams(url, params);
            }
            connection = (HttpURLConnection) (new URL(url).openConnection());
            connection.setRequestMethod(METHOD_POST);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            // Needed before getOutputStream() can be used to send the body.
            connection.setDoOutput(true);
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The body is written and its stream closed before getResponseCode(), which then waits
            // for the server's status.
            String bodyString = toBodyString(body);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(bodyString == null ? new byte[0] : bodyString.getBytes());
            outputStream.flush();
            outputStream.close();
            httpRet.code = connection.getResponseCode();
            // Only a 200 reads the body; any other status, other 2xx codes included, returns with
            // message left null.
            if (httpRet.code == 200) // success
            {
                httpRet.message = getStringFromInputStream(connection.getInputStream());
            }
        } catch (Exception e) {
            // Bad urls, timeouts, IO failures and encoding errors all end here, so callers see
            // -200 and the exception text rather than an exception.
            httpRet.code = UNKNOWN_ERROR;
            httpRet.message = e.toString();
            MoleLog.e("Http error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect(); // 关闭连接
            }
        }
        return httpRet;
    }

    /**
     * get请求
     *
     * @param url    　请求地址
     * @param params 　请求参数
     * @return 请求返回的responseCode，message
     */
    public static HttpRet get(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        HttpRet httpRet = new HttpRet();
        try {
            if (params != null) {
                url = addParams(url, params);
            }
            connection = (HttpURLConnection) (new URL(url).openConnection());
            connection.setRequestMethod(METHOD_GET);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            // No output is set, so getResponseCode() opens the connection and sends the GET
            // directly.
            httpRet.code = connection.getResponseCode();
            if (httpRet.code == 200) // success
            {
                httpRet.message = getStringFromInputStream(connection.getInputStream());
            }
        } catch (Exception e) {
            MoleLog.e("Http error:" + e.toString());
            e.printStackTrace();
            httpRet.code = UNKNOWN_ERROR;
            httpRet.message = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpRet;
    }

    /**
     * InputStream转String
     *
     * @param is http请求返回的流
     * @return String 字符串
     * @throws IOException IO异常
     */
    private static String getStringFromInputStream(InputStream is) throws IOException {
        // Copies the stream in 1024-byte chunks until read returns -1, so the whole body is held
        // in memory; toString() decodes it with the platform default charset.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        //建立缓冲区
        byte[] buff = new byte[1024];
        //创建临时变量
        int len = 0;
        while ((len = is.read(buff)) != -1) {
            os.write(buff, 0, len);
        }
        is.close();
        String rStr = os.toString();
        os.close();
        return rStr;
    }

    /**
     * http请求返回状态
     */
    public static class HttpRet {
        /**
         * HTTP status, or UNKNOWN_ERROR when the request threw.
         */
        public int code;
        /**
         * Response body on status 200, exception text on failure, null for any other status.
         */
        public String message;
    }

}
