/*
 * Fragment hosting a WebView: newInstance packs the url into its argument bundle, onResume closes
 * the shared progress dialog, and onDestroyView shuts the view down.
 */
package app.web;

import android.app.Fragment;
import android.os.Bundle;
import android.webkit.WebView;

import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.dialogs.ProgressDialog2;

public class WebFragment extends Fragment {
    private WebView webView;



    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle arguments = new Bundle();
        // The bundle key comes from StringDecoder.decode at call time, so any code reading this
        // argument back must use the same decoded key.
        arguments.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if ( webView != null ) {
            // JavaScript is switched off before the view is destroyed; the null check skips both
            // steps when no WebView was ever set.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ProgressDialog2.dismissProgress();
    }


}
