package com.calrivo.sdk.listener;

/**
 * 谷歌支付结果回调
 */
public interface GooglePayListener {
    /**
     * 回调
     *
     * @param result 支付结果
     */
    void onResult(String result);
}
