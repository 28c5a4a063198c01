package com.calrivo.sdk.listener;

//SDK初始化回调信息
public interface SDKInterfaceInitListener {
    //初始化成功后回调，告知游戏SDK初始化操作完成，可以进行登录操作
    void initSuccess(String initMsg);
    //初始化失败后回调，告知游戏SDK初始化操作失败，不进行游戏
    void initFail(String errorMsg);
}
