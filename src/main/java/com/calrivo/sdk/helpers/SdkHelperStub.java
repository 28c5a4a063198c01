/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package com.calrivo.sdk.helpers;

public class SdkHelperStub {
    public SdkHelperStub() {
    }
}
