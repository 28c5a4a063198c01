/*
 * Keeps one application, one style and the toast shown last. Each show posts a task that cancels
 * the previous toast, then builds a fresh CustomToast from the current style and the text. Every
 * showX method is an alias that routes to the text form or the resource form.
 */
package com.calrivo.sdk.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.calrivo.sdk.toast.style.TextToastStyle;
import com.calrivo.sdk.toast.style.ToastStyles;

/**
 * 描述：Toast 工具类，所有显示都投递到主线程；init 之前的调用不显示
 */
public class ToastUtils {

    private static Application application;
    /**
     * The style is read only when each posted task runs, so setStyle also affects toasts queued
     * but not yet shown.
     */
    private static ToastStyles.ToastStyle<?> style = new TextToastStyle();
    /**
     * Read and written only inside the posted task on the main thread, so access is never
     * concurrent.
     */
    private static ToastBase current;

    public static void init(Application app) {
        application = app;
    }

    public static void setStyle(ToastStyles.ToastStyle<?> toastStyle) {
        style = toastStyle;
    }

    public static void show(int resId) {
        // The resource form is dropped before init too, because getString needs the application.
        if (application == null) return;
        show(application.getString(resId));
    }

    public static void show(final String text) {
        if (application == null) return;
        // Posting to the main looper lets worker threads call show, while the toast itself is
        // built on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the latest toast is tracked, and the earlier one is cancelled before its
                // replacement is built.
                if (current != null) {
                    current.cancel();
                }
                // setView must come before setText, since setText looks up the message TextView
                // inside that view.
                current = new CustomToast(application);
                current.setView(style.createView(application));
                current.setText(text);
                current.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
                current.setMargin(style.getHorizontalMargin(), style.getVerticalMargin());
                current.show();
            }
        });
    }

    public static void showError(Throwable throwable) {
        // A throwable with no message passes null as the text.
        show(throwable.getMessage());
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToastText(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }
}
