/*
 * Two-button message dialog: constructors and chained setters only store text, and setupViews
 * copies it into the layout during onCreate. Clicks on either button go to a ResultListener, true
 * for submit and false for anything else; with no listener the dialog dismisses itself. Because
 * onCreate runs only once, on first show, setter calls made after that do not change what is
 * displayed.
 */
package com.calrivo.sdk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrivo.sdk.R;

/**
 * 消息提示弹出框
 */

public class MessageDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private CharSequence message;
    private TextView contentView;
    private ResultListener listener;
    private TextView submitView;
    private TextView cancelView;
    private TextView titleView;
    private String titleText;
    private String cancelText;
    private CharSequence submitText;

    public MessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The contentView passed here is replaced by the layout lookup in setupViews, so only the
     * message reaches the screen.
     */
    public MessageDialog(Context context, int themeResId, TextView contentView, CharSequence message, ResultListener listener) {
        super(context, themeResId);
        this.context = context;
        this.contentView = contentView;
        this.message = message;
        this.listener = listener;
    }

    public MessageDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
    }

    public MessageDialog(Context context, String message) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
    }

    public MessageDialog(Context context, int themeResId, CharSequence message, ResultListener listener) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    protected MessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Setters return this for chaining; a null or empty value keeps the layout's default text.
     */
    public MessageDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public MessageDialog setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public MessageDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * With a listener the dialog stays open and the listener receives it so it can dismiss it;
     * only the submit id reports true, so cancel or any other view reports false.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (listener == null) {
            dismiss();
        }
        if (id == R.id.submit) {
            if (listener != null) {
                listener.onResult(MessageDialog.this, true);
            }
        } else {
            if (listener != null) {
                listener.onResult(MessageDialog.this, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_commom);
        // Touches outside do not close the dialog, but back still cancels it since cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    private void setupViews() {
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        // message is null when built with the single-context constructor, which leaves the content
        // view empty.
        contentView.setText(message);
        if (!TextUtils.isEmpty(submitText)) {
            submitView.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    public interface ResultListener {
        void onResult(Dialog dialog, boolean result);
    }
}
