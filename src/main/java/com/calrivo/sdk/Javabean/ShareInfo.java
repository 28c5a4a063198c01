/*
 * Keeps share details in static fields, so one copy is shared across the process.
 */
package com.calrivo.sdk.Javabean;

public class ShareInfo {
    public static String shareId;
    public static String uid;
    public static String serverId;
    public static String roleId;
    public static String andLink;
    public static String dsp;
}
