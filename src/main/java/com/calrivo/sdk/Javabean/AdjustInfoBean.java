/*
 * Keeps one shared set of seven string values (the four numbered adjInfo fields plus adjSecret,
 * adjustId and eventToken), reached through a lazily created instance with getters and setters.
 */
package com.calrivo.sdk.Javabean;

public class AdjustInfoBean {


    private  String adjInfo1;
    private  String adjInfo2;
    private  String adjInfo3;
    private  String adjInfo4;

    public String getAdjInfo1() {
        return adjInfo1;
    }

    public String getAdjInfo2() {
        return adjInfo2;
    }

    public String getAdjInfo3() {
        return adjInfo3;
    }

    public String getAdjInfo4() {
        return adjInfo4;
    }

    public String getAdjSecret() {
        return adjSecret;
    }

    public String getAdjustId() {
        return adjustId;
    }

    public String getEventToken() {
        return eventToken;
    }

    private  String adjSecret;
    private  String adjustId;
    private  String eventToken;

    /**
     * Created on the first getUserCenterInstance call; the class keeps the implicit public
     * constructor, so new AdjustInfoBean() still makes separate instances that do not share these
     * values.
     */
    private static AdjustInfoBean mInstance;

    public static  AdjustInfoBean  getUserCenterInstance() {
        if (mInstance == null) {
            mInstance = new AdjustInfoBean();
        }
        return mInstance;
    }

    /**
     * The setters overwrite without checks, and null is stored as given.
     */
    public void setAdjInfo1(String adjInfo1) {
        this.adjInfo1 = adjInfo1;
    }

    public void setAdjInfo2(String adjInfo2) {
        this.adjInfo2 = adjInfo2;
    }

    public void setAdjInfo3(String adjInfo3) {
        this.adjInfo3 = adjInfo3;
    }

    public void setAdjInfo4(String adjInfo4) {
        this.adjInfo4 = adjInfo4;
    }

    public void setAdjSecret(String adjSecret) {
        this.adjSecret = adjSecret;
    }

    public void setAdjustId(String adjustId) {
        this.adjustId = adjustId;
    }

    public void setEventToken(String eventToken) {
        this.eventToken = eventToken;
    }
}
