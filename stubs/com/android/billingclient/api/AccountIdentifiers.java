// Stand-in for Google Play Billing's AccountIdentifiers (com.android.billingclient:billing), not served here.
package com.android.billingclient.api;

/**
 * Nothing sets these fields here, so both getters always give null; Play Billing fills them from
 * the purchase.
 */
public final class AccountIdentifiers {
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
