/*
 * Gives the game one shared entry point to the channel SDK. Each lifecycle or action call goes to
 * a ChannelApi implementation, loaded by class name in setChannelImpl, and most calls are then
 * broadcast to plugins through PluginManager with a matching PluginNode. Results travel back
 * through sendEvent, which hands them to the registered IEventHandler and, for six messages, to
 * the plugins as well. Calls need this order: setChannelImpl, then MoleConfig.init, then onCreate,
 * then InitSDK; the permission helpers also rely on the Activity stored by onCreate.
 */
package com.pelvenor.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelvenor.pro.MoleDefine.EventHandler;
import com.pelvenor.pro.base.IEventHandler;
import com.pelvenor.pro.channel.ChannelApi;
import com.pelvenor.pro.plugin.PluginManager;
import com.pelvenor.pro.plugin.PluginNode;
import com.pelvenor.pro.unknown.SDKImpl;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class PelveNor {
    private static PelveNor _inst = null; // 单例变量
    /**
     * Static and set only in onCreate; CheckAndroidPermission and RequestAndroidPermission read
     * it, so they depend on onCreate having run.
     */
    private static Activity appActivity;
    /**
     * Null until setChannelImpl runs; every lifecycle and action method below calls through it
     * without a null check.
     */
    private ChannelApi channelImpl;      // 渠道SDK的回调实现
    private IEventHandler _eventHandler; // SDK回调监听

    /**
     * 获取单例
     */
    public static PelveNor inst() {
        if (_inst == null) {
            _inst = new PelveNor();
        }

        return _inst;
    }

    /**
     * 设置SDK回调监听
     */
    public void setEventHandler(IEventHandler handler) {
        // Replaces any earlier listener; passing null stops listener callbacks while plugins still
        // get their events.
        this._eventHandler = handler;
    }

    /**
     * 返回SDK回调监听
     */
    public IEventHandler getEventHandler() {
        return this._eventHandler;
    }

    /**
     * 予以作为Listener的回调
     *
     * @param msg  消息名称
     * @param data 消息携带的数据
     */
    public void sendEvent(String msg, PelveNorData data) {
        // The listener is optional and is always called before any plugin, so it sees each result
        // first.
        if (this._eventHandler != null) {
            this._eventHandler.onResult(msg, data);
        }
        // msg must not be null, because a String switch throws NullPointerException on null.
        switch (msg) {
            case EventHandler.MSG_LOGIN:
                PluginManager.inst().callPlugin(PluginNode.ON_LOGIN_RESULT, new Object[]{data});
                break;
            case EventHandler.MSG_LOGOUT:
                PluginManager.inst().callPlugin(PluginNode.ON_LOGOUT_RESULT, new Object[]{data});
                break;
            case EventHandler.MSG_PAYRESULT:
                PluginManager.inst().callPlugin(PluginNode.ON_PAY_RESULT, new Object[]{data});
                break;
            case EventHandler.MSG_INITFINISH:
                PluginManager.inst().callPlugin(PluginNode.ON_CALL_INIT, new Object[]{data});
                break;
            case EventHandler.MSG_EXIT_GAME:
                PluginManager.inst().callPlugin(PluginNode.ON_EXIT_RESULT, new Object[]{data});
                break;
            case EventHandler.MSG_RELGOIN:
                PluginManager.inst().callPlugin(PluginNode.ON_SWITCH_RESULT, new Object[]{data});
                break;
        }
    }

    /**
     * 在Activity中的onCreate执行
     */
    public void onCreate(Activity act, Bundle savedInstanceState) {
        PelveNor.appActivity = act;
        // Platform data and host are handed over before InitPelveNor, so channel initialisation can
        // read them.
        this.channelImpl.setPlatform(MoleConfig.inst().getPlatformData());
        this.channelImpl.setHost(MoleConfig.inst().getHost());
        // InitPelveNor runs before the channel's own onCreate, and plugins receive ON_CREATE last,
        // after both.
        this.channelImpl.InitPelveNor();
        this.channelImpl.onCreate(act, savedInstanceState);
        PluginManager.inst().callPlugin(PluginNode.ON_CREATE, new Object[]{act, savedInstanceState});
    }

    // ============================================ 生命周期事件分发，需要在Activity中把对应的生命周期事件转发 ============================================
    /**
     * 在Activity中的onResume执行
     */
    public void onResume(Activity act) {
        this.channelImpl.onResume(act);
        PluginManager.inst().callPlugin(PluginNode.ON_RESUME, new Object[]{act});
    }

    /**
     * 在Activity中的onPause执行
     */
    public void onPause(Activity act) {
        this.channelImpl.onPause(act);
        PluginManager.inst().callPlugin(PluginNode.ON_PAUSE, new Object[]{act});
    }

    /**
     * 在Activity中的onStop执行
     */
    public void onStop(Activity act) {
        this.channelImpl.onStop(act);
        PluginManager.inst().callPlugin(PluginNode.ON_STOP, new Object[]{act});
    }

    /**
     * 在Activity中的onDestroy执行
     */
    public void onDestroy(Activity act) {
        this.channelImpl.onDestroy(act);
        PluginManager.inst().callPlugin(PluginNode.ON_DESTROY, new Object[]{act});
    }

    /**
     * 在Activity中的onRestart执行
     */
    public void onRestart(Activity act) {
        this.channelImpl.onRestart(act);
        PluginManager.inst().callPlugin(PluginNode.ON_RESTART, new Object[]{act});
    }

    /**
     * 在Activity中的onStart执行
     */
    public void onStart(Activity act) {
        this.channelImpl.onStart(act);
        PluginManager.inst().callPlugin(PluginNode.ON_START, new Object[]{act});
    }

    /**
     * 在Activity中的onNewIntent执行
     */
    public boolean onNewIntent(Activity act, Intent intent) {
        // Only the channel's boolean is returned; plugins are notified but cannot change the
        // answer.
        boolean result = this.channelImpl.onNewIntent(act, intent);
        PluginManager.inst().callPlugin(PluginNode.ON_NEW_INTENT, new Object[]{act, intent});

        return result;
    }

    /**
     * 在Activity中的onActivityResult执行
     *
     * @param act         调用的Activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        从回调中获取的数据
     */
    public boolean onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        boolean result = this.channelImpl.onActivityResult(act, requestCode, resultCode, data);
        // Arguments reach plugins in the order received, with the ints boxed.
        PluginManager.inst().callPlugin(PluginNode.ON_ACTIVITY_RESULT, new Object[]{act, requestCode, resultCode, data});

        return result;
    }

    /**
     * 在Activity中的onConfigurationChanged执行
     */
    public boolean onConfigurationChanged(Activity act, Configuration newConfig) {
        boolean result = this.channelImpl.onConfigurationChanged(act, newConfig);
        PluginManager.inst().callPlugin(PluginNode.ON_CONFIGURATION_CHANGED, new Object[]{act, newConfig});

        return result;
    }

    /**
     * 在Activity中的onRequestPermissionsResult执行
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // From here on, plugins are called before the channel, the reverse of the methods above;
        // the channel's result is still the one returned.
        PluginManager.inst().callPlugin(PluginNode.ON_REQUEST_PERMISSIONSRESULT, new Object[]{requestCode, permissions, grantResults});

        return this.channelImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 在Activity中的onBackPressed执行
     */
    public boolean onBackPressed() {
        // ON_BACK_PRESSED gets a null argument array, not an empty one.
        PluginManager.inst().callPlugin(PluginNode.ON_BACK_PRESSED, null);

        return this.channelImpl.onBackPressed();
    }

    /**
     * 在Activity中的onSaveInstanceState执行
     */
    public void onSaveInstanceState(Bundle outState) {
        PluginManager.inst().callPlugin(PluginNode.ON_SAVE_INSTANCESTATE, new Object[]{outState});
        this.channelImpl.onSaveInstanceState(outState);
    }

    /**
     * 在Activity中的onWindowFocusChanged执行
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        PluginManager.inst().callPlugin(PluginNode.ON_WINDOW_FOCUS_CHANGED, new Object[]{hasFocus});
        this.channelImpl.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化sdk
     */
    public void InitSDK() {
        Log.i("MOLEPRO", "调用初始化");
        this.channelImpl.InitSDK();
        // Plugins are pushed only after the channel's InitSDK call returns, and no PluginNode
        // fires here.
        this.channelImpl.PushPlugins();
    }

    /**
     * 调用登录
     */
    public void Login() {
        Log.i("MOLEPRO", "调用登录");
        this.channelImpl.Login();
        // ON_CALL_LOGIN marks the request and is distinct from ON_LOGIN_RESULT, which sendEvent
        // fires for MSG_LOGIN.
        PluginManager.inst().callPlugin(PluginNode.ON_CALL_LOGIN, null);
    }

    /**
     * 调用登出
     */
    public void Logout() {
        Log.i("MOLEPRO", "调用登出");
        this.channelImpl.Logout();
        PluginManager.inst().callPlugin(PluginNode.ON_CALL_LOGOUT, null);
    }

    /**
     * 显示/隐藏悬浮球
     */
    public void ShowToolBar(final boolean bShow) {
        Log.i("MOLEPRO", "调用切换账号");
        this.channelImpl.ShowToolBar(bShow);
    }

    /**
     * 获取渠道的ID
     */
    public int GetChannel() {
        int readValue = MoleConfig.inst().ChannelID();

        Log.i("MOLEPRO", "调用获取渠道ID=>" + readValue);

        return readValue;
    }

    public int GetSubChannelID() {
        // Returns 0 when the channel data lacks a parseable sub-channel ID.
        int subChannelID = MoleConfig.inst().GetCustomSubChannelID();

        Log.i("MOLEPRO", "调用获取子渠道ID=>" + subChannelID);

        return subChannelID;
    }

    /**
     * 获取渠道的名字
     */

    public String GetChannelName() {
        String readValue = MoleConfig.inst().ChannelName();

        Log.i("MOLEPRO", "调用获取渠道名=>" + readValue);

        return readValue;
    }

    /**
     * 获取SDK版本
     *
     * @return 版本号
     */
    public String GetVersion() {
        String readValue = MoleConfig.inst().GetVersion();
        Log.i("MOLEPRO", "调用获取版本=>" + readValue);

        return readValue;
    }

    /**
     * 获取渠道配置
     *
     * @return 渠道配置的Meta数据
     */
    public String GetPlatformConfig() {
        // Returns the channel's meta JSON, or the whole platform data when the meta cannot be
        // parsed.
        return MoleConfig.inst().GetPlatformConfig();
    }

    /**
     * 切换账号
     */
    public void SwitchAccount() {
        Log.i("MOLEPRO", "调用切换账号");
        this.channelImpl.SwitchAccount();
        PluginManager.inst().callPlugin(PluginNode.ON_CALL_SWITCH, null);
    }

    /**
     * 提交游戏信息
     */
    public void SubmitGameData(String dataStr) {
        Log.i("MOLEPRO", "调用上传游戏数据=>" + dataStr);
        PelveNorData data = new PelveNorData();
        // The string is parsed once into a new PelveNorData, and that same object goes to the
        // channel and then to the plugins.
        data.StringToData(dataStr);
        this.channelImpl.SubmitGameData(data);
        PluginManager.inst().callPlugin(PluginNode.ON_SUBMIT_DATA, new Object[]{data});
    }

    /**
     * 支付
     *
     * @param payInfo 支付信息
     */
    public void PayItem(String payInfo) {
        Log.i("MOLEPRO", "调用支付=>" + payInfo);
        // The raw pay string goes to the channel unparsed, and no plugin node fires here; plugins
        // see payments only through MSG_PAYRESULT in sendEvent.
        this.channelImpl.CreateOrder(payInfo);
    }

    /**
     * 退出游戏
     */
    public void ExitGame() {
        Log.i("MOLEPRO", "调用退出游戏");
        // No plugin node fires for the request; ON_EXIT_RESULT comes only from MSG_EXIT_GAME in
        // sendEvent.
        this.channelImpl.ExitGame();
    }

    /**
     * 调用其他行为
     *
     * @param funName  行为名称
     * @param funParam 行为参数
     * @return 调用结果
     */
    public String DoAnyFunction(String funName, String funParam) {
        Log.i("MOLEPRO", "调用其他事件=>" + funName + " " + funParam);
        return this.channelImpl.DoAnyFunction(funName, funParam);
    }

    public String CheckAndroidPermission(String permissionStr){
        boolean result = false;
        // Below API 31 the permission is reported as granted without asking the system.
        if (Build.VERSION.SDK_INT >= 31) {
            result = appActivity.checkSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED;
        } else {
            Log.i("MOLEPRO", "Android31版本以下默认权限已获取!");
            result = true;
        }
        // The answer is the text "true" or "false", not a boolean.
        return result?"true":"false";
    }

    public void RequestAndroidPermission(String permissionStr){
        if (Build.VERSION.SDK_INT >= 31) {
            Pattern permissionSplitLine = Pattern.compile(";");
            // The input is a semicolon-separated list; e.g.
            // "android.permission.CAMERA;android.permission.RECORD_AUDIO" gives two names. A
            // string of only semicolons splits into an empty array and takes the log branch.
            String[] permissionStrs = permissionSplitLine.split(permissionStr);
            if(permissionStrs.length!=0){
                int requestCode = 0;
                // Request code 0 is the code that onRequestPermissionsResult receives for these
                // requests.
                appActivity.requestPermissions(permissionStrs, requestCode);
            }else{
                Log.i("MOLEPRO", "未获取到权限信息!");
            }
        }else {
            Log.i("MOLEPRO", "Android31版本以下不支持权限获取接口!");
        }
    }


    /**
     * 根据渠道名创建渠道SDK对应的包装类
     */
    public void setChannelImpl(String name) {
        // Only the first call takes effect; later calls keep the existing implementation whatever
        // name they pass.
        if (this.channelImpl == null) {
            if (TextUtils.isEmpty(name)) {
                name = "unknown";
            }

            // For example, name "abc" loads com.pelvenor.pro.abc.SDKImpl, and an empty or null name
            // loads the "unknown" package.
            String implClass = "com.pelvenor.pro." + name + ".SDKImpl";

            try {
                // The class needs a public no-argument constructor. A missing class, a failed
                // construction or a class that is not a ChannelApi all land in the catch and fall
                // back to the unknown channel's SDKImpl.
                this.channelImpl = (ChannelApi) Class.forName(implClass).newInstance();
            } catch (Exception e) {
                // 没有找到SDKImpl，就使用默认的
                channelImpl = new SDKImpl();
                e.printStackTrace();
            }
        }
    }

    public void CallPluginMessages(String msgStr){
        try {
            JSONObject msgData = new JSONObject(msgStr);
            // msgStr must parse as a JSON object, which becomes the sole plugin argument; invalid
            // text only logs and calls no plugin.
            PluginManager.inst().callPlugin(PluginNode.ON_CALL_PLUGIN, new Object[]{msgData});
        } catch (Exception e) {
            MoleLog.i("调用插件参数格式错误!");
        }
    }
}
