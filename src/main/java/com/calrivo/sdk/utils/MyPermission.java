/*
 * Wraps runtime permission requests for one activity and reports a single granted or denied
 * outcome to a listener. requestPermission saves the listener, then either answers at once or asks
 * the system; the activity must forward the system result to onRequestPermissionsResult, which
 * chooses the outcome. A flag in private shared preferences records that a request was made, so a
 * later request for permissions not all held is denied without asking again. Listener callbacks
 * are posted to the UI thread and dropped if the activity is finishing.
 */
package com.calrivo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.listener.OnPermissionListener;

/** 描述：请求权限辅助类 */
public class MyPermission {
  private static final String PREF_NAME = StringDecoder.decode(new byte[] {}, new byte[] {});
  /**
   * One flag shared by every instance and every permission set: after any request, a different set
   * that is not fully granted is denied straight away.
   */
  private static final String KEY_PERMISSION_REQUESTED =
      StringDecoder.decode(new byte[] {}, new byte[] {});

  private final Activity mActivity;
  private OnPermissionListener mListener;
  /**
   * Ensures one outcome per request; each requestPermission call resets it.
   */
  private boolean isCallbackExecuted = false;

  public MyPermission(Activity activity) {
    if (activity == null)
      throw new IllegalArgumentException(
          StringDecoder.decode(new byte[] {}, new byte[] {}));
    this.mActivity = activity;
  }

  /** 执行权限拒绝回调 */
  private void executeOnPermissionDenied() {
    runOnUiThread(
        () -> {
          if (mListener != null) mListener.onPermissionDenied();
        });
  }

  /** 执行权限授予回调 */
  private void executeOnPermissionGranted() {
    runOnUiThread(
        () -> {
          if (mListener != null) mListener.onPermissionGranted();
        });
  }

  /** 检查权限是否已经请求过 */
  private boolean isPermissionRequested() {
    SharedPreferences prefs = mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    return prefs.getBoolean(KEY_PERMISSION_REQUESTED, false);
  }

  /** 标记权限已经被请求过 */
  private void markPermissionRequested() {
    mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
        .putBoolean(KEY_PERMISSION_REQUESTED, true)
        .apply();
  }

  /** 将代码放入主线程中执行 */
  private void runOnUiThread(Runnable runnable) {
    // When the activity is finishing, the runnable is dropped and the listener is never called.
    if (null != mActivity && !mActivity.isFinishing()) {
      mActivity.runOnUiThread(runnable);
    }
  }

  /**
   * 权限结果的回调处理
   *
   * <p>任一权限被授予时回调授予，否则回调拒绝
   *
   * @param grantResultsIntArray 权限状态
   */
  public void onRequestPermissionsResult(String[] permissions, int[] grantResultsIntArray) {
    // Results that arrive with no listener, after an outcome was already reported, or with null
    // arrays are ignored rather than reported as denied.
    if (mListener == null
        || isCallbackExecuted
        || permissions == null
        || grantResultsIntArray == null) return;

    // 验证权限数组和结果数组是否有效
    if (permissions.length == 0
        || grantResultsIntArray.length == 0
        || permissions.length != grantResultsIntArray.length) {
      // 发生错误时，请求被拒绝。
      isCallbackExecuted = true;
      executeOnPermissionDenied();
      return;
    }

    // 遍历所有权限结果
    for (int i = 0; i < permissions.length; i++) {
      // Any single grant counts as granted. With results [DENIED, GRANTED], the loop stops at
      // index 1 and reports granted, even though permissionOk would return false for the same set.
      if (grantResultsIntArray[i] == PackageManager.PERMISSION_GRANTED) {
        // 权限被授予
        isCallbackExecuted = true;
        executeOnPermissionGranted();
        return;
      }
    }

    // 所有权限均被拒绝
    isCallbackExecuted = true;
    executeOnPermissionDenied();
  }

  /**
   * 判断权限是否都授权通过了
   *
   * @param permission 请求的权限 Manifest.permission.*
   * @return 是否拥有全部权限
   */
  public boolean permissionOk(String[] permission) {
    // 判断入参是否为空
    if (permission == null || permission.length == 0) return false;
    // Null or empty input has already returned false; the loop stops at the first permission not
    // granted.
    boolean canUse = true;
    for (String p : permission) {
      if (ActivityCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) {
        // 有没授权的权限
        canUse = false;
        break;
      }
    }
    return canUse;
  }

  /**
   * 请求权限
   *
   * <p>已请求过且未全部授权时直接回调拒绝
   *
   * @param permissions 权限
   * @param code 权限请求码
   * @param listener 监听
   */
  public void requestPermission(
      String[] permissions, int code, OnPermissionListener listener) {
    // A null listener throws. Empty or null permissions report denied synchronously on the
    // caller's thread, while every other outcome is posted to the UI thread.
    if (listener == null) {
      throw new IllegalArgumentException(
          StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    if (permissions == null || permissions.length == 0) {
      listener.onPermissionDenied();
      return;
    }

    mListener = listener;
    isCallbackExecuted = false;

    // Example: the first call for the camera sets the flag and asks the system. If the user denies
    // it, every later call for any set not fully granted ends here and reports denied without a
    // system prompt.
    if (isPermissionRequested() && !permissionOk(permissions)) {
      executeOnPermissionDenied();
      return;
    }
    // Set before the system prompt is shown, so the request counts as made even if no result ever
    // comes back.
    markPermissionRequested();
    if (permissionOk(permissions)) {
      executeOnPermissionGranted();
    } else {
      // 检查权限，并在需要时请求权限
      runOnUiThread(() -> ActivityCompat.requestPermissions(mActivity, permissions, code));
    }
  }
}
