/*
 * Models a token refresh result: the same code, msg and detail envelope as LoginJsonInfo, around a
 * Data object that holds a Token, an isUpdated flag and an int agreementVersion. It has getters
 * only, and no code here assigns any field.
 */
package com.calrivo.sdk.Javabean;

public class RefreshInfoBean {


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

    public Data getData() {
        return data;
    }

    public static class Data {

        private Token token;
        private boolean isUpdated;

        /**
         * Declared ahead of its field; it returns 0 when the value was never set.
         */
        public int getAgreementVersion() {
            return agreementVersion;
        }

        private int agreementVersion;

        public Token getToken() {
            return token;
        }

        public boolean isUpdated() {
            return isUpdated;
        }

        public static class Token {

            private String kid;
            private String tokenType;
            private String macKey;
            private String macAlgorithm;
            /**
             * expiredAt is a long here, unlike the int in LoginJsonInfo.Data, and Token carries no
             * autoRefreshAt or user details.
             */
            private long expiredAt;
            private String idToken;

            public long getExpiredAt() {
                return expiredAt;
            }

            public String getIdToken() {
                return idToken;
            }

            public String getKid() {
                return kid;
            }

            public String getMacAlgorithm() {
                return macAlgorithm;
            }

            public String getMacKey() {
                return macKey;
            }

            public String getTokenType() {
                return tokenType;
            }
        }
    }
}
