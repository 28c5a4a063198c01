// Stand-in for Firebase Authentication's OAuthCredential (com.google.firebase:firebase-auth), not served here.
package com.google.firebase.auth;

public abstract class OAuthCredential {
    public abstract String getAccessToken();

    public abstract String getIdToken();
}
