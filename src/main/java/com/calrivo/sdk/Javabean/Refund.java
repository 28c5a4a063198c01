/*
 * Carries one refund record (bank trade number, user id, amount and currency), all as strings.
 */
package com.calrivo.sdk.Javabean;

public class Refund {
    private String bankTradeNo;
    private String userId;
    private String amount;
    private String currency;



    /**
     * Sets all four fields at once; there is no no-arg constructor, so every Refund starts with a
     * value, possibly null, for each field.
     */
    public Refund(String bankTradeNo, String userId, String amount, String currency) {
        this.bankTradeNo=bankTradeNo;
        this.userId=userId;
        this.amount=amount;
        this.currency=currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankTradeNo() {
        return bankTradeNo;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The amount is kept as text, with no parsing or range check here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankTradeNo(String bankTradeNo) {
        this.bankTradeNo = bankTradeNo;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
