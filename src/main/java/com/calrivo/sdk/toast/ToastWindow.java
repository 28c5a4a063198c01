/*
 * Turns the view and placement recorded on a ToastBase into a platform Toast. cancel affects only
 * the Toast from the latest show, and does nothing before the first show.
 */
package com.calrivo.sdk.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * 描述：显示与隐藏 Toast 视图的控制器
 */
public class ToastWindow {

    private final Application application;
    private final ToastBase toastBase;
    private Toast toast;

    public ToastWindow(Application application, ToastBase toastBase) {
        this.application = application;
        this.toastBase = toastBase;
    }

    public void show() {
        // Building a new Toast on each show picks up the ToastBase fields as they are at that
        // moment.
        toast = new Toast(application);
        toast.setView(toastBase.view);
        toast.setGravity(toastBase.gravity, toastBase.xOffset, toastBase.yOffset);
        toast.setMargin(toastBase.horizontalMargin, toastBase.verticalMargin);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
