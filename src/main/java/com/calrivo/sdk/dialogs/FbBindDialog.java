/*
 * Shows a per-activity dialog with the stored account name and bind status, and sends a signed
 * bind request. getInstance creates or reuses the dialog for an activity. onCreate inflates the
 * layout and routes tagged views to onClick. onStart refreshes the labels and button from default
 * preferences each time the dialog is shown. bindFacebook reads identifiers from SdkInitializer
 * and preferences, signs the ordered parameters, and posts them with xUtils; result code 0 writes
 * a preference and can close this dialog and AccountDialog. Every view is looked up by tag, so the
 * layout's tags must equal the decoded strings.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.helpers.SdkInitializer;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.BaseListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * [绑定Facebook dialog]
 */
public class FbBindDialog extends KeyboardAwareDialog implements View.OnClickListener {

	private final String logTag = SDKConstant.SDKTAG;
	/**
	 * Holds the one shared dialog, which keeps a strong reference to the last activity passed to
	 * getInstance until a different activity replaces it.
	 */
	private static FbBindDialog instance; // 绑定面板实例
	private Context appContext = null; 	// SDK环境的Context对象
	/**
	 * Used for preference reads, UI-thread posting and isFinishing checks, and compared by
	 * reference in getInstance.
	 */
	private Activity activity = null;

	private TextView accountView;
	private TextView statusView;
	private Button bindButton;

	private View contentView;

	/** APPKEY */
	private String appKey = SdkInitializer.appKey;
	/** KEY */
	private String signKey = SdkInitializer.appVersion;
	/**APPID*/
	private String appId = SdkInitializer.appId;
	String fbUserName = "";
	String  fbEmail = "";
	/**用户ID*/
	String userId = "";
	String fbId ="";
	/**设备ID*/
	String deviceId = "";
	/**POST请求参数*/
	Map<String, String> postParams;
	/**
	 * Both are rebuilt on every bindFacebook call; paramKeys mirrors the insertion order of
	 * postParams, and that order decides the signed string.
	 */
	List<String> paramKeys;

	/**
	 * [构造方法]
	 * @param activity
	 */
	private FbBindDialog(Activity activity) {
		// The theme is resolved by name at runtime through ShareUtils rather than through a
		// generated R id.
		super(activity,
				ShareUtils.getStyleIdByName(
						activity,
						StringDecoder.decode(new byte[] {}, new byte[] {}))
		);
		this.appContext = activity.getApplicationContext();
		this.activity = activity;
	}

