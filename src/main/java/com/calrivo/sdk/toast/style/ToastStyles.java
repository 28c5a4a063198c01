/*
 * Wraps the ToastStyle interface. A style must build the view and may override placement, which by
 * default is centred with no offsets or margins. The view it builds needs a TextView with
 * android.R.id.message for ToastBase.setText.
 */
package com.calrivo.sdk.toast.style;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 描述：Toast 样式接口
 */
public class ToastStyles {

    public interface ToastStyle<V extends View> {

        V createView(Context context);

        default int getGravity() {
            return Gravity.CENTER;
        }

        default int getXOffset() {
            return 0;
        }

        default int getYOffset() {
            return 0;
        }

        default float getHorizontalMargin() {
            return 0;
        }

        default float getVerticalMargin() {
            return 0;
        }
    }
}
