// Stand-in for Google Play Billing's SkuDetails (com.android.billingclient:billing), not served here.
// The billing stand-in offers no products, so it hands out none.
package com.android.billingclient.api;

public final class SkuDetails {
    /**
     * Cannot be made at all; Play Billing's SkuDetails is built from a JSON string.
     */
    private SkuDetails() {
    }
}
