/*
 * Single callback that delivers product price text as one string.
 */
package com.calrivo.sdk.listener;

/**
 * 返回当前货币种类的价格文本
 */

public interface SDKInterfacePayListener {

    void onProductPricesReceived(String msg);
}
