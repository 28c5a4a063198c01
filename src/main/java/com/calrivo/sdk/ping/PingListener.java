/*
 * onPingResult gets reachability plus the VPN state, and onMessage gets error text.
 */
package com.calrivo.sdk.ping;

public interface PingListener {
    void onPingResult(boolean success, boolean vpn);

    void onMessage(String messageInfo);

    void onEvent(String eventName);
}
