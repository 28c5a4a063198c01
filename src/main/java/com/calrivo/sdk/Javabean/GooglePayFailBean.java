/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.calrivo.sdk.Javabean;

public class GooglePayFailBean {
}
