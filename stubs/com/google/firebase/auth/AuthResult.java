// Stand-in for Firebase Authentication's AuthResult (com.google.firebase:firebase-auth), not served here.
package com.google.firebase.auth;

public interface AuthResult {
    /**
     * Typed Object here; Firebase's AuthResult.getUser returns a FirebaseUser.
     */
    Object getUser();

    OAuthCredential getCredential();
}
