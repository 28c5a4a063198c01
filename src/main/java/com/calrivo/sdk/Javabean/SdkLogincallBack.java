/*
 * Keeps login results such as token, tokenType and macKey in public static fields shared by all
 * code in the process.
 */
package com.calrivo.sdk.Javabean;

public class SdkLogincallBack {



    public static String kid;
    public static String tokenType;
    public static String macKey;
    public static int expiredAt;

    public static String loginType;
    public static String token;

}
