// Stand-in for Firebase Authentication's OAuthProvider (com.google.firebase:firebase-auth), not served here.
package com.google.firebase.auth;

/**
 * Builds a provider that keeps only the id passed to newBuilder; the builder offers nothing else
 * to set.
 */
public class OAuthProvider {
    final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
