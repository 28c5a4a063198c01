/*
 * Runs Google Sign-In for one activity at a time. signIn builds options that request email and an
 * ID token for the given web client id, stores the client and listener in static fields, and
 * launches the sign-in intent with request code RC_SIGN_IN. The resulting task must then be passed
 * to handleSignInResult, which gives the account id and ID token to the listener and saves both in
 * default preferences. revokeAccess uses the client from the last signIn call and does nothing
 * before one.
 */
package com.calrivo.sdk.helpers;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.listener.GoogleLoginListener;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;

public class GoogleSignInHelper {
    final static String TAG = SDKConstant.SDKTAG;
    /**
     * Request code passed to startActivityForResult, so a result carrying this code belongs to the
     * sign-in flow.
     */
    public static final int RC_SIGN_IN = 90001;
    private static GoogleSignInClient signInClient;
    private static GoogleSignInHelper instance = null;
    private static GoogleLoginListener loginListener;
    private Activity activity;

    public static GoogleSignInHelper getInstance() {
        if (instance == null)
            instance = new GoogleSignInHelper();
        return instance;
    }

    public void revokeAccess() {
        if (signInClient != null) {
            signInClient.revokeAccess()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else {
                            SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    });
        }
    }

    public void signIn(Activity act, String webClientId, GoogleLoginListener listener) {
        // Kept so that handleSignInResult can later write preferences with this activity.
        activity = act;
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(webClientId)
                .build();
        signInClient = GoogleSignIn.getClient(activity, signInOptions);
        loginListener = listener;
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // getResult throws ApiException when the task failed, which jumps to the catch block
            // with no preferences written.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String id = account.getId();
            String idToken = account.getIdToken();
            // The listener hears of success before the id and token are saved, so reading
            // preferences inside onSuccess gives the earlier values.
            if (loginListener != null)
                loginListener.onSuccess(id, idToken);
            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), id);
            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), idToken);
            SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + id);
        } catch (ApiException e) {
            if (loginListener != null)
                loginListener.onFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            SdkUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
    }
}
