package com.calrivo.sdk.listener;

import com.calrivo.sdk.Javabean.SdkLogincallBack;

public interface SDKLoginListener {
    //登录成功后SDK调用此方法，返回登录信息
    void onSuccess(int code, SdkLogincallBack user);


    /**
     * 接口调用失败回调方法
     *
     * @param code 错误状态码
     * @param desc 错误描述信息
     */
    @Deprecated
    void onFail(int code, String desc);
}
