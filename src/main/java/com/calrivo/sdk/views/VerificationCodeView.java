/*
 * A number-only EditText capped at six characters. Its watcher reports every text change and, when
 * the text reaches six characters, the full code as well. The listener may be set after
 * construction, because it is read at each change.
 */
package com.calrivo.sdk.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框：输入满 6 位时回调 onCodeComplete
 */
public class VerificationCodeView extends EditText {

    private static final int CODE_LENGTH = 6;
    private OnVerificationCodeCompleteListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter cuts off input beyond six characters, so appending "67" to "12345" leaves
        // "123456" and completes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a listener is set are never reported, not even later.
                if (listener == null) return;
                listener.onCodeChanged(s.toString());
                // Fires on every change that leaves six characters, so replacing one digit reports
                // the code again.
                if (s.length() == CODE_LENGTH) {
                    listener.onCodeComplete(s.toString());
                }
            }
        });
    }

    public void setInputData(String code) {
        setText(code);
    }

    /**
     * Clearing reports an empty code through onCodeChanged but never through onCodeComplete.
     */
    public void resetInput() {
        setText("");
    }

    public void setOnVerificationCodeCompleteListener(OnVerificationCodeCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnVerificationCodeCompleteListener {
        void onCodeComplete(String code);

        void onCodeChanged(String code);
    }
}
