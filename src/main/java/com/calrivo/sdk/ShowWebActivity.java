/*
 * Activity that shows the URL from its launch intent in a WebView built in code and placed in a
 * container from a layout found by name. A progress dialog shown in onCreate is hidden once the
 * page becomes visible or finishes. URLs without either decoded prefix are handed to other apps
 * through an Intent, and the rest load in the same view. JavaScript alerts appear as native
 * dialogs, and a JsInterationUtils object is exposed to page scripts. The back key steps through
 * page history, and onDestroy tears the WebView down.
 */
package com.calrivo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrivo.sdk.dialogs.ProgressDialog2;
import com.calrivo.sdk.utils.JsInterationUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

public class ShowWebActivity extends Activity implements View.OnClickListener {


    /**
     * Title for the alert dialogs raised by page scripts; set in onCreate before the page loads.
     */
    private String tipsTitle;
    private View rootView;
    private WebView webView;
    /**
     * Replaced by the intent extra in onCreate and becomes null if that extra is absent.
     */
    private String url = "";

    private String logTag = SDKConstant.SDKTAG;
    private JsInterationUtils jsInterface;


    private ImageView closeButton;
    private FrameLayout webContainer;
    private ProgressDialog progressDialog;


    @Override
    public void onClick(View view) {
        // Only the close button registers this listener, and it was found by this same tag, so
        // clicking it finishes the activity.
        if (view.getTag().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle sdkBundle) {
        super.onCreate(sdkBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏

        // The layout is found by name and inflated with a null root, so the root view's own layout
        // params are not applied.
        rootView = LayoutInflater.from(this.getApplicationContext()).inflate(ShareUtils.getLayoutIdByName(this.getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null);
        setContentView(rootView);
        // Stops touches outside a dialog-styled window from closing the activity.
        setFinishOnTouchOutside(false);      

        //初始化控件
        webContainer = findViewById(R.id.webview_contain);
        this.url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url);

        // The close button is found by tag rather than by id.
        closeButton = rootView.findViewWithTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        closeButton.setOnClickListener(this);
        String message = this.getString(R.string.sdk_loading);
        this.tipsTitle = this.getString(R.string.sdk_Tips);
        //提示框
        ProgressDialog2.showProgressWithMessage(this, message);
        // The progress dialog is shown before the load starts, so the WebViewClient callbacks can
        // dismiss it.
        initWebView();
    }


    @Override
    protected void onDestroy() {
        // Detaches the view and disables JavaScript before destroy, then drops the field
        // reference.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 按键响应，在WebView中查看网页时，按返回键的时候按浏览历史退回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is created in onCreate, so it exists while key events arrive.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 表示按返回键
            webView.goBack(); // 后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //私有方法
    private void initWebView() {
        webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 开启硬件加速
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        WebSettings webViewSettings = webView.getSettings(); // 得到设置属性的类
        webViewSettings.setJavaScriptEnabled(true); // 支持js
        // 设置允许JS弹窗
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setAllowFileAccess(true); // 设置可以访问文件
        webViewSettings.setSupportZoom(true); // 支持缩放
        // 文本缩放百分比
        webViewSettings.setTextZoom(100);
        // 隐藏原生的缩放控件
        webViewSettings.setDisplayZoomControls(false);
        webViewSettings.setBuiltInZoomControls(true); // 使用内置的缩放机制
        // 不支持多窗口
        webViewSettings.setSupportMultipleWindows(false);

        //开启数据库存储
        webViewSettings.setDatabaseEnabled(true);
        // Web databases are stored under the app's private files directory.
        String dir = getFilesDir().getAbsolutePath();
        //设置数据库路径
        webViewSettings.setDatabasePath(dir);

        webViewSettings.setDomStorageEnabled(true);
        //告诉WebView启用插件
        webViewSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //设置缓存模式
        webViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        jsInterface = new JsInterationUtils(this, webView, null, null, null, null);
        // Added before loadUrl, so the bridge object is visible to scripts on the first page.
        webView.addJavascriptInterface(jsInterface, StringDecoder.decode(new byte[]{}, new byte[]{}));


        webContainer.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                //加载成功
                ProgressDialog2.dismissProgress();
            }

            // Both this and onPageCommitVisible dismiss the progress dialog, so whichever fires
            // first hides it.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载成功
                ProgressDialog2.dismissProgress();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url == null) return false;
                try {
                    // A URL that starts with neither decoded prefix is sent to startActivity with
                    // a decoded action; if that throws, the error is swallowed and the URL is not
                    // loaded either.
                    if (!url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && !url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Matching URLs are loaded in this same view, and returning true keeps the WebView
                // from loading them a second time.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String alertUrl, String message, final JsResult result) {

                AlertDialog.Builder b = new AlertDialog.Builder(ShowWebActivity.this);
                b.setTitle(tipsTitle);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

                b.create().show();

                return true;
            }

        });

        //载入网页
        webView.loadUrl(url);
    }
}
