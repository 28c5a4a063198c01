/*
 * Callback pair through which Apple sign-in reports a JSON result or a failure message.
 */
package com.calrivo.sdk.listener;

public interface AppleLoginListener {
    /**
     * 苹果登录成功
     */
    void onSuccess(String json);

    /**
     * 苹果登录失败,返回错误原因
     */
    void onFailed(String msg);
}
