/*
 * An abstract toast that only records a view, gravity, offsets and margins; subclasses supply show
 * and cancel. The fields are package-private so ToastWindow can read them when it builds the
 * platform Toast.
 */
package com.calrivo.sdk.toast;

import android.view.View;
import android.widget.TextView;

/**
 * 描述：Toast 基类，保存视图、位置与边距
 */
public abstract class ToastBase {

    View view;
    int gravity;
    int xOffset;
    int yOffset;
    float horizontalMargin;
    float verticalMargin;

    public abstract void show();

    public abstract void cancel();

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Call setView first. The view must hold a TextView with android.R.id.message, otherwise this
     * throws.
     */
    public void setText(CharSequence text) {
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }
}
