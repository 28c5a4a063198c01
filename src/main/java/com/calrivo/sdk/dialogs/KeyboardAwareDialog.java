/*
 * Base dialog that switches its window to fullscreen in onCreate. It also carries two helpers: one
 * tests whether a touch falls outside an EditText, the other hides the soft keyboard for a window
 * token.
 */
package com.calrivo.sdk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calrivo.sdk.StringDecoder;

public class KeyboardAwareDialog extends Dialog {
    public KeyboardAwareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected KeyboardAwareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public KeyboardAwareDialog(Context context) {
        super(context);
    }

    /**
     * Returns true only for an EditText whose window rectangle excludes the touch; the comparisons
     * are strict, so a touch on the edge counts as outside. Example: a 300x50 field at (100, 200)
     * is hit only for x in (100, 400) and y in (200, 250). A null or non-EditText view gives
     * false.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent motionEvent) {
        if ((view != null) && (view instanceof EditText)) {
            int scrcoords[] = new int[]{0, 0};
            view.getLocationInWindow(scrcoords);
            int left = scrcoords[0];
            int top = scrcoords[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            boolean isTouchInside = motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom;
            return !isTouchInside;
        }
        return false;
    }

    /**
     * A null token is ignored; HIDE_NOT_ALWAYS keeps a keyboard that was force-shown.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Subclasses call super.onCreate first, so the fullscreen flag is set before they add content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
