/*
 * Shows work in progress by disabling the anchor TextView and re-enabling it on dismiss, running
 * each change on the UI thread. show only builds the object, and nothing changes until display is
 * called.
 */
package com.calrivo.sdk.utils;

import android.app.Activity;
import android.widget.TextView;

/**
 * 获取验证码控件上的加载状态：显示期间该控件不可再点击
 */
public class LoadingIndicator {

    /**
     * One static flag shared by every instance. It changes at once, before the posted UI change
     * runs.
     */
    public static boolean visible = false;

    private final Activity activity;
    private final TextView anchor;

    private LoadingIndicator(Activity activity, TextView anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    /**
     * msg is neither stored nor shown.
     */
    public static LoadingIndicator show(Activity activity, TextView anchor, String msg) {
        return new LoadingIndicator(activity, anchor);
    }

    public void display() {
        visible = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                anchor.setEnabled(false);
            }
        });
    }

    public void dismiss() {
        visible = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                anchor.setEnabled(true);
            }
        });
    }
}
