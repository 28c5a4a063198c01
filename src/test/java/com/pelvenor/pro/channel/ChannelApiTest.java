/*
 * Exercises ChannelApi through a test subclass of SDKImpl against the aggregation test server:
 * initialise at activity start, login, token refresh, order creation and plugin push, in server
 * mode and in old mode, where login and orders never reach the server. start brings up the server
 * and a BaseUnityActivity and waits for its first request; channel copies the config's platform
 * data with a chosen mode; login waits until Unity receives a LoginHandler event. Results are read
 * back from UnityPlayer.messages via Host.event, from RecorderImpl.calls, and from server.served,
 * which lists "path status" for each request in order.
 */
package com.pelvenor.pro.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aggregation.AggregationServer;

import com.pelvenor.pro.Host;
import com.pelvenor.pro.MoleConfig;
import com.pelvenor.pro.PelveNorData;
import com.pelvenor.pro.plugin.PluginManager;
import com.pelvenor.pro.plugin.RecorderImpl;
import com.pelvenor.pro.unity.BaseUnityActivity;
import com.pelvenor.pro.unknown.SDKImpl;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** ChannelApi's server flows against the aggregation stand-in, in server mode and in old mode ("mode" "1"). */
@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {
    /**
     * Uses a local item id that the config maps to a server id, and a game bill number that server
     * mode replaces with the server's order id.
     */
    private static final String ORDER = "{\"item_id\":\"gold_60\",\"item_name\":\"60 gold\",\"real_price\":600,"
            + "\"bill_number\":\"cp-1\",\"cp_callback_url\":\"http://cp.test/cb\",\"extra_params\":\"x\"}";
    private AggregationServer server;

    /** A channel as an integrator writes one: it hands the order on to its own payment. */
    static class Channel extends SDKImpl {
        /**
         * Set only when the channel hands an order on to payment; tests wait for it to become
         * non-null.
         */
        PelveNorData paid;

        @Override
        public void PayItem(PelveNorData data) {
            paid = data;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Both lists are static and outlive a test, so clearing them means each assertion sees
        // only this test's messages and calls.
        UnityPlayer.messages.clear();
        RecorderImpl.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the stand-in and the game's activity (so events reach Unity); the activity's start initialises at the server. */
    private void start(String appKey) throws Exception {
        // A null key uses the configured app key; any other key makes the server refuse the
        // signature.
        server = appKey == null ? Host.server() : Host.server(appKey);
        Robolectric.buildActivity(BaseUnityActivity.class).setup();
        Host.await(() -> !server.served.isEmpty());
    }

    /** A channel set up as PelveNor.onCreate sets one up, in the given mode. */
    private static Channel channel(String mode) {
        PelveNorData platform = new PelveNorData();
        // Copied by a string round trip, so setting mode changes this channel's copy and not
        // MoleConfig's shared platform data.
        platform.StringToData(MoleConfig.inst().getPlatformData().DataToString());
        platform.SetData("mode", mode);
        Channel ch = new Channel();
        ch.setPlatform(platform);
        ch.setHost(MoleConfig.inst().getHost());
        return ch;
    }

    private Channel login() throws Exception {
        Channel ch = channel("");
        ch.CheckLogin("{\"uid\":\"u1\"}");
        Host.await(() -> Host.event("LoginHandler") != null);
        return ch;
    }

    @Test
    public void initAtActivityStartRefusedOnBadSignature() throws Exception {
        start("wrong key");
        Host.await(() -> Host.event("InitHandler") != null);
        assertEquals(101, Host.event("InitHandler").GetInt("result_code"));
        // Exactly one request, refused with 403, and InitHandler reports 101.
        assertEquals("[/api/initialize 403]", server.served.toString());
    }

    @Test
    public void pushPluginsSendsTheConfiguredNamesJoined() throws Exception {
        start(null);
        // Edits the shared config in place, so the finally block must restore an empty list or
        // later tests would also load these plugins.
        JSONObject plugins = ((JSONObject) MoleConfig.inst().getPlatformData().AttMap().get("channel")).getJSONObject("plugins");
        plugins.put("plugins", new JSONArray(Arrays.asList("recorder", "other")));
        try {
            channel("").PushPlugins();
        } finally {
            plugins.put("plugins", new JSONArray());
        }
        // The configured names are joined with commas into event_msg under the event name
        // PluginArray.
        assertEquals("{\"event_msg\":\"recorder,other\",\"event_name\":\"PluginArray\"}", Host.event("ExtraEventHandler").GetData("result_msg"));
    }

    @Test
    public void oldModeLoginAndOrderSkipTheServer() throws Exception {
        start(null);
        Channel ch = channel("1");
        ch.CheckLogin("{\"uid\":\"u1\"}");
        PelveNorData e = Host.event("LoginHandler");
        assertEquals(100, e.GetInt("result_code"));
        // In old mode the token is encodeToString of the raw login payload and no request is sent,
        // so served still holds only the initialise call.
        assertEquals(SDKImpl.encodeToString("{\"uid\":\"u1\"}"), e.GetData("access_token"));
        ch.CreateOrder(ORDER);
        // Even without the server, the item id is mapped and the game's bill number passes through
        // unchanged.
        assertEquals("com.sample.game.gold_60", ch.paid.GetData("item_id"));
        assertEquals("cp-1", ch.paid.GetData("bill_number"));
        assertEquals("[/api/initialize 200]", server.served.toString());
    }

    @Test
    public void serverLoginHandsBase64TokenToGameAndPlugins() throws Exception {
        start(null);
        PluginManager.inst().init(new String[]{"recorder"});
        Channel ch = login();
        PelveNorData e = Host.event("LoginHandler");
        assertEquals(100, e.GetInt("result_code"));
        // Unity gets encodeToString of the server token, while the channel keeps the raw token in
        // its login cache.
        assertEquals(SDKImpl.encodeToString(ch.getLoginCache().GetData("access_token")), e.GetData("access_token"));
        assertEquals("Bearer", ch.getLoginCache().GetData("token_type"));
        assertTrue(RecorderImpl.calls.contains("onLoginResult 100"));
        assertTokenNotLogged(ch.getLoginCache().GetData("access_token"));
    }

    private static void assertTokenNotLogged(String token) {
        // Scans every captured log message, so the raw token must not appear anywhere in logging.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(token));
    }

    @Test
    public void serverLoginRefusedOnBadSignature() throws Exception {
        start("wrong key");
        Channel ch = login();
        assertEquals(-100, Host.event("LoginHandler").GetInt("result_code"));
        assertEquals("login pelvenor_pro failed", Host.event("LoginHandler").GetData("result_msg"));
        // A refused login leaves no login cache, so a later CreateOrder has no token to use.
        assertNull(ch.getLoginCache());
    }

    @Test
    public void createOrderRefreshesTokenNearExpiryAndHandsServerOrderIdToPayItem() throws Exception {
        start(null);
        PluginManager.inst().init(new String[]{"recorder"});
        // A 300 s lifetime counts as near expiry, so CreateOrder refreshes before creating; the
        // served list shows the refresh between login and order, and the cached token changes.
        server.expiresIn = 300;
        Channel ch = login();
        String first = ch.getLoginCache().GetData("access_token");
        ch.CreateOrder(ORDER);
        Host.await(() -> ch.paid != null);
        // The server's order id replaces the game's cp-1 before PayItem is called.
        assertEquals("order_1", ch.paid.GetData("bill_number"));
        assertEquals("com.sample.game.gold_60", ch.paid.GetData("item_id"));
        assertEquals("[/api/initialize 200, /api/login 200, /api/refresh_token 200, /api/order/create 200]", server.served.toString());
        assertFalse(first.equals(ch.getLoginCache().GetData("access_token")));
        assertTokenNotLogged(ch.getLoginCache().GetData("access_token"));
        assertTrue(RecorderImpl.calls.contains("onCreateOrder"));
    }

    @Test
    public void createOrderWithFreshTokenSkipsRefresh() throws Exception {
        start(null);
        Channel ch = login();
        ch.CreateOrder(ORDER);
        Host.await(() -> ch.paid != null);
        assertEquals("[/api/initialize 200, /api/login 200, /api/order/create 200]", server.served.toString());
    }

    @Test
    public void unknownTokenRefusedAtRefreshLogsOutAndAtOrderFailsPay() throws Exception {
        start(null);
        server.expiresIn = 300;
        Channel near = login();
        Channel fresh = channel("");
        // This channel's token gets a 7200 s lifetime, so its later order skips the refresh.
        server.expiresIn = 7200;
        fresh.CheckLogin("{\"uid\":\"u2\"}");
        Host.await(() -> fresh.getLoginCache() != null);
        // A fresh test server knows neither token: near's refresh gets 401 and logs out, clearing
        // its cache, while fresh's order gets 401 and fails the pay with -100; served lists only
        // the new server's two requests.
        server.stop();
        server = Host.server();
        near.CreateOrder(ORDER);
        Host.await(() -> Host.event("LogoutHandler") != null);
        assertEquals("refresh token failed, should logout game and relogin", Host.event("LogoutHandler").GetData("result_msg"));
        assertNull(near.getLoginCache());
        fresh.CreateOrder(ORDER);
        Host.await(() -> Host.event("PayHandler") != null);
        assertEquals(-100, Host.event("PayHandler").GetInt("result_code"));
        assertEquals("[/api/refresh_token 401, /api/order/create 401]", server.served.toString());
    }
}
