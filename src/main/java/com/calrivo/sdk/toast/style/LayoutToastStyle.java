/*
 * Toast style that inflates a given layout resource as its view and takes gravity, offsets and
 * margins from an optional second style. When that style is null, it uses centered gravity with
 * zero offsets and zero margins.
 */
package com.calrivo.sdk.toast.style;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 描述：Toast 布局样式实现
 */
public class LayoutToastStyle implements ToastStyles.ToastStyle<View> {

    private final int layoutId;
    /**
     * May be null; each placement getter checks it separately, and createView never reads it.
     */
    private final ToastStyles.ToastStyle<?> fallbackStyle;

    public LayoutToastStyle(int layoutId, ToastStyles.ToastStyle<?> fallbackStyle) {
        this.layoutId = layoutId;
        this.fallbackStyle = fallbackStyle;
    }

    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so the layout root's own layout params are not applied. A
        // new view is built on every call.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    @Override
    public int getGravity() {
        return fallbackStyle == null ? Gravity.CENTER : fallbackStyle.getGravity();
    }

    @Override
    public int getXOffset() {
        return fallbackStyle == null ? 0 : fallbackStyle.getXOffset();
    }

    @Override
    public int getYOffset() {
        return fallbackStyle == null ? 0 : fallbackStyle.getYOffset();
    }

    @Override
    public float getHorizontalMargin() {
        return fallbackStyle == null ? 0 : fallbackStyle.getHorizontalMargin();
    }

    @Override
    public float getVerticalMargin() {
        return fallbackStyle == null ? 0 : fallbackStyle.getVerticalMargin();
    }

}
