/*
 * Declares an empty final class with no members or behavior.
 */
package com.calrivo.sdk.helpers;

public final class ExternalBackport {
}
