/*
 * Defines a base class for the SDK's entry points: initialization, login, logout, exit, payment,
 * role and game-info reporting, user center and Activity lifecycle forwarding. Every method has an
 * empty body. A subclass overrides only the calls it supports, and any call it leaves alone
 * returns with no effect and no callback.
 */
package com.calrivo.sdk.Interfaces;

import android.app.Activity;
import android.content.Intent;

import com.calrivo.sdk.Javabean.SdkPayInfo;
import com.calrivo.sdk.listener.BaseListener;
import com.calrivo.sdk.listener.GooglePayListener;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.listener.SDKInterfaceInitListener;
import com.calrivo.sdk.listener.SDKInterfaceLogoutListener;
import com.calrivo.sdk.listener.SDKLoginListener;

public abstract class MyJavaInterface {

    /**
     * Empty by default, so the init listener never fires unless a subclass overrides this.
     */
    public    void SDKInit(Activity activity,String BaseUrl,SDKInterfaceInitListener SDKInterfaceInitListener){

    };
    public void  SDKLogin(Activity activity,SDKLoginListener SDKLoginListener){

    };
    public  void SDKUserCenter(Activity activity,String userCenterInfo){};
    public  void  SDKExit(SDKInterfaceExitListener SDKInterfaceExitListener, Activity activity,String exitMessage){};
    public void SDKEnterGameInfo(Activity activity
            ,String enterGameInfo){};
    public   void SDKCreateRoleInfo(Activity activity ,String response){};
    public    void onActivityResult(Activity activity, int requestCode,int resultCode, Intent data,BaseListener listener){};
    /**
     * The two sdkPay overloads take the order as an SdkPayInfo or as a String; neither forwards to
     * the other, so a subclass must override the one its callers use.
     */
    public  void sdkPay(Activity activity, SdkPayInfo payInfojavaBean, GooglePayListener googlePayListener){};
    public  void sdkPay(Activity activity, String payInfojavaBean,GooglePayListener googlePayListener){};

    public void  SDKLogout(SDKInterfaceLogoutListener SDKInterfaceLogoutListener ,Activity activity,String exitMessage){};
    public void  onNewIntent(Activity activity){};

    public  void onDestroy(Activity activity){};

    public  void  onPause(Activity activity,String string){};
    public  void  onRestart(Activity activity,String string){};

    public  void  onResume(Activity activity,String string){};
    public  void  onStart(Activity activity,String string){};

    public  void  onStop(Activity activity,String string){};
}
