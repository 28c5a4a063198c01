/*
 * Shows a web page inside a full-screen dialog, using a WebView built in code and a JavaScript
 * bridge. setUrl and setExtraParams must be called before the dialog is first shown, because
 * onCreate runs initWebView, which reads both fields and starts loading right away. A progress
 * dialog and a progress bar stay up until onPageFinished. Links whose host matches the dialog's
 * url and that start with one of two decoded prefixes load inside the WebView with an origin
 * header; all other links are handed to an external activity. dismiss tears down the WebView, and
 * key events report a result to an optional pay listener.
 */
package com.calrivo.sdk.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calrivo.sdk.Javabean.Response;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.GooglePayListener;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.utils.JsInterationUtils;
import com.calrivo.sdk.utils.JsonUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description Browse the website's Dialog
 */
public class WebDialog extends KeyboardAwareDialog implements View.OnClickListener {

    /**
     * Built by setUrl with a decoded string and the locale tag appended; read by initWebView and
     * by the host check in shouldOverrideUrlLoading.
     */
    String url;
    private FrameLayout webContainer;
    private WebView webView;
    private JsInterationUtils jsUtils;
    private ProgressBar progressBar;
    ImageButton closeButton;
    /**
     * Passed to JsInterationUtils when initWebView runs, so a value set after the first show never
     * reaches the bridge.
     */
    Map<String, String> extraParams;
    /**
     * Stays null when url is empty; otherwise maps one decoded header name to the page origin.
     */
    Map<String, String> headers;

    private final String tag = SDKConstant.SDKTAG;
    private Activity activity;
    private SDKInterfaceExitListener exitListener;
    GooglePayListener payListener;

    @Override
    public void dismiss() {
        // The progress dialog is closed here too, so closing before onPageFinished does not leave
        // it showing.
        ProgressDialog2.dismissProgress();
        // The WebView is detached from its parent before destroy(), and the field is nulled so a
        // repeated dismiss skips this block.
        if (webView != null) {
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(false);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The result of the tag comparison is not used
        view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * The three constructors differ only in which listener they keep; each looks up the dialog
     * theme by name.
     */
    public WebDialog(Activity context) {
        super(context, ShareUtils.getStyleIdByName(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.activity = context;
    }

    public WebDialog(Activity context, SDKInterfaceExitListener exitListener) {
        super(context, ShareUtils.getStyleIdByName(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.activity = context;
        this.exitListener = exitListener;
    }

    public WebDialog(Activity context, GooglePayListener payListener) {
        super(context, ShareUtils.getStyleIdByName(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.activity = context;
        this.payListener = payListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View parentView = LayoutInflater.from(getContext()).inflate(ShareUtils.getLayoutIdByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null);

        setContentView(parentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        String loadingText = activity.getString(R.string.sdk_loading);
        // This progress dialog is closed by onPageFinished or by dismiss.
        ProgressDialog2.showProgressWithMessage(activity, loadingText);

        webContainer = (FrameLayout) findViewById(R.id.webview_contain1);
        progressBar = findViewById(R.id.progressBar);

        // initWebView needs webContainer and progressBar to be assigned first, and it begins
        // loading the page.
        initWebView();

        closeButton = parentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialog.this.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, is logged and, when a payListener is set, sends it a JSON
        // Response built from two decoded strings before the default handling.
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (payListener != null) {
            payListener.onResult(JsonUtils.toJson(
                    new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bar is shown on every start and hidden once a page finishes or fails.
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setUrl(String url) {
        String zoneTag = SdkController.getInstance().getLocaleTag();
        // Appends a decoded string and the current locale tag to the given url.
        this.url = url + StringDecoder.decode(new byte[]{}, new byte[]{}) + zoneTag;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Acts on the dialog passed in, which need not be this one.
     */
    public void disableCancel(Dialog dialog) {
        dialog.setCancelable(false);

    }

    @SuppressLint({"ClickableViewAccessibility", "JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        webView = new WebView(activity);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);

        webSetting.setSupportZoom(true);
        String userAgent = webSetting.getUserAgentString();
        SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + userAgent);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setDisplayZoomControls(false);

        webSetting.setBuiltInZoomControls(true);


        webSetting.setSupportMultipleWindows(false);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The bridge gets this WebView, extraParams, both listeners and this dialog.
        jsUtils = new JsInterationUtils(activity, webView, extraParams, exitListener, payListener, this);
        // Page scripts reach jsUtils through the decoded name it is registered under.
        webView.addJavascriptInterface(jsUtils, StringDecoder.decode(new byte[]{}, new byte[]{}));
        webContainer.addView(webView);
        if (!TextUtils.isEmpty(url)) {
            Uri pageUri = Uri.parse(url);
            // The origin is made from the scheme, a decoded string and the host, and it is sent as
            // a header on every loadUrl this dialog makes.
            String origin = pageUri.getScheme() + StringDecoder.decode(new byte[]{}, new byte[]{}) + pageUri.getHost();
            headers = new HashMap<>();
            headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), origin);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished page, closing both the progress dialog and the bar.
                ProgressDialog2.dismissProgress();
                progressBar.setVisibility(View.GONE);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                SdkUtils.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + description + StringDecoder.decode(new byte[]{}, new byte[]{}) + failingUrl);
                progressBar.setVisibility(View.GONE);
                // On a load error the close button is made visible.
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url == null) return false;
                try {
                    // Because && binds tighter than ||, the link is opened externally when it
                    // starts with neither decoded prefix, or when its host differs from the dialog
                    // url's host. For example, a link with a matching prefix but another host
                    // still goes to startActivity.
                    if (!url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            && !url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || !TextUtils.equals(request.getUrl().getHost(), Uri.parse(WebDialog.this.url).getHost())) {
                        Intent mIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(url));
                        activity.startActivity(mIntent);
                        return true;
                    }
                } catch (Exception ex) {
                    return true;
                }
                // A same-host link is loaded by hand so the origin header goes with it, and
                // returning true stops the WebView's own load.
                view.loadUrl(url, headers);
                progressBar.setVisibility(View.GONE);
                return true;
            }
        });


        // Starts the first load with the header map, which is null when url was empty.
        webView.loadUrl(url, headers);
    }
}
