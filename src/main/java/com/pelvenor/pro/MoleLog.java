/*
 * Both levels use the tag MOLEPRO. showLog is a public static flag, so any code can switch info
 * output on or off.
 */
package com.pelvenor.pro;

import android.util.Log;

/**
 * SDK log. Info lines show only when showLog is set (MoleUtil sets it from debug_mode); errors
 * always show.
 */
public class MoleLog {
	public static boolean showLog = false;

	public static void i(String msg) {
		if (showLog) {
			Log.i("MOLEPRO", msg);
		}
	}

	public static void e(String msg) {
		Log.e("MOLEPRO", msg);
	}
}
