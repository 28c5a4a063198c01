/*
 * Default toast style that builds a plain TextView in code: centered text at 14sp, 24dp side and
 * 16dp top and bottom padding, a rounded translucent background and a small elevation. Each visual
 * value comes from a protected method that createView calls, so a subclass can change one aspect
 * by overriding that method alone.
 */
package com.calrivo.sdk.toast.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 描述：Toast 文本样式实现
 */
public class TextToastStyle implements ToastStyles.ToastStyle<TextView> {

    @Override
    public TextView createView(Context context) {
        TextView title = new TextView(context);
        // The view takes the framework message id, so a lookup of android.R.id.message in the
        // toast view finds this TextView.
        title.setId(android.R.id.message);
        title.setGravity(getTextGravity(context));
        title.setTextColor(getTextColor(context));
        // getTextSize has already converted 14sp to pixels, so the size is set in pixel units to
        // avoid scaling it a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context));
        int horizontalPadding = getHorizontalPadding(context);
        int verticalPadding = getVerticalPadding(context);
        // Relative padding puts the horizontal value at start and end, so it stays symmetric in
        // right-to-left layouts.
        title.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setBackground(createBackground(context));
        // Elevation is applied through Z, so it only shows if the window draws view shadows.
        title.setZ(getElevation(context));
        return title;
    }

    protected int getTextGravity(Context context) {
        return Gravity.CENTER;
    }

    protected int getTextColor(Context context) {
        return 0xEEFFFFFF;
    }

    protected float getTextSize(Context context) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14f,
                context.getResources().getDisplayMetrics()
        );
    }

    protected int getVerticalPadding(Context context) {
        // The cast truncates: at density 1.5, 16dp gives 24.0 and so 24 px; at a density that
        // yields a fraction, the remainder is dropped.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics()
        );
    }

    protected int getHorizontalPadding(Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics()
        );
    }

    protected Drawable createBackground(Context context) {
        GradientDrawable layerDrawable = new GradientDrawable();
        // Every call makes a new drawable, so views from this style never share background state.
        layerDrawable.setColor(0x88000000);
        layerDrawable.setCornerRadius(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics()));
        return layerDrawable;
    }

    protected float getElevation(Context context) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                context.getResources().getDisplayMetrics()
        );
    }

}
