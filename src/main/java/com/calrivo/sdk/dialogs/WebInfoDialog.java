/*
 * Shows a cancelable, title-less dialog with a web link that opens in an external app and a
 * control that closes it. show() keeps one instance per context, and dismiss clears it, so the
 * next call builds a new dialog with the WebInfo and listener it is given. onCreate inflates the
 * layout by name and sends clicks on three tagged views to onClick, which either opens the link
 * through openLink or dismisses. show() only builds or returns the dialog; the caller still has to
 * display it.
 */
package com.calrivo.sdk.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrivo.sdk.Javabean.WebInfo;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.listener.SDKFloatListener;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

public class WebInfoDialog extends KeyboardAwareDialog implements View.OnClickListener {

	private final String logTag = SDKConstant.SDKTAG;
	/**
	 * Cleared in dismiss, so a dismissed dialog is never returned again.
	 */
	private static WebInfoDialog instance;
	private Context context = null;
	private WebInfo webInfo = null;
	private SDKFloatListener listener;
	private String appId = SdkInitializer.appId;

	private WebInfoDialog(Context context, WebInfo webInfo, SDKFloatListener listener) {
		super(context, ShareUtils.getStyleIdByName(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
		this.context  = context;
		this.webInfo = webInfo;
		this.listener = listener;
	}

	/**
	 * Returns the shared web info dialog, creating it on first use, after dismiss or for another context.
	 * 
	 * @param context
	 * @param webInfo
	 * @param listener
	 */
	public static WebInfoDialog show(Context context, WebInfo webInfo, SDKFloatListener listener) {
		// If an instance already exists for the same context it is returned unchanged, and the
		// webInfo and listener passed to this call are ignored.
		if (null == instance || instance.context != context) {
			instance = new WebInfoDialog(context, webInfo, listener);
			instance.setCanceledOnTouchOutside(true);
			instance.setCancelable(true);
		}
		return instance;
	}

	@Override
	public void dismiss() {
		// Reset before super.dismiss so that the next show() creates a fresh dialog.
		instance = null;
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) { // web address
			// The URL is read from the static WebInfo.link; the instance field only has to be
			// non-null. An empty link is only logged.
			if (webInfo == null || TextUtils.isEmpty(WebInfo.link)) {
				SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
			} else {
				openLink(WebInfo.link);
			}
		} else if (!v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
				&& v.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) { // close dialog
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(getContext()).inflate(
				ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})),
				null);
		setContentView(contentView,
				new LinearLayout.LayoutParams(
						ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})),
						ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
		// These views share one listener, and onClick tells them apart with getTag().equals, so
		// each one must carry a tag.
		contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(this);
		contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{})).setOnClickListener(this);
		((ImageView) contentView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}))).setOnClickListener(this);
	}

	/**
	 * http link open
	 *
     * @param url
     */
    public void openLink(String url) {
        //Parse the link
        Uri weburi = Uri.parse(url);

        // FLAG_ACTIVITY_NEW_TASK is set below because the stored context need not be an Activity,
        // and a non-activity context cannot start an activity without it.
        Intent launchBrowser = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), weburi);

        //Set flags
        launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Start the intent by calling start activity
        context.startActivity(launchBrowser);
    }
}
