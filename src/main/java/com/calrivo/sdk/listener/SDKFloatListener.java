package com.calrivo.sdk.listener;

//用户点击浮标时接口回调
public interface SDKFloatListener {
    //用户点击浮标
    void onClick();
}
