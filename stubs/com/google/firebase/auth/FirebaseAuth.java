// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth), not served here.
// Sign-in services are not rebuilt: nothing is pending, and a sign-in with a provider fails.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return Tasks.forException(new Exception("sign-in with " + provider.providerId + " is not available"));
    }

    /**
     * Empty body: no user is ever signed in here, whereas Firebase signs out the current user.
     */
    public void signOut() {
    }
}
