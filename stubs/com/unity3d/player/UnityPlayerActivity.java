/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (the host engine is not rebuilt):
 * a plain Activity, so the game's activity runs its lifecycle under the Android host. Its
 * lifecycle methods stay Activity's own, protected.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
