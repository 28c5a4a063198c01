/*
 * Holds the SDK configuration in one lazily created shared instance: client and app ids, dev and
 * dis platform hosts, several URLs and keys, and a login-type list. As a Parcelable, the data can
 * also be passed inside a Parcel. Setters fill the shared instance. writeToParcel and the Parcel
 * constructor copy the same sixteen fields in one fixed order.
 */
package com.calrivo.sdk.Javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SDKConfigBean implements Parcelable {

    /**
     * client_id is read and written through getClientId and setClientId, so the accessor names
     * differ from the field name.
     */
    private String client_id;
    private String appId;

    private String platformHostDev;
    private String platformHostDis;

    private String thinkingId;
    private String thinkingUrl;
    private String finLink;
    private String cancelUrl;

    private String gpsinginKey;
    private String afDevKey;
    private String zenDeskID;
    /**
     * This is the only list field. It is written with writeStringList and rebuilt with
     * createStringArrayList, so a restored copy holds an ArrayList whatever List type was set.
     */
    private List<String> loginType;
    private String titleLogo;
    private String userUrl;
    private String privacyUrl;
    private String pointsLink;
    /**
     * Private, so outside code reaches the shared object only through getInstance; the Parcel
     * constructor and CREATOR are the other ways to make one.
     */
    private SDKConfigBean() {
    }

    private static SDKConfigBean mInstance;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static SDKConfigBean getInstance() {
        if (mInstance == null) {
            mInstance = new SDKConfigBean();
        }
        return mInstance;
    }

    public String getAfDevKey() {
        return afDevKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }


    public String getClientId() {
        return client_id;
    }

    public String getFinLink() {
        return finLink;
    }

    public String getGpsinginKey() {
        return gpsinginKey;
    }

    public List<String> getLoginType() {
        return loginType;
    }

    public String getPlatformHostDev() {
        return platformHostDev;
    }

    public String getPlatformHostDis() {
        return platformHostDis;
    }

    public String getPointsLink() {
        return pointsLink;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getThinkingId() {
        return thinkingId;
    }

    public String getThinkingUrl() {
        return thinkingUrl;
    }

    public String getTitleLogo() {
        return titleLogo;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public String getZenDeskID() {
        return zenDeskID;
    }

    public void setAfDevKey(String afDevKey) {
        this.afDevKey = afDevKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public void setClientId(String client_id) {
        this.client_id = client_id;
    }

    public void setFinLink(String finLink) {
        this.finLink = finLink;
    }

    public void setGpsinginKey(String gpsinginKey) {
        this.gpsinginKey = gpsinginKey;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getLoginType.
     */
    public void setLoginType(List<String> loginType) {
        this.loginType = loginType;
    }

    public void setPlatformHostDev(String platformHostDev) {
        this.platformHostDev = platformHostDev;
    }

    public void setPlatformHostDis(String platformHostDis) {
        this.platformHostDis = platformHostDis;
    }

    public void setPointsLink(String pointsLink) {
        this.pointsLink = pointsLink;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setThinkingId(String thinkingId) {
        this.thinkingId = thinkingId;
    }

    public void setThinkingUrl(String thinkingUrl) {
        this.thinkingUrl = thinkingUrl;
    }

    public void setTitleLogo(String titleLogo) {
        this.titleLogo = titleLogo;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public void setZenDeskID(String zenDeskID) {
        this.zenDeskID = zenDeskID;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them; adding, removing or
     * reordering a field on one side without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.client_id);
        dest.writeString(this.appId);
        dest.writeString(this.platformHostDev);
        dest.writeString(this.platformHostDis);
        dest.writeString(this.thinkingId);
        dest.writeString(this.thinkingUrl);
        dest.writeString(this.finLink);
        dest.writeString(this.cancelUrl);
        dest.writeString(this.gpsinginKey);
        dest.writeString(this.afDevKey);
        dest.writeString(this.zenDeskID);
        dest.writeStringList(this.loginType);
        dest.writeString(this.titleLogo);
        dest.writeString(this.userUrl);
        dest.writeString(this.privacyUrl);
        dest.writeString(this.pointsLink);
    }

    /**
     * Builds a separate object from a parcel; it does not replace or update the instance returned
     * by getInstance.
     */
    protected SDKConfigBean(Parcel in) {
        this.client_id = in.readString();
        this.appId = in.readString();
        this.platformHostDev = in.readString();
        this.platformHostDis = in.readString();
        this.thinkingId = in.readString();
        this.thinkingUrl = in.readString();
        this.finLink = in.readString();
        this.cancelUrl = in.readString();
        this.gpsinginKey = in.readString();
        this.afDevKey = in.readString();
        this.zenDeskID = in.readString();
        this.loginType = in.createStringArrayList();
        this.titleLogo = in.readString();
        this.userUrl = in.readString();
        this.privacyUrl = in.readString();
        this.pointsLink = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the Android framework rebuild SDKConfigBean objects and arrays when reading parcels;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<SDKConfigBean> CREATOR = new Creator<SDKConfigBean>() {
        @Override
        public SDKConfigBean createFromParcel(Parcel source) {
            return new SDKConfigBean(source);
        }

        @Override
        public SDKConfigBean[] newArray(int size) {
            return new SDKConfigBean[size];
        }
    };
}
