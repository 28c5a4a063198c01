// Stand-in for xUtils3's HTTP manager (org.xutils:xutils), not served here: a small working replacement.
// Sends the request with HttpURLConnection off the main thread (GET: query and body parameters in the URL; POST: the
// body content, a JSON body, or a form), then on the main thread calls onSuccess with the body (or the saved File when
// a save path is set) on 2xx, else onError with an HttpException holding code and body; then onFinished.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class HttpManager {

    /**
     * Returns nothing, so a request cannot be cancelled and onCancelled is never called; xUtils
     * returns a Cancelable.
     */
    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        send("GET", params, callback);
    }

    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        send("POST", params, callback);
    }

    private <T> void send(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        x.task().run(() -> {
            Object result = null;
            Throwable error = null;
            try {
                result = request(method, params);
            } catch (Throwable t) {
                error = t;
            }
            Object finalResult = result;
            Throwable finalError = error;
            main.post(() -> deliver(callback, finalResult, finalError));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback.CommonCallback<T> callback, Object result, Throwable error) {
        if (error == null) {
            try {
                // The result is always a String or a File, never converted to the callback's type
                // as xUtils does; with any other type the cast fails inside onSuccess and lands in
                // onError with isOnCallback true.
                callback.onSuccess((T) result);
            } catch (Throwable t) {
                callback.onError(t, true);
            }
        } else {
            callback.onError(error, false);
        }
        callback.onFinished();
    }

    private static Object request(String method, RequestParams params) throws IOException {
        boolean post = "POST".equals(method);
        List<String[]> query = new ArrayList<>(params.queryParams);
        if (!post) {
            query.addAll(params.bodyParams);
        }
        String url = params.uri;
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form(query);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            for (String[] header : params.headers) {
                if (!header[0].isEmpty()) {
                    connection.addRequestProperty(header[0], header[1]);
                }
            }
            if (post) {
                String body;
                String type;
                if (params.bodyContent != null) {
                    body = params.bodyContent;
                    type = params.asJsonContent ? "application/json;charset=utf-8" : "text/plain;charset=utf-8";
                } else if (params.asJsonContent) {
                    body = params.toJSONString();
                    type = "application/json;charset=utf-8";
                } else {
                    body = form(params.bodyParams);
                    type = "application/x-www-form-urlencoded;charset=utf-8";
                }
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", type);
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                InputStream errorStream = connection.getErrorStream();
                String result = errorStream == null ? "" : read(errorStream);
                String message = connection.getResponseMessage();
                throw new HttpException(code, message == null ? "HTTP " + code : message, result);
            }
            try (InputStream in = connection.getInputStream()) {
                if (params.saveFilePath != null) {
                    File file = new File(params.saveFilePath);
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return file;
                }
                return read(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String form(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
