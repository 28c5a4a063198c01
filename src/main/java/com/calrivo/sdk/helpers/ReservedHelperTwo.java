/*
 * Declares an empty public class with no fields or methods.
 */
package com.calrivo.sdk.helpers;

public class ReservedHelperTwo {}
