/*
 * Adapts the ChannelApi contract to the MyExternalInterface singleton. Each ChannelApi call
 * becomes an SDK call, and most SDK results come back through listeners, which wrap them in
 * PelveNorData with result_code and result_msg and post them through PelveNor.inst().sendEvent.
 * onCreate must run first: it stores the Activity that the SDK calls use and reads debug_mode,
 * which InitSDK uses to pick the server URL. QueryProductsInfo fetches product prices into the
 * productsInfo cache. InitSDK fills the cache early, PayItem and GetSDKProductInfo read it, and
 * PayItem queries again when an id is missing. Login posts no event itself and passes the SDK
 * credentials on to CheckLogin.
 */
package com.pelvenor.pro.pangu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.calrivo.sdk.Interfaces.MyExternalInterface;
import com.calrivo.sdk.Javabean.SdkLogincallBack;
import com.calrivo.sdk.listener.SDKBalanceListener;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.listener.SDKInterfaceInitListener;
import com.calrivo.sdk.listener.SDKInterfacePayListener;
import com.calrivo.sdk.listener.SDKLoginListener;
import com.pelvenor.pro.MoleConfig;
import com.pelvenor.pro.MoleDefine.DataType;
import com.pelvenor.pro.MoleDefine.ErrorCode;
import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.channel.ChannelApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Bridges ChannelApi calls to MyExternalInterface. Results go back as PelveNor events named
 * InitHandler, LogoutHandler, ReloginHandler, PayHandler or ExtraEventHandler.
 */
public class SDKImpl extends ChannelApi
{
    /**
     * QueryProductsInfo calls this only after a non-empty price reply has been parsed into
     * productsInfo. It is never called when the product config is missing or empty, when the reply
     * is empty, or when parsing throws.
     */
    public interface QueryProductsInfoListener
    {
        void OnProductsInfoCallback();
    }

    /**
     * Set only by onCreate and null until then. SwitchAccount, CancelAccount and launchSDKBrowser
     * call runOnUiThread on it, so they need onCreate to have run.
     */
    private Activity appActivity;
    private final String TAG="PANGUSDK";
    /**
     * Passed to SDKInit when debug_mode is not 0. When debug_mode is 0, an empty string is passed
     * instead.
     */
    private final String DEBUG_URL="https://web2sdk-test.calrivo.io";
    /**
     * Keyed by product id. Each value maps the field names from the SDK price reply to their
     * string values, and PayItemInternal reads currency, symbol, productName, price and payType
     * from it. Entries are added or overwritten, never removed.
     */
    private final Map<String,Map<String,String>> productsInfo = new HashMap<>();
    /**
     * Stays 0 unless onCreate finds platform config carrying debug_mode.
     */
    int debug_mode=0;


