/*
 * Models a response with an error code, a message, a success flag and a list of entries, each
 * holding a tag, a link and a title.
 */
package com.calrivo.sdk.Javabean;

import java.util.List;

public class UserCenterBean {

    private int errCode = 0;

    private String errMsg;

    private boolean success = false;

    /**
     * Stays null until setData is called. errCode, errMsg and success have no setters here, so
     * they keep their initial values.
     */
    private List<UserData> data = null;

    private static UserCenterBean mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserCenterBean getUserCenterInstance() {

        if (mInstance == null) {
            mInstance = new UserCenterBean();
        }

        return mInstance;
    }

    public List<UserData> getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<UserData> data) {
        this.data = data;
    }

    public static class UserData {
        private int tag = 0;
        private String link;
        private String title;

        public String getLink() {
            return link;
        }

        public int getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }
    }
}
