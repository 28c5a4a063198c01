/*
 * A ChannelApi in which every SDK call and lifecycle hook does nothing. DoAnyFunction echoes its
 * params, and every boolean hook returns false.
 */
package com.pelvenor.pro.unknown;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.channel.ChannelApi;

/**
 * No override, including onCreate, touches any state, so forwarding lifecycle events to this class
 * has no effect.
 */
public class SDKImpl extends ChannelApi {
    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
    }

    @Override
    public void InitSDK() {
    }

    @Override
    public void Login() {
    }



    @Override
    public void SwitchAccount() {

    }

    @Override
    public void Logout() {

    }

    @Override
    public void SubmitGameData(PelveNorData gamedata) {
    }

    @Override
    public void PayItem(PelveNorData payinfo) {
    }

    @Override
    public void ShowToolBar(boolean show) {
    }

    /**
     * The function name is ignored and params is echoed back. For example, DoAnyFunction("any",
     * "{\"a\":1}") returns that same string, and null params gives null.
     */
    @Override
    public String DoAnyFunction(String function, String params) {
        return params;
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    /**
     * If PelveNor passes these values on, BaseUnityActivity treats false as unhandled and runs the
     * inherited handler.
     */
    @Override
    public boolean onNewIntent(Activity context, Intent intent) {
        return false;
    }

    @Override
    public boolean onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void ExitGame() {

    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public boolean onConfigurationChanged(Activity context, Configuration newConfig) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onWindowFocusChanged(boolean hasFocus) {
        return false;
    }


}
