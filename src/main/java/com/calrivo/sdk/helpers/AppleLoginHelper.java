/*
 * Signs a user in through Firebase Authentication with an OAuth provider whose id comes from
 * StringDecoder, and signs them out again. signIn first asks FirebaseAuth for a pending sign-in
 * result, which exists when an earlier provider flow was still running as the activity was
 * recreated, and finishes that one; otherwise it launches the provider's sign-in activity. Both
 * routes end the same way: the credential's id token is saved in default preferences and handed to
 * the listener, or the error message goes to onFailed. The class keeps one shared instance and the
 * activity from the latest signIn call.
 */
package com.calrivo.sdk.helpers;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.dialogs.ProgressDialog2;
import com.calrivo.sdk.listener.AppleLoginListener;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;

public class AppleLoginHelper {
    final static String TAG = SDKConstant.SDKTAG;
    private static AppleLoginHelper instance = null;

    public AppleLoginHelper(){

    }

    /**
     * Returns the shared instance, creating it on the first call and reusing it afterwards.
     */
    public static AppleLoginHelper getInstance() {
        if (instance == null) {
            instance = new AppleLoginHelper();
        }

        return instance;
    }
    /**
     * Each signIn call overwrites this. The fresh-flow branch launches the provider activity from
     * this field, while the callbacks use the captured parameter.
     */
    private Activity activity;
    /**
     * Results arrive later on the Task callbacks, not before this method returns. loginListener
     * may be null, and then outcomes are only logged.
     */
    public void signIn(final Activity activity,AppleLoginListener loginListener) {
        // Any progress dialog still showing is closed before the flow may open the provider's
        // sign-in screen.
        ProgressDialog2.dismissProgress();
        // The builder is made on every call but is only built and used in the fresh-flow branch.
        OAuthProvider.Builder provider = OAuthProvider.newBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.activity = activity;
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // Start sign in/sign up/link flow
        Task<AuthResult> pendingResultTask = mAuth.getPendingAuthResult();
        if (pendingResultTask != null) {
            // There's something already here! Finish the sign-in for your user.
            pendingResultTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    // User is signed in.
                    SdkUtils.logDebug(TAG,StringDecoder.decode(new byte[]{}
                            , new byte[]{}) + authResult);
                    authResult.getUser();
                    // The credential is cast to OAuthCredential to reach its id token, so this
                    // relies on the provider flow returning an OAuth credential.
                    OAuthCredential credential = (OAuthCredential) authResult.getCredential();
                    String accessToken = credential.getAccessToken();
                    String idToken = credential.getIdToken();
                    // The id token is saved under a decoded preference key before the listener is
                    // called, so code run from onSuccess can already read it from preferences.
                    PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}),idToken);
                    // Tokens are not written to the log
                    SdkUtils.logDebug(TAG,StringDecoder.decode(new byte[]{}
                            , new byte[]{}));
                    if(loginListener!=null){
                        loginListener.onSuccess(idToken);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if(loginListener!=null){
                        // The failure text is a decoded prefix followed by the exception message;
                        // a null message appears as the text null.
                        loginListener.onFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                    }
                    SdkUtils.logDebug(TAG,StringDecoder.decode(new byte[]{}
                            , new byte[]{})+e.getMessage());
                }
            });
        } else {
            // There's no pending result so you need to start the sign-in flow.
            SdkUtils.logDebug(TAG,StringDecoder.decode(new byte[]{}
                    , new byte[]{}));
            // Opens the provider's sign-in activity from the stored activity, and the returned
            // Task carries the outcome to the listeners below.
            mAuth.startActivityForSignInWithProvider(this.activity, provider.build())
                    .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            // Sign-in successful!
                            Log.d(TAG,StringDecoder.decode(new byte[]{}
                                    , new byte[]{}) + authResult.getUser());
                            authResult.getUser();
                            OAuthCredential credential = (OAuthCredential) authResult.getCredential();
                            String accessToken = credential.getAccessToken();
                            String idToken = credential.getIdToken();
                            // Same handling as the pending branch: save the id token under the
                            // decoded key, then report it to the listener.
                            PreferenceUtils.putDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}),idToken);
                            // Tokens are not written to the log
                            SdkUtils.logDebug(TAG,StringDecoder.decode(new byte[]{}
                                    , new byte[]{}));
                            if(loginListener!=null){
                                loginListener.onSuccess(idToken);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if(loginListener!=null){
                                loginListener.onFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                            }
                            SdkUtils.logDebug(TAG,StringDecoder.decode(new byte[]{}
                                    , new byte[]{}) + e.getMessage());
                        }
                    });
        }
    }

    /**
     * Only the Firebase session is cleared here. The id token that signIn saved to preferences
     * stays in place.
     */
    public void signOut(){
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signOut();
    }
}
