/*
 * Single callback that delivers a balance value as a string.
 */
package com.calrivo.sdk.listener;

/**
 * 更新道具消耗后的余额
 */
public interface SDKBalanceListener {
    void onBalanceReceived(String balance);
}
