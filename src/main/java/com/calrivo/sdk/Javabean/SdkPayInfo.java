/*
 * Carries the details of one payment request as strings: product, server, shop, user, role, trade
 * number, currency, price, pay type and remark. Callers fill it through setters and read it back
 * through getters. No value is checked or converted, so anything passed in is stored as given,
 * including null. toString joins the fields into a single line of text.
 */
package com.calrivo.sdk.Javabean;

import com.calrivo.sdk.StringDecoder;

public class SdkPayInfo {
    private String uid;
    private String productId;
    private String serverId;
    private String shopId;
    private String gameTradeNo;
    private String currency;
    private String productName;
    private String level;
    /**
     * Read and written through getSalePrice and setSalePrice, not through accessors named after
     * the field.
     */
    private String price;
    private String roleId;
    private String payType;
    private String remark;
    /**
     * Exposed as getCurrencySymbol and setCurrencySymbol, not under the field's own name.
     */
    private String symbol;

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return symbol;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getPayType() {
        return payType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getSalePrice() {
        return price;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencySymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSalePrice(String price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Puts a StringDecoder.decode result before each field and a single quote after it, and
        // ends with a closing brace. A null field prints as the word null through string
        // concatenation. The order is productId, serverId, uid, shopId, gameTradeNo, currency,
        // productName, symbol, roleId, level, price, payType, remark.
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + productId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + serverId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + uid + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + shopId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + gameTradeNo + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + currency + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + productName + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + symbol + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + roleId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + level + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + price + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + payType + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + remark + "'}";
    }
}
