/*
 * Holds six player fields as strings, exposed through getters only, and renders them into one
 * string in toString.
 */
package com.calrivo.sdk.Javabean;

import com.calrivo.sdk.StringDecoder;

public class AIHeplerUpdateJsonInfo {
    /**
     * No code in this class assigns these private fields, so they stay null unless they are set
     * from outside by reflection.
     */
    private String uid;
    private String playerid;
    private String playerName;
    private String pay_total;
    private String serverid;
    private String level;

    public String getLevel() {
        return level;
    }

    public String getPay_total() {
        return pay_total;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerid() {
        return playerid;
    }

    public String getServerid() {
        return serverid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // Builds the text by putting a StringDecoder.decode result before each field and a single
        // quote after it, then appends a closing brace; a null field appears as "null".
        return StringDecoder.decode(new byte[]{}, new byte[]{}) +
                uid + '\'' +

                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                playerid + '\'' +

                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                playerName+ '\'' +

                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                pay_total + '\'' +

                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                serverid + '\'' +

                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                level + '\'' +
                '}';
    }
}
