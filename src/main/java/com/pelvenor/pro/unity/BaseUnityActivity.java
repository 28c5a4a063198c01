/*
 * Hosts the Unity player, routes activity events and game requests to the PelveNor singleton, and
 * sends results back to Unity. onCreate installs an EventHandler whose onResult calls
 * UnitySendMessage, then forwards the creation event. Most later callbacks call super first and
 * then forward. Four callbacks (new intent, configuration change, permission result and back
 * press) ask PelveNor first and run the inherited handling only when it returns false.
 */
package com.pelvenor.pro.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvenor.pro.PelveNor;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.base.IEventHandler;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity host activity that forwards lifecycle callbacks to PelveNor and exposes SDK calls as public
 * methods.
 */
public class BaseUnityActivity extends UnityPlayerActivity {
    /**
     * This is an inner, non-static class, so each instance holds a reference to the activity that
     * created it.
     */
    private class EventHandler implements IEventHandler {
        public static final String EVENT_HANDLER_NAME = "PelveNorEventHandler";

        @Override
        public void onResult(String eventName, PelveNorData response) {
            // Sends to the Unity object named EVENT_HANDLER_NAME and invokes the method named by
            // eventName, so renaming the constant means renaming that object. A null response throws
            // here.
            UnityPlayer.UnitySendMessage(EVENT_HANDLER_NAME, eventName, response.DataToString());
        }
    }

    private void init() {
        PelveNor.inst().setEventHandler(new EventHandler());
    }

    /**
     * init runs before PelveNor.onCreate, so the result handler is already registered when
     * PelveNor sees the creation event.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        PelveNor.inst().onCreate(this, savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        PelveNor.inst().onDestroy(this);
    }

    protected void onPause() {
        super.onPause();
        PelveNor.inst().onPause(this);
    }

    protected void onResume() {
        super.onResume();
        PelveNor.inst().onResume(this);
    }

    /**
     * Unlike onNewIntent below, super runs first every time, whatever PelveNor does with the
     * result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        PelveNor.inst().onActivityResult(this, requestCode, resultCode, data);
    }

    protected void onNewIntent(Intent intent) {
        // A true return means PelveNor consumed the intent and super.onNewIntent is skipped. False
        // lets the activity's default handling run.
        if(!PelveNor.inst().onNewIntent(this, intent))
        {
            super.onNewIntent(intent);
        }
    }

    protected void onRestart() {
        super.onRestart();
        PelveNor.inst().onRestart(this);
    }

    protected void onStart() {
        super.onStart();
        PelveNor.inst().onStart(this);
    }

    protected void onStop() {
        super.onStop();
        PelveNor.inst().onStop(this);
    }

    /**
     * super runs first, so outState already holds the activity's own saved state when PelveNor
     * receives it.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PelveNor.inst().onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // A true return from PelveNor keeps super.onConfigurationChanged from running for this
        // change.
        if(!PelveNor.inst().onConfigurationChanged(this, newConfig))
        {
            super.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same pattern: a true return from PelveNor keeps the result from reaching the inherited
        // handler.
        if(!PelveNor.inst().onRequestPermissionsResult(requestCode, permissions, grantResults))
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed() {
        // When PelveNor returns true, the inherited back handling does not run.
        if(!PelveNor.inst().onBackPressed())
        {
            super.onBackPressed();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PelveNor.inst().onWindowFocusChanged(hasFocus);
    }
    /**
     * The methods from here on only delegate to the PelveNor singleton; their string arguments are
     * passed on unparsed.
     */
    public void InitSDK() {
        PelveNor.inst().InitSDK();
    }
    public void Login() {
        PelveNor.inst().Login();
    }
    public void Logout() {
        PelveNor.inst().Logout();
    }
    public void ShowToolBar(boolean show) {
        PelveNor.inst().ShowToolBar(show);
    }
    public int GetChannel() {
        return PelveNor.inst().GetChannel();
    }
    public String GetChannelName() {
        return PelveNor.inst().GetChannelName();
    }
    public int GetSubChannelID() {
        return PelveNor.inst().GetSubChannelID();
    }
    public String GetVersion() {
        return PelveNor.inst().GetVersion();
    }
    public String GetPlatformConfig() {
        return PelveNor.inst().GetPlatformConfig();
    }
    public void SwitchAccount() {
        PelveNor.inst().SwitchAccount();
    }
    public void SubmitGameData(String data) {
        PelveNor.inst().SubmitGameData(data);
    }
    public void PayItem(String data) {
        PelveNor.inst().PayItem(data);
    }
    public void ExitGame() {
        PelveNor.inst().ExitGame();
    }
    public String DoAnyFunction(String function, String param) {
        return PelveNor.inst().DoAnyFunction(function, param);
    }
    public String CheckAndroidPermission(String permission) {
        return PelveNor.inst().CheckAndroidPermission(permission);
    }
    public void RequestAndroidPermission(String permission) {
        PelveNor.inst().RequestAndroidPermission(permission);
    }
    /**
     * The method is exposed as PluginMessages but reaches PelveNor's CallPluginMessages.
     */
    public void PluginMessages(String message) {
        PelveNor.inst().CallPluginMessages(message);
    }
}
