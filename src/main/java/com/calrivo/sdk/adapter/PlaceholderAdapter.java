/*
 * An empty class in the adapter package that declares no members.
 */
package com.calrivo.sdk.adapter;

public class PlaceholderAdapter {
}
