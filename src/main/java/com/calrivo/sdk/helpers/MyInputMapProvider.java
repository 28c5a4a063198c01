/*
 * Holds a key event code, an action label and a numeric id as public fields.
 */
package com.calrivo.sdk.helpers;

public class MyInputMapProvider {
    public int keyEvent;

    public String actionLabel = "";
    public int uniqueId = 0;
    public MyInputMapProvider() {
    }
}
