package com.calrivo.sdk.listener;

/**
 * 统一响应接口，用于标准化接口调用的成功和失败回调。
 */
public interface BaseListener {

    /**
     * 接口调用成功回调方法
     *
     * @param code   成功状态码
     * @param result 成功返回的字符串结果
     */
    void onSuccess(int code, String result);


    /**
     * 接口调用失败回调方法
     *
     * @param code 错误状态码
     * @param desc 错误描述信息
     */
    void onFail(int code, String desc);
}