    /**
     * Builds a request from the configured product ids, asks the SDK for their prices, then parses
     * the reply into productsInfo and calls qpl. If the config is null, empty or throws, it logs
     * and returns without calling the SDK or qpl.
     */
    private void QueryProductsInfo(QueryProductsInfoListener qpl) {
        String jsStr;
        try
        {
            PelveNorData _prod=MoleConfig.inst().getProductDataData();
            if(_prod==null || _prod.AttMap()==null) {
                Log.e(TAG,"QueryProductsInfo error,product config not find");
                return;
            }
            ArrayList<String> productIds = new ArrayList<>();
            // Only the values of the attribute map are sent, never its keys, and each value's
            // toString is taken as a product id. Example: values p1 and p2 give res "p1,p2" and
            // jsStr {"productIds":"p1,p2"}.
            for (Object val : _prod.AttMap().values()) {
                productIds.add(val.toString());
            }
            if(productIds.isEmpty()) {
                Log.e(TAG,"QueryProductsInfo error,product config is empty");
                return;
            }
            String res = String.join(",", productIds);
            jsStr = String.format("{\"productIds\":\"%s\"}", res);
            Log.i(TAG, "QueryProductsInfo all products:" + jsStr);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "QueryProductsInfo exception:"+ex.getMessage());
            return;
        }
        // Query products info
        MyExternalInterface.getInstance().sdkGetProductsInfo(appActivity, jsStr, new SDKInterfacePayListener()
        {
            @Override
            public void onProductPricesReceived(String PriceData) {
                Log.d(TAG,"QueryProductsInfo-result====" + PriceData);
                // A null or empty reply is ignored: the cache stays as it was and qpl is not
                // called.
                if(PriceData != null && !PriceData.isEmpty()){
                    // parser jsonstr
                    try {
                        // The reply is read as an object whose keys are product ids. Each value is
                        // fetched with getString and parsed again as an object of fields. Example:
                        // {"p1":{"price":"0.99","currency":"USD"}} stores p1 -> {price=0.99,
                        // currency=USD}.
                        JSONObject jsonObject = new JSONObject(PriceData);
                        Iterator<String> productIds = jsonObject.keys();
                        while (productIds.hasNext()) {
                            String productId = productIds.next();
                            String productInfoString = jsonObject.getString(productId);
                            JSONObject productInfoObject = new JSONObject(productInfoString);

                            // Each product's field map is rebuilt from scratch and replaces any
                            // earlier entry for that id. Ids missing from this reply keep their
                            // old entries.
                            Map<String, String> productInfoMap = new HashMap<>();
                            Iterator<String> infoKeys = productInfoObject.keys();
                            while (infoKeys.hasNext()) {
                                String key = infoKeys.next();
                                String value = productInfoObject.getString(key);
                                productInfoMap.put(key, value);
                            }
                            productsInfo.put(productId, productInfoMap);
                        }
                        if(qpl!=null) {
                            qpl.OnProductsInfoCallback();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "QueryProductsInfo callback error:"+e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Starts SDK init and the price query one after the other, without waiting; the query is not
     * chained to initSuccess. The init outcome goes to InitHandler as SUCCESS or INIT_FAILURE,
     * with the SDK message as result_msg.
     */
    @Override
    public void InitSDK() {
        Log.d(TAG, "InitSDK "+debug_mode);
        //初始化
        MyExternalInterface.getInstance().SDKInit(appActivity, debug_mode==0?"":DEBUG_URL, new SDKInterfaceInitListener() {
            @Override
            public void initSuccess(String s) {//	初始化成功
                Log.d(TAG,"SDKInitsuccese-result====" + s);
                PelveNorData e=new PelveNorData();
                e.SetInt("result_code",ErrorCode.SUCCESS);
                e.SetData("result_msg",s);
                PelveNor.inst().sendEvent("InitHandler",e);
            }
            @Override
            public void initFail(String s) { //初始化失败
                Log.d(TAG,"SDKInitfail-result====" + s);
                PelveNorData e=new PelveNorData();
                e.SetInt("result_code",ErrorCode.INIT_FAILURE);
                e.SetData("result_msg",s);
                PelveNor.inst().sendEvent("InitHandler",e);
            }
        });
        //querry products info
        QueryProductsInfo(new QueryProductsInfoListener() {
            @Override
            public void OnProductsInfoCallback() {
                // Nothing waits on this first query. Its only effect is the filled productsInfo,
                // which PayItem and GetSDKProductInfo read later.
                Log.i(TAG,"QueryProductsInfo finish,from InitSDK");
            }
        });
    }

    /**
     * On success, the SDK credentials are packed into a PelveNorData and its DataToString form is
     * handed to CheckLogin. No login event is posted from here.
     */
    @Override
    public void Login() {
        MyExternalInterface.getInstance().SDKLogin(appActivity, new SDKLoginListener() {
            @Override
            public void onFail(int code, String msg) {


            }

            @Override
            public void onSuccess(int type,SdkLogincallBack result) {
                Log.i(TAG, "Login.onSuccess token received");
                // kid and macKey are read from static fields of SdkLogincallBack, not from the
                // result parameter.
                Log.i(TAG, "Login.onSuccess kid:"+SdkLogincallBack.kid);
                Log.i(TAG, "Login.onSuccess macKey received");

                PelveNorData d=new PelveNorData();
                d.SetData("kid",SdkLogincallBack.kid);
                d.SetData("macKey",SdkLogincallBack.macKey);
                // CheckLogin is not defined in this class, so it comes from ChannelApi. It
                // receives a serialized PelveNorData with exactly two entries, kid and macKey.
                CheckLogin(d.DataToString());
            }
        });
    }


    /**
     * Both outcomes are posted to LogoutHandler: SUCCESS on exitSuccess and FAILURE on exitFail,
     * each carrying the SDK message.
     */
    @Override
    public void Logout() {
        MyExternalInterface.getInstance().SDKLogOut(appActivity, false, new SDKInterfaceExitListener() {
            @Override
            public void exitSuccess(String s) {
                PelveNorData e=new PelveNorData();
                e.SetInt("result_code",ErrorCode.SUCCESS);
                e.SetData("result_msg",s);
                PelveNor.inst().sendEvent("LogoutHandler",e);
            }
            @Override
            public void exitFail(String s) {
                PelveNorData e=new PelveNorData();
                e.SetInt("result_code",ErrorCode.FAILURE);
                e.SetData("result_msg",s);
                PelveNor.inst().sendEvent("LogoutHandler",e);
            }
        });
    }

    /**
     * The SDK account screen is opened on the UI thread. Its outcome goes to ReloginHandler as
     * SUCCESS or SWITCH_FAILURE.
     */
    @Override
    public void SwitchAccount() {
        appActivity.runOnUiThread(() -> MyExternalInterface.getInstance().SDKAccountManage(appActivity, new SDKInterfaceExitListener() {
            @Override
            public void exitSuccess(String s) {
                PelveNorData e=new PelveNorData();
                e.SetInt("result_code",ErrorCode.SUCCESS);
                e.SetData("result_msg",s);
                PelveNor.inst().sendEvent("ReloginHandler",e);
            }

            @Override
            public void exitFail(String s) {
                PelveNorData e=new PelveNorData();
                e.SetInt("result_code",ErrorCode.SWITCH_FAILURE);
                e.SetData("result_msg",s);
                PelveNor.inst().sendEvent("ReloginHandler",e);
            }
        }));
    }

    /**
     * Reached only through DoAnyFunction("CancelAccount"). It posts to LogoutHandler with the same
     * codes as Logout, so listeners cannot tell a cancellation from a logout by event name or
     * code.
     */
    private void CancelAccount() {
        // cancel account
        appActivity.runOnUiThread(() -> MyExternalInterface.getInstance().SDKShowCancelAccount(appActivity, new SDKInterfaceExitListener() {
            @Override
            public void exitSuccess(String s) {
                PelveNorData e=new PelveNorData();
                e.SetInt("result_code",ErrorCode.SUCCESS);
                e.SetData("result_msg",s);
                PelveNor.inst().sendEvent("LogoutHandler",e);
            }
            @Override
            public void exitFail(String s) {
                PelveNorData e=new PelveNorData();
                e.SetInt("result_code",ErrorCode.FAILURE);
                e.SetData("result_msg",s);
                PelveNor.inst().sendEvent("LogoutHandler",e);
            }
        }));
    }

    /**
     * Only ENTER_GAME and CREATE_ROLE are forwarded, as game_enterGame and
     * game_createRole_success. Any other data_type leaves tarEventType empty and returns without
     * calling the SDK.
     */
    @Override
    public void SubmitGameData(PelveNorData data) {
        String tarEventType="";
        int eventType=data.GetInt("data_type");
        if(eventType==DataType.ENTER_GAME){
            tarEventType="game_enterGame";
        }else if(eventType==DataType.CREATE_ROLE){
            tarEventType="game_createRole_success";
        }
        if(tarEventType.isEmpty()){
            return;
        }
        // The SDK expects different key names, so user_id, server_id and role_id are sent as uid,
        // serverId and roleId.
        Map<String, String> extendData = new HashMap<>();
        extendData.put("uid", data.GetData("user_id"));
        extendData.put("serverId", data.GetData("server_id"));
        extendData.put("roleId", data.GetData("role_id"));
        MyExternalInterface.getInstance().SDKEventPoints(appActivity, tarEventType,extendData);
    }

    /**
     * Builds the JSON for sdkPay. A cached productsInfo entry for item_id supplies every price
     * field. Without one, productName and price fall back to item_name and real_price, and
     * currency, symbol and payType are sent empty.
     */
    private void PayItemInternal(PelveNorData data){
        Map<String,String> pdata=null;
        String proID=data.GetData("item_id");
        if(!productsInfo.isEmpty()) {
            // pdata can still be null when the cache holds only other ids. The ternaries below
            // then take their fallback branch.
            pdata=productsInfo.get(proID);
        }

        String server_id = data.GetData("server_id");
        String role_id = data.GetData("role_id");
        String transSerial = data.GetData("bill_number");
        // If a cached entry lacks one of these fields, pdata.get returns null and Gson's
        // addProperty stores a JSON null for that key.
        String currency=pdata!=null?pdata.get("currency"):"";
        String symbol=pdata!=null?pdata.get("symbol"):"";
        String productName=pdata!=null?pdata.get("productName"):data.GetData("item_name");
        String price=pdata!=null?pdata.get("price"):data.GetData("real_price");
        String payType=pdata!=null?pdata.get("payType"):"";

        JsonObject values = new JsonObject();
        values.addProperty("productId", proID);
        values.addProperty("serverId", server_id);
        values.addProperty("roleId", role_id);
        // gameTradeNo is always sent empty; the bill number travels in remark instead.
        values.addProperty("gameTradeNo", "");
        values.addProperty("price", price);
        values.addProperty("currency", currency);
        values.addProperty("productName", productName);
        values.addProperty("symbol", symbol);
        values.addProperty("payType", payType);
        values.addProperty("remark", transSerial);
        String sdkPayInfo=values.toString();

        Log.i(TAG, "PayItem sdkPayInfo "+sdkPayInfo);

        // Every callback is posted to PayHandler with SUCCESS, whatever the SDK returned.
        // Listeners must read result_msg, which holds the raw SDK result, to learn the outcome.
        MyExternalInterface.getInstance().sdkPay(appActivity, sdkPayInfo, result ->
        {
            Log.d(TAG,"PayItemInternal.onResult "+result);
            PelveNorData e=new PelveNorData();
            e.SetInt("result_code",ErrorCode.SUCCESS);
            e.SetData("result_msg",result);
            PelveNor.inst().sendEvent("PayHandler",e);
        });
    }

    @Override
    public void PayItem(PelveNorData data) {
        String proID=data.GetData("item_id");
        // A null or empty item_id logs and returns, so no payment starts and no PayHandler event
        // is posted.
        if(proID==null || proID.isEmpty()){
            Log.e(TAG, "PayItem get item id error !");
            return;
        }

        // A cached id pays at once. Otherwise payment waits for a fresh query. If that query fails
        // or comes back empty, nothing is paid and no event is posted. If the reply still lacks
        // this id, PayItemInternal runs with the fallback fields.
        if(productsInfo.containsKey(proID)){
            PayItemInternal(data);
        }else{
            //try to Reload config
            QueryProductsInfo(new QueryProductsInfoListener() {
                @Override
                public void OnProductsInfoCallback() {
                    PayItemInternal(data);
                }
            });
        }
    }

    /**
     * funcName is the function name and paramStr its parameter. Names starting with "support" return "1" when
     * supported. Actions and unknown names return "".
     */
    @Override
    public String DoAnyFunction(String funcName, String paramStr) {
        Log.i(TAG, String.format("DoAnyFunction funcName:%s,paramStr:%s",funcName,paramStr));
        if(Objects.equals(funcName, "showUserCenter"))//用户中心
        {
            // Action names like this one fall through to the final return "".
            MyExternalInterface.getInstance().SDKHelpCenter(appActivity, "");
        }
        else if(Objects.equals(funcName, "supportUserCenter"))//支持用户中心
        {
            return "1";
        }
		else if(Objects.equals(funcName, "supportSwitchAccount"))//supportSwitchAccount
        {
            return "1";
        }

        else if(Objects.equals(funcName, "SwitchAccount"))//切换用户
        {
            SwitchAccount();
        }

        else if(Objects.equals(funcName, "supportProductInfo"))//商品信息
        {
            return "1";
        }
        else if(Objects.equals(funcName, "GetSDKProductInfo"))//获取商品信息
        {
            try
            {
                // paramStr is mapped through getItemServerID before the lookup. An id that is not cached
                // falls through to "" without a new query; only an exception triggers one.
                String item_id=MoleConfig.inst().getItemServerID(paramStr);
                if(item_id==null || item_id.isEmpty()){
                    return "";
                }else if(productsInfo.containsKey(item_id)){
                    Map<String,String> data=productsInfo.get(item_id);
                    if(data==null){
                        throw new RuntimeException("productMap is null");
                    }
                    // Returns the cached field map as a JSON object of strings, for example
                    // {"price":"0.99","currency":"USD"}.
                    return new JSONObject(data).toString();
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, String.format("GetSDKProductInfo %s,exception:%s", paramStr, ex.getMessage()));
                //try to Reload config
                QueryProductsInfo(new QueryProductsInfoListener() {
                    @Override
                    public void OnProductsInfoCallback() {
                        Log.i(TAG,"Try QueryProductsInfo finish,from GetSDKProductInfo");
                    }
                });
            }
        }

        else if(Objects.equals(funcName, "supportSDKPoints"))//支持SDK的活动
        {
            // supportCancelAccount below negates this same SDKIsShowPoints check, so for one SDK
            // answer exactly one of the two names returns "1".
            if(MyExternalInterface.getInstance().SDKIsShowPoints(appActivity)){
                return "1";
            }
        }
        else if(Objects.equals(funcName, "launchSDKBrowser"))//SDK原⽣生的浏览器器
        {
            appActivity.runOnUiThread(() -> MyExternalInterface.getInstance().SDKLaunchBrowser(appActivity));
        }

        else if(Objects.equals(funcName, "supportCancelAccount")){//注销账号
            if(!MyExternalInterface.getInstance().SDKIsShowPoints(appActivity)){
                return "1";
            }
        }
        else if (Objects.equals(funcName, "CancelAccount"))
        {
            CancelAccount();
        }
        else if(Objects.equals(funcName, "supportExitLogin"))//支持 Logout
        {
            return "1";
        }
        else if(Objects.equals(funcName, "GetSDKBalanceInfo"))//查询SDK资产
        {
            // The balance arrives on ExtraEventHandler, wrapped twice. result_msg holds a
            // serialized PelveNorData whose event_name is OnSDKBalanceReceived and whose event_msg
            // is the SDK data. The "1" returned at once means the request was sent, not that the
            // data is ready.
            MyExternalInterface.getInstance().sdkGetBalanceInfo(appActivity, paramStr, new SDKBalanceListener() {
                @Override
                public void onBalanceReceived(String balanceData) {
                    PelveNorData e=new PelveNorData();
                    e.SetInt("result_code",ErrorCode.SUCCESS);
                    PelveNorData tmp=new PelveNorData();
                    tmp.SetData("event_name","OnSDKBalanceReceived");
                    tmp.SetData("event_msg",balanceData);
                    e.SetData("result_msg", tmp.DataToString());
                    PelveNor.inst().sendEvent("ExtraEventHandler",e);
                }
            });
            return "1";
        }


        // Unknown names, action names and support checks whose condition fails all end here with
        // "".
        return "";
    }

    @Override
    public void ShowToolBar(boolean b) {

    }
	
	/**
	 * Must run before every other call here, since it sets appActivity and loads debug_mode. With
	 * no platform config, debug_mode stays 0. Only the value 1 turns on SDK logging, while InitSDK
	 * switches to DEBUG_URL for any nonzero value.
	 */
	@Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        appActivity=activity;
        PelveNorData p=MoleConfig.inst().getPlatformData();
        if(p!=null){
            debug_mode=p.GetInt("debug_mode");
        }
        if(debug_mode==1){
            MyExternalInterface.getInstance().isStartLog(true);//debug
        }
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
        // Start and stop are forwarded to the SDK with an empty string as the second argument.
        MyExternalInterface.getInstance().onStart(activity,"");
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        MyExternalInterface.getInstance().onStop(activity,"");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public boolean onConfigurationChanged(Activity activity, Configuration config) {
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Forwards the destroyed activity itself, not the stored appActivity.
        MyExternalInterface.getInstance().onDestroy(activity);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the result to the SDK with null as the last argument, then returns false
        // whatever the SDK does.
        MyExternalInterface.getInstance().onActivityResult(activity, requestCode, resultCode, data, null);
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults reach the SDK; requestCode and permissions are not passed on.
        MyExternalInterface.getInstance().SDKRequestPermissionsResult(grantResults);
        return false;
    }

    @Override
    public boolean onWindowFocusChanged(boolean hasFocus) {
        // Like onBackPressed, onConfigurationChanged and onNewIntent, this returns false without
        // calling the SDK.
        return false;
    }

    @Override
    public boolean onNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public void ExitGame()
    {

    }
}
