/*
 * Models a login result: an outer envelope with an int code, msg and detail text, and a nested
 * Data object holding the session token fields and account details. Both classes expose getters
 * only. Data also renders most of its fields as text in toString.
 */
package com.calrivo.sdk.Javabean;

import com.calrivo.sdk.StringDecoder;

public class LoginJsonInfo {

    /**
     * No code in this class assigns the outer fields, so code stays 0 and the others stay null
     * unless they are set from outside by reflection.
     */
    private int code;
    private String msg;
    private String detail;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Returns null when no data object was set, so callers must check it before reading token
     * fields.
     */
    public Data getData() {
        return data;
    }

    /**
     * Static nested class, so it can be created without an enclosing LoginJsonInfo.
     */
    public static class Data {

        private String kid;
        private String tokenType;
        private String macKey;
        private String macAlgorithm;
        /**
         * These two values are held as int, while RefreshInfoBean.Data.Token holds its expiredAt
         * as long.
         */
        private int expiredAt;
        private int autoRefreshAt;
        private String clientId;
        private String nickname;
        private String email;
        private String registerIp;
        private String createdAt;
        private String loginType;
        private boolean isNewAccount;
        /**
         * userId is an int here, while Refund stores its userId as a String.
         */
        private int userId;
        private String idToken;

        public int getAutoRefreshAt() {
            return autoRefreshAt;
        }

        public String getClientId() {
            return clientId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getEmail() {
            return email;
        }

        public int getExpiredAt() {
            return expiredAt;
        }

        public String getIdToken() {
            return idToken;
        }

        public String getKid() {
            return kid;
        }

        public String getLoginType() {
            return loginType;
        }

        public String getMacAlgorithm() {
            return macAlgorithm;
        }

        public String getMacKey() {
            return macKey;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRegisterIp() {
            return registerIp;
        }

        public String getTokenType() {
            return tokenType;
        }

        public int getUserId() {
            return userId;
        }

        public boolean isNewAccount() {
            return isNewAccount;
        }



        @Override
        public String toString() {
            // Each field follows a StringDecoder.decode result. The string fields and isNewAccount
            // are closed with a single quote, while expiredAt, autoRefreshAt and userId are not.
            // idToken is left out of the text entirely.
            return StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    kid + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    tokenType + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    macKey + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    macAlgorithm + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    expiredAt +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    autoRefreshAt +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    clientId + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    nickname + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    email + '\'' +


                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    registerIp + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    createdAt + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    loginType + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    isNewAccount + '\'' +

                    StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    userId +
                    '}';
        }
    }
}
