/*
 * Toast style that borrows another style's view but fixes its own placement. Gravity, x and y
 * offsets and both margins are set once at construction and returned unchanged, while view
 * creation is passed to the wrapped style.
 */
package com.calrivo.sdk.toast.style;

import android.content.Context;
import android.view.View;

/**
 * 描述：位置偏移样式
 */
public class OffsetToastStyle implements ToastStyles.ToastStyle<View>
{

    /**
     * Only createView reads this; the wrapped style's own gravity, offsets and margins are
     * ignored.
     */
    private final ToastStyles.ToastStyle<?> delegate;

    private final int gravity;
    private final int xOffset;
    private final int yOffset;
    private final float horizontalMargin;
    private final float verticalMargin;

    /**
     * Shorthand that keeps only the gravity; offsets and both margins default to zero.
     */
    public OffsetToastStyle(ToastStyles.ToastStyle<?> delegate, int gravity) {
        this(delegate, gravity, 0, 0, 0.00f, 0.00f);
    }

    public OffsetToastStyle(ToastStyles.ToastStyle<?> delegate, int gravity, int xOffset, int yOffset,
                            float horizontalMargin, float verticalMargin) {
        this.delegate = delegate;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    @Override
    public View createView(Context context)
    {
        // The wrapped style must be non-null here, or this call throws a NullPointerException; the
        // placement getters work without it.
        return this.delegate.createView(context);
    }

    @Override
    public int getGravity()
    {
        return this.gravity;
    }

    @Override
    public int getXOffset()
    {
        return this.xOffset;
    }

    @Override
    public int getYOffset()
    {
        return this.yOffset;
    }

    @Override
    public float getHorizontalMargin()
    {
        return horizontalMargin;
    }

    @Override
    public float getVerticalMargin()
    {
        return verticalMargin;
    }

}
