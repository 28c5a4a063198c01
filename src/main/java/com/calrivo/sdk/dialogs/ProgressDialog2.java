/*
 * Keeps a single progress dialog through static synchronized methods. Each show request dismisses
 * any visible dialog, then creates and shows a new one for an Activity context. dismissProgress
 * closes it and drops the reference.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;

import java.lang.ref.WeakReference;

public class ProgressDialog2 extends Dialog implements DialogInterface.OnCancelListener {
    private static volatile ProgressDialog2 instance;

    /**
     * Held weakly and read only in onCancel.
     */
    private WeakReference<Context> contextRef = new WeakReference<>(null);

    /**
     * An empty message keeps the layout's default text; the view fills the window and cancel
     * events come back to onCancel.
     */
    private ProgressDialog2(final Context context, CharSequence message) {
        super(context, R.style.progressDialog);
        contextRef = new WeakReference<>(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_custom_progress, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setOnCancelListener(this);
    }

    public static synchronized void showProgress(Context context) {
        showProgressWithMessage(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static synchronized void showProgressWithMessage(Context context, CharSequence msg) {
        showProgressDialog(context, msg, false);
    }

    /**
     * The old dialog is dismissed before the context check, so a null or non-Activity context
     * closes any current progress and shows nothing. If the activity is finishing, show is skipped
     * and instance stays set to a dialog that was never shown.
     */
    public static synchronized void showProgressDialog(Context context, CharSequence msg, boolean cancelable) {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        instance = new ProgressDialog2(context, msg);
        instance.setCancelable(cancelable);
        instance.setCanceledOnTouchOutside(false);
        if (instance != null && !instance.isShowing() && !((Activity) context).isFinishing()) {
            instance.show();
        }
    }

    public static synchronized void dismissProgress() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        // Cleared even when nothing was showing, so no reference to an old dialog is kept.
        instance = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Context context = contextRef.get();
    }
}
