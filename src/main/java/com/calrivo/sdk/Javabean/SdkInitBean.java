/*
 * Holds SDK start-up data in a lazily created shared instance that can also be passed as a
 * Parcelable. The data is game and channel ids, dev and dis platform hosts, a token key, a
 * gpsinginKey string and two nested option groups, AiHelpInfoDTO and AlLogInfoDTO. The scalar
 * fields go through the parcel as strings and the two nested objects through Java serialization.
 * writeToParcel, the Parcel constructor and readFromParcel must all use the same field order.
 */
package com.calrivo.sdk.Javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SdkInitBean implements Parcelable {

    private String platformHostDev;
    private String platformHostDis;

    private String gameId;
    private String channelId;

    private String gpsinginKey;


    /**
     * Both nested objects may be null; writeSerializable and readSerializable carry null through,
     * so a restored bean keeps null where the source had it.
     */
    private AiHelpInfoDTO aiHelpInfo;
    private AlLogInfoDTO alLogInfo;

    private String tokenKey;
    /**
     * Filled lazily by getInstance; the public no-arg constructor and the parcel paths make other
     * instances that do not share this one's fields.
     */
    private static SdkInitBean mInstance;

    public static SdkInitBean getInstance() {
        if (mInstance == null) {
            mInstance = new SdkInitBean();
        }
        return mInstance;
    }

    public AiHelpInfoDTO getAiHelpInfo() {
        return aiHelpInfo;
    }

    public AlLogInfoDTO getAlLogInfo() {
        return alLogInfo;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }



    /**
     * Implements Serializable so the whole object, including hasAihelp, can be written with
     * Parcel.writeSerializable.
     */
    public static class AiHelpInfoDTO implements Serializable {

        private String aiHelpAppKey;
        private String aiHelpAppId;
        private String aiHelpDomain;
        private boolean hasAihelp;
        private String aiHelpEntranceId;

        public String getAiHelpAppId() {
            return aiHelpAppId;
        }

        public String getAiHelpAppKey() {
            return aiHelpAppKey;
        }

        public String getAiHelpDomain() {
            return aiHelpDomain;
        }

        public String getAiHelpEntranceId() {
            return aiHelpEntranceId;
        }

        public boolean isHasAihelp() {
            return hasAihelp;
        }

        public void setAiHelpAppId(String aiHelpAppId) {
            this.aiHelpAppId = aiHelpAppId;
        }

        public void setAiHelpAppKey(String aiHelpAppKey) {
            this.aiHelpAppKey = aiHelpAppKey;
        }

        public void setAiHelpDomain(String aiHelpDomain) {
            this.aiHelpDomain = aiHelpDomain;
        }

        public void setAiHelpEntranceId(String aiHelpEntranceId) {
            this.aiHelpEntranceId = aiHelpEntranceId;
        }

        public void setHasAihelp(boolean hasAihelp) {
            this.hasAihelp = hasAihelp;
        }
    }

    /**
     * Also Serializable for the same parcel path; accessKeyId, accessKeySecret, endpoint, project
     * and logstore are copied as plain strings along with the rest of the bean.
     */
    public static class AlLogInfoDTO implements Serializable {

        private String accessKeyId;
        private String accessKeySecret;
        private String endpoint;
        private String project;
        private String logstore;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getLogstore() {
            return logstore;
        }

        public String getProject() {
            return project;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public void setLogstore(String logstore) {
            this.logstore = logstore;
        }

        public void setProject(String project) {
            this.project = project;
        }
    }

    /**
     * Public, unlike SDKConfigBean's constructor, so callers can build standalone beans alongside
     * the shared one.
     */
    public SdkInitBean() {
    }


    public String getGpsinginKey() {
        return gpsinginKey;
    }


    public String getPlatformHostDev() {
        return platformHostDev;
    }

    public String getPlatformHostDis() {
        return platformHostDis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes gameId, channelId, both hosts, tokenKey and gpsinginKey as strings, then the two
     * DTOs; the read side must consume them in this same order, or each later field takes the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.channelId);
        dest.writeString(this.platformHostDev);
        dest.writeString(this.platformHostDis);
        dest.writeString(this.tokenKey);
        dest.writeString(this.gpsinginKey);
        dest.writeSerializable(this.aiHelpInfo);
        dest.writeSerializable(this.alLogInfo);
    }

    /**
     * Parcel constructor used by CREATOR; it reads the same sequence as writeToParcel into a new
     * object.
     */
    protected SdkInitBean(Parcel in) {
        this.gameId = in.readString();
        this.channelId = in.readString();
        this.platformHostDev = in.readString();
        this.platformHostDis = in.readString();
        this.tokenKey = in.readString();
        this.gpsinginKey = in.readString();
        this.aiHelpInfo = (AiHelpInfoDTO) in.readSerializable();
        this.alLogInfo = (AlLogInfoDTO) in.readSerializable();
    }

    /**
     * Framework hook for rebuilding SdkInitBean objects from parcels; each call yields a new
     * object, never the shared instance.
     */
    public static final Creator<SdkInitBean> CREATOR = new Creator<SdkInitBean>() {
        @Override
        public SdkInitBean createFromParcel(Parcel source) {
            return new SdkInitBean(source);
        }

        @Override
        public SdkInitBean[] newArray(int size) {
            return new SdkInitBean[size];
        }
    };

    public String getTokenKey() {
        return tokenKey;
    }

    /**
     * Overwrites this object's fields from the parcel in place, in the same order as the
     * constructor, so it can refresh an existing bean such as the shared instance; the parcel's
     * read position must be at the start of a written bean.
     */
    public void readFromParcel(Parcel source) {
        gameId = source.readString();
        channelId = source.readString();
        platformHostDev = source.readString();
        platformHostDis = source.readString();
        tokenKey = source.readString();
        gpsinginKey = source.readString();

        // These casts throw ClassCastException if the parcel holds a different serialized type at
        // these positions.
        aiHelpInfo = (AiHelpInfoDTO) source.readSerializable();
        alLogInfo = (AlLogInfoDTO) source.readSerializable();
    }


    public void setAiHelpInfo(AiHelpInfoDTO aiHelpInfo) {
        this.aiHelpInfo = aiHelpInfo;
    }

    public void setAlLogInfo(AlLogInfoDTO alLogInfo) {
        this.alLogInfo = alLogInfo;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }


    public void setGpsinginKey(String gpsinginKey) {
        this.gpsinginKey = gpsinginKey;
    }

    public void setPlatformHostDev(String platformHostDev) {
        this.platformHostDev = platformHostDev;
    }

    public void setPlatformHostDis(String platformHostDis) {
        this.platformHostDis = platformHostDis;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }
}
