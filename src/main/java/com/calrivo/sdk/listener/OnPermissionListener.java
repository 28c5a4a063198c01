package com.calrivo.sdk.listener;

/**
 * 权限申请结果回调
 */
public interface OnPermissionListener {

    /**
     * 同意授权
     */
    void onPermissionGranted();

    /**
     * 无权限
     */
    void onPermissionDenied();
}
