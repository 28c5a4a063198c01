/*
 * Declares a class with no fields, no methods and an empty constructor.
 */
package com.calrivo.sdk.dialogs;

public class EmptyDialog {

    public EmptyDialog() {

    }
}
