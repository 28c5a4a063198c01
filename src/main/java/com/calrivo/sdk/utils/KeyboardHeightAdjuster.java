/*
 * Resizes an activity's root content view so that it fits above whatever covers the bottom of the
 * window, such as a soft keyboard. The constructor hooks a global layout listener onto the first
 * child of the content frame. The first layout callback records that child's full height, and each
 * callback after that re-checks the window's visible frame. Instances exist only through
 * attachToActivity, and the listener's reference is what keeps each one alive.
 */
package com.calrivo.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightAdjuster {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int fullContentHeight;
    private int bottomPadding;
    private boolean firstLayout = true;
    private int lastVisibleHeight;

    private KeyboardHeightAdjuster(Activity activity) {
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = frameLayout.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (KeyboardHeightAdjuster.this.firstLayout) {
                            KeyboardHeightAdjuster.this.fullContentHeight = KeyboardHeightAdjuster.this.contentView.getHeight();
                            KeyboardHeightAdjuster.this.firstLayout = false;
                        }

                        KeyboardHeightAdjuster.this.adjustContentHeight();
                    }
                });
        this.contentLayoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = this.getVisibleFrameHeight();
        // Changing the height triggers another layout pass, and so another callback; skipping
        // unchanged heights stops the resize from repeating.
        if (visibleHeight != this.lastVisibleHeight) {
            int rootHeight = this.contentView.getRootView().getHeight();
            int hiddenHeight = rootHeight - visibleHeight;
            // Example: with a 2000-pixel root and a 1200-pixel visible frame, 800 pixels are
            // hidden, which is more than 500, so the height becomes 1200 plus bottomPadding. With
            // 300 pixels hidden, the recorded full height is restored instead.
            if (hiddenHeight > rootHeight / 4) {
                this.contentLayoutParams.height = rootHeight - hiddenHeight + this.bottomPadding;
            } else {
                this.contentLayoutParams.height = this.fullContentHeight;
            }

            this.contentView.requestLayout();
            this.lastVisibleHeight = visibleHeight;
        }
    }

    public static void attachToActivity(Activity activity) {
        new KeyboardHeightAdjuster(activity);
    }

    private int getVisibleFrameHeight() {
        Rect rect = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
