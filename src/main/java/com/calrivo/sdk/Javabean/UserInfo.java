/*
 * Holds the record of one purchase as strings: product, trade numbers, server, pay time, amounts,
 * currency, user and role, pay id, extra data, a paySige value and an order id.
 * getUserinfoInstance hands out a shared instance, but the fields and the constructor are public,
 * so code can also make its own copies or write fields directly. It implements Parcelable so it
 * can travel in an Android Parcel. writeToParcel and the Parcel constructor walk the same field
 * order, and CREATOR rebuilds objects from that stream.
 */
package com.calrivo.sdk.Javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrivo.sdk.StringDecoder;

public class UserInfo implements Parcelable {

    /**
     * Backs getUserinfoInstance and stays null until the first call of that method.
     */
    private static UserInfo mInstance = null;
    public String productId;
    public String gameTradeNo;
    public String tradeNo;
    public String serverId;
    public String payTime;
    public String orderMoney;
    public String priceAmountMicros;
    public String productName;
    public String symbol;
    public String userId;
    public String roleId;
    public String payId;
    public String clientCurrency;
    public String roleLevel;
    public String extra;
    public String paySige;
    public String googleOrderId;

    /**
     * Leaves every field null.
     */
    public UserInfo() {}

    /**
     * Creates the shared object on the first call and returns it on each later call. Objects made
     * through the public or Parcel constructors are separate from this one.
     */
    public static UserInfo getUserinfoInstance() {
        if (mInstance == null) {
            mInstance = new UserInfo();
        }

        return mInstance;
    }

    public String getClientCurrency() {
        return clientCurrency;
    }

    public String getExtra() {
        return extra;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getPayId() {
        return payId;
    }

    public String getPaySige() {
        return paySige;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setClientCurrency(String clientCurrency) {
        this.clientCurrency = clientCurrency;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPaySige(String paySige) {
        this.paySige = paySige;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Puts a StringDecoder.decode result before each field and follows the values with single
        // quotes, ending with a closing brace. Null fields print as null. Here productName comes
        // before symbol, which is the reverse of the parcel order, so this text cannot guide
        // parcel changes.
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + productId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + gameTradeNo + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + tradeNo + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + serverId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + payTime
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + orderMoney + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + priceAmountMicros + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + productName + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + symbol + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + userId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + roleId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + payId + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + clientCurrency + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + roleLevel + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + extra + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + paySige + "'"
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + googleOrderId + "'}";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; the content is only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the 17 strings in a fixed order, and the Parcel constructor must read them back
        // in the same sequence. Adding, removing or reordering a field here without the same
        // change there moves every later value into the wrong field. Null strings are written and
        // read back as null. flags is not used.
        dest.writeString(productId);
        dest.writeString(gameTradeNo);
        dest.writeString(tradeNo);
        dest.writeString(serverId);
        dest.writeString(payTime);
        dest.writeString(orderMoney);
        dest.writeString(priceAmountMicros);
        dest.writeString(symbol);
        dest.writeString(productName);
        dest.writeString(userId);
        dest.writeString(roleId);
        dest.writeString(payId);
        dest.writeString(clientCurrency);
        dest.writeString(roleLevel);
        dest.writeString(extra);
        dest.writeString(paySige);
        dest.writeString(googleOrderId);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, including symbol before
     * productName. It is protected, so outside code goes through CREATOR.
     */
    protected UserInfo(Parcel in) {
        productId = in.readString();
        gameTradeNo = in.readString();
        tradeNo = in.readString();
        serverId = in.readString();
        payTime = in.readString();
        orderMoney = in.readString();
        priceAmountMicros = in.readString();
        symbol = in.readString();
        productName = in.readString();
        userId = in.readString();
        roleId = in.readString();
        payId = in.readString();
        clientCurrency = in.readString();
        roleLevel = in.readString();
        extra = in.readString();
        paySige = in.readString();
        googleOrderId = in.readString();
    }

    /**
     * Lets Android rebuild UserInfo objects from a Parcel. createFromParcel returns a fresh
     * object, not the shared instance. newArray returns an array of the requested size with every
     * entry null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
