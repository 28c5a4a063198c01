package com.calrivo.sdk.listener;

//登出游戏回调接口
public interface SDKInterfaceLogoutListener {
    //注销游戏登录-注销操作成功后回调，告知游戏SDK注销登录成功，游戏可以继续相注销游戏的处理工作
    void logoutSuccess(String logoutMsg);
    //注销游戏登录-注销操作失败后回调，告知游戏SDK注销登录失败，不做处理，继续进行游戏
    void logoutFail(String errorMsg);
}
