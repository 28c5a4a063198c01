/*
 * Declares an empty class with no fields or methods.
 */
package com.calrivo.sdk.utils;

public class PlaceholderHolder {
}
