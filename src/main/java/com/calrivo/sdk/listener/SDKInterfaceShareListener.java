/*
 * Callbacks for a share outcome, where both success and failure carry a string code.
 */
package com.calrivo.sdk.listener;

/**
 * 分享结果回调接口
 */
public interface SDKInterfaceShareListener {
    void shareSuccess(String code);
    void shareFail(String code);
}