	/**
	 * [<Buttons' events>]
	 */
	@Override
	public void onClick(View v) {
		// Every view registered in onCreate was located by findViewWithTag, so getTag is non-null
		// here; a tag matching none of the three branches is ignored.
		if (v.getTag().equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
			onBindClick(bindButton, new BaseListener() {

				@Override
				public void onSuccess(int requestType, String jsonStr) {

				}

				@Override
				public void onFail(int requestType, String jsonStr) {

				}
			});
		} else if (v.getTag().equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
			// This branch closes both AccountDialog and this dialog, posting to the UI thread only
			// while the activity is alive and not finishing.
			if(activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AccountDialog.getInstance(activity).dismiss();
						FbBindDialog.this.dismiss();
					}
				});
			}
		} else if (v.getTag().equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
			// This branch closes only this dialog and leaves AccountDialog open.
			if(activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FbBindDialog.this.dismiss();
					}
				});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题

		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Inflating with a null parent drops the root's own layout params, so explicit width and
		// height, resolved by name, are passed to setContentView instead.
		this.contentView = inflater.inflate(
				ShareUtils.getLayoutIdByName(getContext(),
						StringDecoder.decode(new byte[] {}, new byte[] {})),
				null);
		setContentView(contentView, new LinearLayout.LayoutParams(
				ShareUtils.getDimensionPixelSizeByName(getContext(),
						StringDecoder.decode(new byte[] {}, new byte[] {})),
						ShareUtils.getDimensionPixelSizeByName(getContext(),
								StringDecoder.decode(new byte[] {}, new byte[] {}))));

		this.accountView = (TextView) this.contentView
				.findViewWithTag(StringDecoder.decode(new byte[] {}, new byte[] {}));
		this.statusView = (TextView) this.contentView
				.findViewWithTag(StringDecoder.decode(new byte[] {}, new byte[] {}));
		this.bindButton = (Button) this.contentView
				.findViewWithTag(StringDecoder.decode(new byte[] {}, new byte[] {}));
		// Three tagged views send their clicks to onClick: the bind button and the two views
		// registered below.
		this.bindButton.setOnClickListener(this);

		this.contentView.findViewWithTag(StringDecoder.decode(new byte[] {}, new byte[] {})).setOnClickListener(this); 
		this.contentView.findViewWithTag(StringDecoder.decode(new byte[] {}, new byte[] {})).setOnClickListener(this); 

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show, so the labels reflect the preferences as they are at that moment,
		// not as they were when the dialog was built.
		String userName = (String) PreferenceUtils.getDefaultPref(activity,
				StringDecoder.decode(new byte[] {}, new byte[] {}), "");
		// An empty stored name leaves whatever text the view already had.
		if(!TextUtils.isEmpty(userName)){
			this.accountView.setText(userName);
		}

		String isBind = (String) PreferenceUtils.getDefaultPref(activity,
				StringDecoder.decode(new byte[] {}, new byte[] {}), "");

		// The stored value selects one of two states, and only the first makes the button
		// clickable; a value matching neither leaves the button as it was inflated or last set.
		if(isBind.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {

			this.statusView.setText(R.string.sdk_no_bind);
			this.bindButton.setBackgroundResource(R.drawable.sdk_login_selector);
			this.bindButton.setText(R.string.sdk_fb_bind);
			this.bindButton.setClickable(true);
		}else if(isBind.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))){
			this.statusView.setText(R.string.sdk_has_bind);
			this.bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
			this.bindButton.setText(R.string.sdk_has_bind);
			this.bindButton.setClickable(false);
		}

	}

	/**
	 * [获取面板单实例对象]
	 * @return thirdpart dialog实例对象
	 */
	public static FbBindDialog getInstance(Activity activity) {
		// A new dialog is built on first use or when a different activity object is passed, so one
		// dialog is never reused across activities; the old one is dropped from the field.
		if (FbBindDialog.instance == null || FbBindDialog.instance.activity != activity) {
			FbBindDialog.instance = new FbBindDialog(activity);
			FbBindDialog.instance.setCanceledOnTouchOutside(false);
		}
		return FbBindDialog.instance;
	}

	/**
	 * [<BusiMethods>]
	 * @param listener
	 */
	public void onBindStart(BaseListener listener) {
		SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
	}

	public void onBindClick(Button button, BaseListener listener) {
		SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}));
	}

	/**
	 * [Facebook绑定]
	 * @param listener
	 */

	public void bindFacebook(final BaseListener listener) {

		String bindFacebookUrl = SdkInitializer.bindFacebookUrl;

		// The key fields were captured by their initializers when the dialog was constructed;
		// re-reading them here picks up any values set on SdkInitializer since then.
		this.appKey = SdkInitializer.appKey;
		this.signKey = SdkInitializer.appVersion;
		this.appId = SdkInitializer.appId;
		/**
		 * [获取用户ID]
		 */
		userId = (String) PreferenceUtils.getDefaultPref(activity,
				StringDecoder.decode(new byte[] {}, new byte[] {}),"");
		fbId = (String) PreferenceUtils.getDefaultPref(activity,
				StringDecoder.decode(new byte[] {}, new byte[] {}),"");
		this.deviceId = SdkUtils.getDeviceId(activity);

		String familyName = (String) PreferenceUtils.getDefaultPref(activity,
				StringDecoder.decode(new byte[] {}, new byte[] {}),"");
		String givenName = (String) PreferenceUtils.getDefaultPref(activity,
				StringDecoder.decode(new byte[] {}, new byte[] {}),"");

		// LinkedHashMap keeps insertion order, which fixes the order of the seven pairs in the
		// signature string; re-putting an existing key would replace its value without moving it.
		postParams =  new LinkedHashMap<String, String>();
		postParams.put(StringDecoder.decode(new byte[] {}, new byte[] {}),appId);
		postParams.put(StringDecoder.decode(new byte[] {}, new byte[] {}),userId);
		postParams.put(StringDecoder.decode(new byte[] {}, new byte[] {}),appKey);
		postParams.put(StringDecoder.decode(new byte[] {}, new byte[] {}),deviceId);
		postParams.put(StringDecoder.decode(new byte[] {}, new byte[] {}),familyName);
		postParams.put(StringDecoder.decode(new byte[] {}, new byte[] {}),givenName);
		postParams.put(StringDecoder.decode(new byte[] {}, new byte[] {}),fbId);

		paramKeys = new ArrayList<String>();

		// Copies the keys into a list so the loop below walks the pairs in insertion order.
		for (String key : postParams.keySet()) {
			paramKeys.add(key);
		}

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < paramKeys.size(); i++) {
			String key = paramKeys.get(i);
			// Each pair adds key, separator, value and terminator in that order, so seven entries
			// give seven segments; string concatenation writes a null value as the text null.
			buffer.append(key + StringDecoder.decode(new byte[] {}, new byte[] {}) + postParams.get(key)+ StringDecoder.decode(new byte[] {}, new byte[] {}));
		}

		// The signature is hashToHex over the joined pairs followed by signKey. The body below
		// repeats the seven signed values, then adds the signature and a locale tag that is not
		// part of the signed string.
		String sign = ShareUtils.hashToHex(buffer.toString() + this.signKey);

		SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}) + buffer.toString());

		String localeTag = SdkController.getInstance().getLocaleTag();

		RequestParams params = new RequestParams(bindFacebookUrl);
		params.addHeader(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
		// A fresh random token header is generated for each request.
		params.addHeader(StringDecoder.decode(new byte[] {}, new byte[] {}), SdkUtils.createRandomToken());
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}), appId);
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}), userId);
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}), appKey);
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}), deviceId);
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}),familyName);
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}),givenName);
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}),fbId);
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}), sign);
		params.addBodyParameter(StringDecoder.decode(new byte[] {}, new byte[] {}), localeTag);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}) + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// If the code field is missing or not an Integer, get or the cast throws and
					// control goes to the catch below, which shows a toast but does not call the
					// listener.
					int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[] {}, new byte[] {}));

					/**
					 * [返回码判断]
					 */
					SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}) + code);
					// bind success
					if (code== 0) {
						// A preference is written before the listener is notified of success.
						PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
						listener.onSuccess(SDKConstant.BIND_SUCCESS, StringDecoder.decode(new byte[] {}, new byte[] {}));
						// The dismissals run only when AccountDialog is showing; otherwise this
						// dialog stays open after a successful bind.
						if (AccountDialog.getInstance(activity)!=null
								&&AccountDialog.getInstance(activity).isShowing()){

							if(activity != null && !activity.isFinishing() ){
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										FbBindDialog.this.dismiss();
									}
								});
							}
							AccountDialog.getInstance(activity).dismiss();

						}
						ToastUtils.showTextRes(R.string.sdk_FBBindSuccess);
					} else if (code == 100103) {
						listener.onFail(SDKConstant.BIND_FAIL, result);
						ToastUtils.showTextRes(R.string.code100103_sdk_user_dot_exist);
					} else if (code == 100104) {
						listener.onFail(SDKConstant.BIND_FAIL, result);
						ToastUtils.showTextRes(R.string.code100104_sdk_user_isBindFB);
					} else if (code == 100105) {
						listener.onFail(SDKConstant.BIND_FAIL, result);
						ToastUtils.showTextRes(R.string.code100105_sdk_user_bindFBfaile);
					} else if (code == 100106) {
						listener.onFail(SDKConstant.BIND_FAIL, result);
						ToastUtils.showTextRes(R.string.code100106_sdk_user_invalidFB);
					} else if (code == 100107) {
						listener.onFail(SDKConstant.BIND_FAIL, result);
						ToastUtils.showTextRes(R.string.code100107_sdk_user_FBIDHasBind);
					} else {
						listener.onFail(SDKConstant.BIND_FAIL, result);
					}
				}  catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showText(activity.getString(R.string.sdk_network_fail) + StringDecoder.decode(new byte[] {}, new byte[] {}) + e.toString());
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Transport errors pass the exception text both to onFail and to a toast.
				SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[] {}, new byte[] {}) + ex.toString());
				listener.onFail(SDKConstant.BIND_FAIL, ex.toString());
				ToastUtils.showText(
						activity.getString(R.string.sdk_network_fail) + StringDecoder.decode(new byte[] {}, new byte[] {}) + ex.toString());
			}
		});
	}
}
