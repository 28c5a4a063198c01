package com.calrivo.sdk.listener;

//退出游戏回调接口
public interface SDKInterfaceExitListener {
    //退出游戏-退出操作成功后回调，告知游戏SDK退出操作完成，游戏可以继续相退出游戏的处理工作
    void exitSuccess(String exitMsg);
    //退出游戏-退出操作失败后回调，告知游戏SDK退出操作失败，不做处理，继续进行游戏
    void exitFail(String errorMsg);
}
