/*
 * Single success callback that carries one boolean flag named isFinish.
 */
package com.calrivo.sdk.listener;

public interface OpenActivityListener {
    void onSuccess(boolean isFinish);
}
