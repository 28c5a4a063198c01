/*
 * Toast whose show and cancel calls are forwarded to a ToastWindow, which is created with the
 * application and this toast instance.
 */
package com.calrivo.sdk.toast;

import android.app.Application;

/**
 * 描述：Toast 扩展类
 */
public class CustomToast extends ToastBase
{

    private final ToastWindow controller;

    public CustomToast(Application application) {
        controller = new ToastWindow(application, this);
    }

    @Override
    public void show() {
        controller.show();
    }

    @Override
    public void cancel() {
        controller.cancel();
    }
}
