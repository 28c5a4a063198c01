/*
 * Keeps two link strings in static fields, shared across the process.
 */
package com.calrivo.sdk.Javabean;

public class WebInfo {
    public static String link;
    public static String aiHelpLink;
}
