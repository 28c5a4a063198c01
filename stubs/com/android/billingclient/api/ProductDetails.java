// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing), not served here.
// The billing stand-in offers no products, so it hands out none.
package com.android.billingclient.api;

/**
 * Nothing fills these fields, so the getters give null, zero or an empty formatted price; Play
 * Billing fills them from the store's data.
 */
public class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {
        private String priceCurrencyCode;
        private String formattedPrice = "";
        private long priceAmountMicros;

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }

    private String name;
    private String productId;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", name=" + name + "}";
    }
}
