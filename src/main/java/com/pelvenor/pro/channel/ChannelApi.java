/*
 * Base class for a payment channel that logs users in and creates orders, either directly (old
 * mode, selected when the platform's mode is "1") or through a server at _Host. Callers first give
 * the platform settings to setPlatform and the server address to setHost. Login, order creation
 * and initialization then run on HttpTask and sign their parameters with HMAC-SHA256, using
 * app_key as the key. A successful server login fills loginCache with the access token, its type
 * and its expiry. Order creation refreshes the token when it is near expiry, asks the server for
 * an order id, and then hands the order to PayItem; outcomes are reported through
 * PelveNor.inst().sendEvent.
 */
package com.pelvenor.pro.channel;

import android.util.Base64;
import android.util.Log;

import com.pelvenor.pro.MoleConfig;
import com.pelvenor.pro.MoleDefine.AttName;
import com.pelvenor.pro.MoleDefine.ErrorCode;
import com.pelvenor.pro.MoleDefine.MoleConst;
import com.pelvenor.pro.MoleLog;
import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.base.IChannel;
import com.pelvenor.pro.base.ILifeCycle;
import com.pelvenor.pro.plugin.PluginManager;
import com.pelvenor.pro.plugin.PluginNode;
import com.pelvenor.pro.utils.HttpTask;
import com.pelvenor.pro.utils.HttpUtil;
import com.pelvenor.pro.utils.MoleUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class ChannelApi implements ILifeCycle, IChannel {

    /**
     * Base URL that each request path, such as /api/login, is appended to. It is read only inside
     * HttpTask callbacks, so setHost must run before the first request.
     */
    protected String _Host;

    /**
     * Settings read by key: app_id, app_key and channel_id for signatures and request bodies, and
     * mode for choosing the mode.
     */
    protected PelveNorData platform;

    /**
     * False means server mode. Only setPlatform changes this field, and it only ever sets it to
     * true, so a later platform without mode "1" does not switch back.
     */
    private boolean isOldMode = false;

    /**
     * The mode is read only here, so this must run before CheckLogin, CreateOrder or InitPelveNor.
     * A null platform is caught, and server mode stays selected.
     */
    public void setPlatform(PelveNorData platform) {
        this.platform = platform;

        try {
            if (platform.GetData("mode").equals("1")) {
                isOldMode = true;
            }
        } catch (Exception e) {
            MoleLog.i("渠道数据解析失败");
            e.printStackTrace();
        }

    }

    public void setHost(String host)
    {
        this._Host = host;
    }

    /**
     * Null until a server login succeeds, and null again after a failed login or token refresh;
     * CreateOrder will not start while it is null. Holds access_token, token_type and overtime,
     * the expiry in epoch seconds.
     */
    private PelveNorData loginCache;

    public PelveNorData getLoginCache()
    {
        return loginCache;
    }

    public void CheckLogin(String jsonLoginInfo) {

        // The raw channel login JSON is base64-encoded first, and this encoded form is what both
        // modes use.
        String token = encodeToString(jsonLoginInfo);

        if (isOldMode) {
            Log.i("MOLEPRO", "聚合单机模式登录");
            // Old mode skips the server: the game receives the encoded channel data itself as
            // access_token, and loginCache stays null.
            PelveNorData logdata = new PelveNorData();
            logdata.SetInt("result_code", ErrorCode.SUCCESS);
            logdata.SetData("access_token", token);

            PelveNor.inst().sendEvent("LoginHandler", logdata);
            return;
        } else {
            Log.i("MOLEPRO", "聚合服务器模式登录");
        }

        // 把原始渠道token转为base64再传给聚合服务器
        CheckLogin_server(token);
    }

    public void CheckLogin_server(String token) {
        CheckLogin(token, false);
    }

    /**
     * Unlike CheckLogin, this passes the string to the server as given, without base64 encoding,
     * and reports the outcome to ReloginHandler.
     */
    public void CheckRelogin(String jsonLoginInfo) {
        CheckLogin(jsonLoginInfo, true);
    }

    private void CheckLogin(String token, boolean isRelogin) {

        HttpTask.run(new HttpTask.TaskListener() {
            @Override
            public Object onRunning() {

                String appID = platform.GetData("app_id");
                String appKey = platform.GetData("app_key");
                String channel_id = platform.GetData("channel_id");

                // The signed text is app_id, channel_id and token joined by &, so app 10, channel
                // 3 and token abc sign "10&3&abc".
                String origin = appID + "&" + channel_id + "&" + token;
                String signature = MoleUtil.HmacSHA256(origin, appKey);

                Map params = new HashMap();
                params.put("app_id", appID);
                params.put("channel_id", channel_id);
                params.put("channel_token", token);
                params.put("signature", signature);
                Log.i("MOLEPRO", "聚合登录请求数据=>" + params.toString());
                Log.i("MOLEPRO", "聚合登录请求地址=>" + _Host + "/api/login");

                return HttpUtil.post(_Host + "/api/login", params);
            }

            @Override
            public void onResult(Object object) {
                PelveNorData logresult = new PelveNorData();
                try {
                    HttpUtil.HttpRet _Result = (HttpUtil.HttpRet) object;
                    MoleLog.i("onResult" + ((_Result.code == 200) ? "***" : "null"));
                    Log.i("MOLEPRO", "聚合登录请求结果=>{code:" + _Result.code + ",msg:" + ((_Result.code == 200) ? "***" : _Result.message) + "}");

                    // Only HTTP 200 counts as success. A body that is not token JSON throws from
                    // SetLoginCache into the catch below and is reported as failure.
                    if (_Result.code == 200) {
                        // SUCCESS is set before the body is parsed; if SetLoginCache then throws,
                        // the catch below overwrites result_code with FAILURE under the same key.
                        logresult.SetInt("result_code", ErrorCode.SUCCESS);
                        SetLoginCache(_Result.message);

                        String base64Token = loginCache.GetData("access_token");
                        Log.i("MOLEPRO", "聚合登录token=>***");
                        // The game receives the server token base64-encoded, while loginCache
                        // keeps the raw value for later requests.
                        base64Token = encodeToString(base64Token);
                        Log.i("MOLEPRO", "聚合登录token(base64)=>***");

                        logresult.SetData("access_token", base64Token);
                        Log.i("MOLEPRO", "聚合登录成功");
                    } else {
                        loginCache = null;
                        logresult.SetInt("result_code", ErrorCode.FAILURE);
                        logresult.SetData("result_msg", "login pelvenor_pro failed");
                        Log.i("MOLEPRO", "聚合登录失败=>code:" + _Result.code);
                    }
                } catch (Exception e) {
                    loginCache = null;
                    logresult.SetInt("result_code", ErrorCode.FAILURE);
                    logresult.SetData("result_msg", "login pelvenor_pro other error");
                    MoleLog.e(e.toString());
                    Log.i("MOLEPRO", "聚合登录失败=>数据解析失败or请求失败!");
                }

                // Success and failure both end here, so each login attempt sends exactly one
                // event, to either ReloginHandler or LoginHandler.
                String eventName = isRelogin ? "ReloginHandler" : "LoginHandler";
                PelveNor.inst().sendEvent(eventName, logresult);
            }
        });
    }

    // Android base64编码
    public static String encodeToString(String inputStr) {
        try {
            // NO_WRAP keeps the output on a single line. A null input throws NullPointerException
            // from getBytes, which is not caught here.
            return Base64.encodeToString(inputStr.getBytes("UTF-8"),
                    Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void InternalCreateOrder(String paramBillInfo) {

        final PelveNorData payData = new PelveNorData();
        // payData is shared by both callbacks: onRunning reads it to build the request, and
        // onResult rewrites its order fields before payment.
        payData.StringToData(paramBillInfo);

        HttpTask.run(new HttpTask.TaskListener() {
            @Override
            public Object onRunning() {

                // Runs only after CheckRefreshToken succeeded. The token goes both as a "token"
                // URL parameter and as a "Bearer " Authorization header.
                String accessToken = loginCache.GetData("access_token");
                String token = "Bearer " + accessToken;

                Map urlParams = new HashMap();
                urlParams.put("token", accessToken);

                String app_id = platform.GetData("app_id");
                String product_id = payData.GetData("item_id");
                String product_name = payData.GetData("item_name");
                // real_price is read in hundredths and sent as float text, so 650 becomes "6.5"
                // and 600 becomes "6.0".
                String amount = String.valueOf(payData.GetInt("real_price") / 100f);
                String cp_order_id = payData.GetData("bill_number");
                String callback_url = payData.GetData("cp_callback_url");
                String callback_info = payData.GetData("extra_params");


                // Fields are joined by & in the alphabetical order of their request parameter
                // names, from amount through product_name.
                String origin = amount + "&" + app_id + "&"
                        + callback_info + "&" + callback_url + "&"
                        + cp_order_id + "&" + product_id + "&"
                        + product_name;
                MoleLog.i("origin:" + origin);

                String signature = MoleUtil.HmacSHA256(origin, platform.GetData("app_key"));

                Map params = new HashMap();
                params.put("app_id", app_id);
                params.put("product_id", product_id);
                params.put("product_name", product_name);
                params.put("amount", amount);
                params.put("cp_order_id", cp_order_id);
                params.put("callback_url", callback_url);
                params.put("callback_info", callback_info);
                params.put("signature", signature);
                Log.i("MOLEPRO", "聚合支付请求数据=>" + params.toString());

                return HttpUtil.post(_Host + "/api/order/create", params, urlParams, token);
            }

            @Override
            public void onResult(Object object) {
                PelveNorData payresult = new PelveNorData();
                try {
                    HttpUtil.HttpRet _Result = (HttpUtil.HttpRet) object;
                    Log.i("MOLEPRO", "聚合支付请求结果=>{code:" + _Result.code + ",msg:" + _Result.message + "}");
                    MoleLog.i("onResult" + ((_Result.code == 200) ? _Result.message : "null"));

                    if (_Result.code == 200) {
                        JSONObject jobject = new JSONObject(_Result.message);

                        String order_id = jobject.getString("order_id");
                        jobject.getString("amount");
                        String callback_url = jobject.getString("pro_callback_url");

                        // The server's order id and callback URL replace the game's bill_number
                        // and cp_callback_url, so the channel pays against the server's order.
                        payData.SetData("bill_number", order_id);
                        payData.SetData("cp_callback_url", callback_url);
                        Log.i("MOLEPRO", "聚合支付请求成功，传给渠道的订单信息=>" + payData.DataToString());

                        // On success this callback sends no PayHandler event itself.
                        PayItemBase(payData);
                    } else {
                        Log.i("MOLEPRO", "聚合支付请求失败=>code:" + _Result.code);
                        payresult.SetInt("result_code", ErrorCode.FAILURE);
                        payresult.SetData("result_msg", "pelvenor_pro create order failed");
                        PelveNor.inst().sendEvent("PayHandler", payresult);
                    }
                } catch (Exception e) {
                    // A non-JSON body or missing response fields land here, and so does an
                    // exception thrown inside PayItemBase; each is reported to PayHandler as a
                    // failed payment.
                    Log.i("MOLEPRO", "聚合支付请求失败=>数据解析失败or请求失败!");
                    payresult.SetInt("result_code", ErrorCode.FAILURE);
                    payresult.SetData("result_msg", "pelvenor_pro create order, other error");

                    MoleLog.e(e.toString());

                    PelveNor.inst().sendEvent("PayHandler", payresult);
                }
            }
        });
    }

    /**
     * Returns MoleConfig's server id for source_id, or an empty string when source_id is null or
     * empty.
     */
    private String GetPayItemId(String source_id) {
        if (source_id != null && !source_id.equals("")) {
            String item_id=MoleConfig.inst().getItemServerID(source_id);
            Log.i("MOLEPRO", "聚合获取当前商品ID=>" + item_id);
            return item_id;
        }

        return "";
    }

    private void PayItemBase(PelveNorData itemData) {
        // Plugins receive the order data through ON_CREATE_ORDER before PayItem gets the same
        // object.
        PluginManager.inst().callPlugin(PluginNode.ON_CREATE_ORDER, new Object[]{itemData});
        PayItem(itemData);
    }

    public void CreateOrder(String jsonItemInfo) {

        // Old mode pays directly with the mapped item id and creates no server order.
        if (isOldMode) {
            PelveNorData itemData = new PelveNorData();
            itemData.StringToData(jsonItemInfo);

            String item_id = GetPayItemId(itemData.GetData("item_id"));
            itemData.SetData("item_id", item_id);

            PayItemBase(itemData);
            return;
        }

        // Server mode needs a prior login; without one the call only logs, and no PayHandler event
        // is sent.
        if (loginCache == null) {
            MoleLog.e("pelvenor_pro has not login yet,can not pay");
            return;
        }

        PelveNorData itemData = new PelveNorData();
        itemData.StringToData(jsonItemInfo);

        String item_id = GetPayItemId(itemData.GetData("item_id"));

        if (item_id == null || item_id.equals("")) {
            PelveNorData createData = new PelveNorData();
            createData.SetInt("result_code", ErrorCode.FAILURE);
            createData.SetData("result_msg", "pelvenor_pro create order failed，not found item_id");

            PelveNor.inst().sendEvent("PayHandler", createData);
            return;
        }

        itemData.SetData("item_id", item_id);
        // The item is turned into JSON text now, so the order uses the item as it was at this call
        // even though the request runs later.
        final String paramBillInfo = itemData.DataToString();

        CheckRefreshToken(new OnRefreshTokenListener() {
            @Override
            public void Success() {
                InternalCreateOrder(paramBillInfo);
            }

            @Override
            public void Failure() {
                // A failed refresh has already left loginCache null, so the game is told to log
                // out; this LogoutHandler event carries result_code SUCCESS.
                PelveNorData tokendata = new PelveNorData();
                tokendata.SetInt("result_code", ErrorCode.SUCCESS);
                tokendata.SetData("result_msg", "refresh token failed, should logout game and relogin");

                PelveNor.inst().sendEvent("LogoutHandler", tokendata);
            }
        });
    }

    /**
     * Sends the configured plugin names as one comma-separated string to ExtraEventHandler, so
     * {"a","b"} gives "a,b". The string goes in event_msg, with event_name PluginArray, and that
     * object is stored as JSON text inside result_msg.
     */
    public void PushPlugins() {
        String[] plugins = MoleConfig.inst().GetPlugins();

        PelveNorData data = new PelveNorData();
        data.SetInt("result_code", ErrorCode.SUCCESS);

        PelveNorData info = new PelveNorData();
        info.SetData("event_name", "PluginArray");
        String strPlugins = "";
        for (int i = 0; i < plugins.length; i++) {
            strPlugins = strPlugins == "" ? plugins[i] : strPlugins + "," + plugins[i];
        }

        info.SetData("event_msg", strPlugins);

        data.SetData("result_msg", info.DataToString());

        PelveNor.inst().sendEvent("ExtraEventHandler", data);
    }

    public void InitPelveNor() {

        Log.i("MOLEPRO", "初始化聚合SDK=>{模式:" + (isOldMode ? "单机模式" : "聚合模式") + ",请求地址:" + _Host + "}");

        // Old mode needs no server initialization and sends no InitHandler event.
        if (isOldMode) {
            return;
        }

        HttpTask.run(new HttpTask.TaskListener() {
            @Override
            public Object onRunning() {

                String app_id = platform.GetData("app_id");
                String app_key = platform.GetData("app_key");
                String version = AttName.PRO_VERSION;
                // The signed text is app_id and the fixed PRO_VERSION joined by &.
                String origin = app_id + "&" + version;

                String signature = MoleUtil.HmacSHA256(origin, app_key);

                Map params = new HashMap();
                params.put("app_id", app_id);
                params.put("version", version);
                params.put("signature", signature);
                Log.i("MOLEPRO", "聚合初始化请求数据=>{app_id:" + app_id + ",version:" + version + ",signature" + signature + "}");
                return HttpUtil.post(_Host + "/api/initialize", params);
            }

            @Override
            public void onResult(Object object) {
                PelveNorData initresult = new PelveNorData();
                try {
                    HttpUtil.HttpRet _Result = (HttpUtil.HttpRet) object;
                    MoleLog.i("onResult" + ((_Result.code == 200) ? _Result.message : "null"));
                    Log.e("MOLEPRO", "聚合初始化请求结果=>{code:" + _Result.code + ",msg:" + _Result.message + "}");

                    // HTTP 200 returns without an event, so InitHandler only hears about failures;
                    // non-200 codes and exceptions both fall through to the failure event below.
                    if (_Result.code == 200) {
                        return;
                    }
                } catch (Exception e) {
                    Log.e("MOLEPRO", "聚合初始化请求失败=>聚合请求数据解析失败");
                    MoleLog.e(e.toString());
                }

                initresult.SetInt("result_code", ErrorCode.INIT_FAILURE);
                initresult.SetData("result_msg", "init pelvenor_pro failed");
                Log.e("MOLEPRO", "聚合初始化请求失败=>聚合请求失败");
                PelveNor.inst().sendEvent("InitHandler", initresult);
            }
        });
    }

    private interface OnRefreshTokenListener {
        void Success();

        void Failure();
    }

    /**
     * Calls exactly one listener method, unless the listener is null, in which case the call is
     * only logged. Without a login it fails at once, and with a token not yet near expiry it
     * succeeds synchronously. Otherwise it posts to /api/refresh_token and answers from the HTTP
     * callback.
     */
    private void CheckRefreshToken(OnRefreshTokenListener listener) {
        if (listener == null) {
            MoleLog.e("OnRefreshTokenListener can not be null ");
            return;
        }

        if (loginCache == null) {
            MoleLog.e("pelvenor_pro has not login yet,can not pay");
            listener.Failure();
            return;
        }

        if (!IsNecessaryRefreshToken()) {
            listener.Success();
            return;
        }

        HttpTask.run(new HttpTask.TaskListener() {
            @Override
            public Object onRunning() {

                String app_id = platform.GetData("app_id");
                String app_key = platform.GetData("app_key");
                // The refresh signature covers app_id alone, unlike the login and order
                // signatures.
                String signature = MoleUtil.HmacSHA256(app_id, app_key);

                Map paramsconfig = new HashMap();
                paramsconfig.put("app_id", app_id);
                paramsconfig.put("signature", signature);

                Map urlParams = new HashMap();
                urlParams.put("token", loginCache.GetData("access_token"));

                // The header value is token_type and access_token joined by a space, unlike the
                // fixed "Bearer " prefix used when creating orders.
                String token = MakeUpTokenWithType();

                return HttpUtil.post(_Host + "/api/refresh_token", paramsconfig, urlParams, token);
            }

            @Override
            public void onResult(Object object) {

                boolean bsuc = false;
                try {
                    HttpUtil.HttpRet _Result = (HttpUtil.HttpRet) object;
                    MoleLog.i("onResult" + ((_Result.code == 200) ? "***" : "null"));

                    if (_Result.code == 200) {
                        // A 200 body that is not token JSON throws here, leaves bsuc false, and so
                        // ends in Failure with the cache cleared.
                        SetLoginCache(_Result.message);
                        bsuc = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MoleLog.e(e.toString());
                }

                if (bsuc) {
                    if (listener != null)
                        listener.Success();
                } else {
                    loginCache = null;
                    if (listener != null)
                        listener.Failure();
                }
            }
        });
    }

    /**
     * Token type Bearer and token abc give "Bearer abc"; the result is an empty string when no
     * login is cached.
     */
    private String MakeUpTokenWithType() {
        if (loginCache == null)
            return "";

        String tokentype = loginCache.GetData("token_type");
        String token = loginCache.GetData("access_token");

        return tokentype + " " + token;
    }

    /**
     * Refreshes once the current epoch second reaches overtime minus the reserve; with overtime
     * 8200 and a reserve of 300, that is from second 7900 on. While the reserve is not negative,
     * the first test is covered by the second. A missing overtime reads as 0, which always asks
     * for a refresh. loginCache must not be null here.
     */
    private boolean IsNecessaryRefreshToken() {
        long detaTime = MoleConst.SECONDS_RESERVED_TOKEN_NEEDS_REFRESH;
        long curTime = System.currentTimeMillis() / 1000;
        long expTime = loginCache.GetLong("overtime");

        if (curTime >= expTime || curTime >= expTime - detaTime)
            return true;

        return false;
    }

    /**
     * overtime is now plus expires_in in seconds. For example 1000 + 7200 = 8200. Unparsable JSON
     * or a missing field throws, after updating the fields before it; callers then clear the cache.
     */
    private void SetLoginCache(String jsonLoginInfo) throws JSONException {

        try {
            JSONObject jobject = new JSONObject(jsonLoginInfo);

            // The cache is created on the first success; a later refresh overwrites the three
            // fields on the same object.
            if (loginCache == null)
                loginCache = new PelveNorData();

            loginCache.SetData("access_token",
                    jobject.getString("access_token"));

            loginCache.SetData("token_type",
                    jobject.getString("token_type"));

            long curTime = System.currentTimeMillis() / 1000;
            loginCache.SetLong("overtime", curTime + jobject.getLong("expires_in"));

        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown after logging so that callers treat the body as a failed login or refresh.
            throw e;
        }
    }

    public boolean IsOldMode() {
        return isOldMode;
    }
}
