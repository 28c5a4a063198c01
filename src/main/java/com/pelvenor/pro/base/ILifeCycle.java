/*
 * Declares callbacks that match Android Activity lifecycle and event hooks, passing the Activity
 * where needed, so that an implementer such as ChannelApi can react to the host activity's events.
 * The boolean methods return a result whose meaning is left to the implementer and its caller.
 */
package com.pelvenor.pro.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ILifeCycle {

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onSaveInstanceState(Bundle outState);

	boolean onActivityResult(Activity activity, int requestCode,
                             int resultCode, Intent data);

	boolean onNewIntent(Activity activity, Intent intent);

	boolean onBackPressed();

	boolean onConfigurationChanged(Activity activity, Configuration newConfig);

	boolean onWindowFocusChanged(boolean hasFocus);

	/**
	 * 动态权限
	 */
	boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                       int[] grantResults);

}
