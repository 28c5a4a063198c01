/*
 * Login, logout and switch each get a hook before the action and a result hook after it. Order
 * creation, payment, data submission and exit report only data.
 */
package com.pelvenor.pro.plugin;

import com.pelvenor.pro.PelveNorData;

/**
 * A plugin that also follows the account, payment and exit events.
 */
public interface PluginAnalyticsApi extends PluginApi {

    void onLogin();

    void onLogout();

    void onLoginResult(PelveNorData data);

    void onLogoutResult(PelveNorData data);

    void onCreateOrder(PelveNorData data);

    void onPayResult(PelveNorData data);

    void onSubmitData(PelveNorData data);

    void onSwitch();

    void onSwitchResult(PelveNorData data);

    void onExitResult(PelveNorData data);
}
