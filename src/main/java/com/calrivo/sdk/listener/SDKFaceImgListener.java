/*
 * Single callback that delivers its result as one JSON string.
 */
package com.calrivo.sdk.listener;

//获取角色图标传递
public interface SDKFaceImgListener {
    void onSuccess(String json);
}
