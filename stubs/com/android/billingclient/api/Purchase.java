// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing), not served here.
// The billing stand-in never makes a purchase, so it hands out none.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    /**
     * Only PURCHASED is defined; Play Billing's PurchaseState also has UNSPECIFIED_STATE and
     * PENDING.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private int purchaseState;
    private AccountIdentifiers accountIdentifiers;
    private String signature;
    private String orderId;
    private String purchaseToken;
    private String packageName;
    private long purchaseTime;
    private List<String> products;
    private boolean acknowledged;

    public int getPurchaseState() {
        return purchaseState;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public List<String> getProducts() {
        return products;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
