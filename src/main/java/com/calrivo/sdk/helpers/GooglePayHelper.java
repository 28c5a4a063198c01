package com.calrivo.sdk.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calrivo.sdk.Javabean.Response;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.Javabean.UserInfo;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.dialogs.ProgressDialog2;
import com.calrivo.sdk.dialogs.WebDialog;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.listener.GooglePayListener;
import com.calrivo.sdk.listener.SDKInterfacePayListener;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.JsonUtils;
import com.calrivo.sdk.utils.PreferenceUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;
import com.calrivo.sdk.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Most methods read the activity and billingClient fields that init sets, so calls made before
 * init work without an Activity or fail on a null client.
 */
public class GooglePayHelper {
    /**
     * Package-private so TicketUploadCallback can log under the same tag.
     */
    static final String logTag = SDKConstant.SDKTAG;
    /**
     * Created on the first getInstance call and never reset in this class, so every caller shares
     * the same billing client, listener and retry state.
     */
    private static GooglePayHelper instance = null;
    /**
     * Overwritten by every sendPayLog call with the hex hash of that call's signing string.
     */
    private String signature = "";
    private String appKey = SdkInitializer.appKey;
    private String appVersion = SdkInitializer.appVersion;
    private String appId = SdkInitializer.appId;
    /**
     * Holds the trade number from the latest successful create-order response; it is also copied
     * into UserInfo and passed to launchPurchase.
     */
    private String tradeNo = "";
    private String tradeCode;
    private String payType;
    /**
     * Compared with Purchase.getPurchaseState(); in Play Billing the value 1 is
     * Purchase.PurchaseState.PURCHASED, so pending purchases (state 2) take the other branch.
     */
    private static final int ONE = 1;
    private String serverKey;
    private String clientId;
    /**
     * Null until init runs; init replaces it on every call, so calling init again drops the old
     * client without ending its connection.
     */
    private BillingClient billingClient;
    /**
     * Set true only when setup returns OK and false when the service disconnects; query and launch
     * methods call connectBilling whenever it is false.
     */
    private boolean connected = false;
    /**
     * Set by init; used for the billing flow, toasts, tracking events, meta-data lookups and
     * request signing.
     */
    Activity activity;
    /**
     * Set by showPayDialog and createOrder; purchaseListener reports every purchase result to it,
     * so one of those must run before a purchase completes.
     */
    GooglePayListener payListener;
    /**
     * Overwritten for each product in queryProductPrices, so after a query it holds the values of
     * the last product that had a one-time offer.
     */
    String priceText;
    String priceCurrency;
    /**
     * Replaced by each sendPayLog call; createOrder and uploadTicket take a parameter with the
     * same name and do not touch this field.
     */
    Map<String, String> paramMap;
    /**
     * Rebuilt from scratch by createOrder, uploadTicket and sendPayLog, each listing the keys of
     * its own LinkedHashMap in insertion order.
     */
    List<String> keyOrder;

    private GooglePayHelper() {
    }

    public static GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    /**
     * Requires init to have run first, because billingClient is used here without a null check;
     * ending the connection also fires onBillingServiceDisconnected, which clears connected.
     */
    public void disconnect() {
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Starts an asynchronous connection and returns at once; the outcome arrives later through the
     * listener, so code that checks isReady right after this call sees the state from before the
     * connection completes.
     */
    private void connectBilling() {
        // Without init there is no client to connect, so the call only logs.
        if (billingClient == null) {
            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Each successful setup replays owned purchases, so receipts that were never
                // uploaded, or whose purchases were never consumed, get another upload on every
                // reconnect.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    restorePurchases(activity);
                } else {
                    // On a failed setup the progress dialog is closed and connected keeps its old
                    // value; the code and debug message are only logged.
                    ProgressDialog2.dismissProgress();
                    SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + billingResult.getResponseCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next price query, SKU query or purchase launch call
                // connectBilling again.
                connected = false;
                ProgressDialog2.dismissProgress();
            }

        });
    }

    /**
     * Opens a WebDialog on the link from SDKConfigBean and passes the extras through; the listener
     * is stored first so a later purchase result reaches the same listener the dialog uses.
     */
    public void showPayDialog(Activity activity, Map<String, String> extras, GooglePayListener listener) {
        this.payListener = listener;
        String link = SDKConfigBean.getInstance().getFinLink();
        WebDialog webDialog = new WebDialog(activity, listener);
        webDialog.setUrl(link);
        webDialog.setExtraParams(extras);
        webDialog.show();
    }

    /**
     * Every purchase update, from any flow, goes to purchaseListener. Pending purchases are
     * enabled, so a pending purchase can arrive with a state other than ONE. A connection starts
     * at once, and its success triggers restorePurchases.
     */
    public void init(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
        connectBilling();
    }

    /**
     * With a null client this calls init, whose connection success calls restorePurchases again.
     * In that case two queries run: this one, issued before setup finishes, and the one started
     * from the setup callback.
     */
    public void restorePurchases(Activity activity) {
        if (billingClient == null) {
            init(activity);
        }
        try {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .build();

            // The listener runs later; the progress dialog closed at the end of this method does
            // not wait for it.
            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // A null or empty list only logs, and in that case the response code is never
                    // examined.
                    if (list != null && list.size() > 0) {
                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + list.size() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Declared outside the loop, so a later purchase without account
                            // identifiers reuses the account id of the purchase before it.
                            String accountId = "";
                            for (int i = 0; i < list.size(); i++) {
                                Purchase purchase = list.get(i);
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                                    if (accountIdentifiers != null) {
                                        accountId = accountIdentifiers.getObfuscatedAccountId();
                                        String profileId = accountIdentifiers.getObfuscatedProfileId();
                                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + accountId + StringDecoder.decode(new byte[]{}, new byte[]{}) + profileId);
                                    }
                                    // Despite the local name, this holds the purchase signature,
                                    // not the purchase JSON.
                                    String originalJson = purchase.getSignature();
                                    String orderId = purchase.getOrderId();
                                    String purchaseToken = purchase.getPurchaseToken();
                                    purchase.getPackageName();// 商品所属的包名
                                    purchase.getPurchaseTime();// 订单执行的时间点
                                    //上传凭证
                                    String endpointT = SdkInitializer.endpointQ; // 凭证上传地址
                                    // 取最后一个商品id
                                    String productId;

                                    // The last listed product id is only logged; uploadTicket
                                    // takes its product id from UserInfo instead.
                                    List<String> proList = purchase.getProducts();
                                    if (proList != null && !proList.isEmpty()) {
                                        productId = proList.get(proList.size() - 1);
                                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + productId);
                                    }
                                    // One toast for each purchased item found.
                                    ToastUtils.show(R.string.sdk_pay_budan);
                                    //上传凭证
                                    Map<String, String> parameters = new HashMap<>();
                                    // This small map, holding the Play order id and the trade
                                    // number, becomes the event-parameter map for uploadTicket and
                                    // is later mutated by TicketUploadCallback and
                                    // TicketUploadRetry.
                                    parameters.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
                                    parameters.put(StringDecoder.decode(new byte[]{}, new byte[]{}), accountId);
                                    // The purchase is consumed only after the server accepts the
                                    // upload, so an item whose upload fails stays owned and is
                                    // returned again by the next query. Example: a failed upload
                                    // is picked up by the next connection that reaches
                                    // onBillingSetupFinished.
                                    uploadTicket(endpointT, purchaseToken, orderId, originalJson, accountId, parameters);
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            // Only a disconnected service shows a toast; other non-OK codes with a
                            // non-empty list are ignored silently.
                            ToastUtils.show(R.string.sdk_pay_network_error);
                        }
                    } else {
                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or sending the query only closes the dialog; no listener
            // is notified.
            ProgressDialog2.dismissProgress();
        }
        // This runs right after the async query is issued, so the dialog closes before any receipt
        // upload begins.
        ProgressDialog2.dismissProgress();
    }

    /**
     * Uses the older SkuDetails API and hands the caller's listener straight to the client, so
     * results go to the caller unchanged. An uninitialized helper throws before any query is made.
     */
    public void querySkuDetails(SkuDetailsResponseListener listener, String... skus) {
        if (billingClient == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (!connected) {
            // The reconnect is asynchronous, so this query is still issued on a client that may
            // not be connected yet.
            connectBilling();
        }
        SkuDetailsParams skuDetailsParams;
        skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setSkusList(Arrays.asList(skus))
                .build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
    }


    /**
     * Picks the price source from a channel value: manifest meta-data first, then an asset
     * property if the meta-data is empty. When the value equals one fixed string, prices come from
     * Play product details; otherwise queryPricesFromServer fetches them. In both cases the
     * listener gets a JSON string, or an empty string on failure.
     */
    public void queryProductPrices(Context context, List<String> productIds, SDKInterfacePayListener listener) {
        String payChannel = SdkUtils.getMetaDataString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(payChannel)) {
            payChannel = SdkUtils.getAssetProperty(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(payChannel)) {
            try {
                // The reconnect is asynchronous; if the client is not ready at this moment the
                // method returns without calling the listener.
                if (!connected) {
                    connectBilling();
                }
                if (billingClient != null && billingClient.isReady()) {
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    for (String productId : productIds) {
                        // Every id gets the same product type, so ids of another type are not
                        // returned by this query.
                        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(StringDecoder.decode(new byte[]{}, new byte[]{})).build());
                    }
                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            // A response code of 0 is BillingResponseCode.OK; any other code, or a
                            // null list, produces an empty string for the listener.
                            if (billingResult.getResponseCode() == 0 && productDetailsList != null) {
                                // Keyed by product id; each value is a LinkedHashMap, so the
                                // fields keep the insertion order below when mapToJsonObject
                                // serializes them.
                                Map<String, Map<String, String>> outerMap = new HashMap<>();
                                for (ProductDetails productDetail : productDetailsList) {
                                    SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + productDetail.toString());
                                    String productName = productDetail.getName();
                                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetail.getOneTimePurchaseOfferDetails();
                                    // Products without a one-time offer, such as subscriptions,
                                    // are skipped and do not appear in the result.
                                    if (oneTimePurchaseOfferDetails != null) {
                                        priceCurrency = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                                        String priceTextView = oneTimePurchaseOfferDetails.getFormattedPrice();
                                        // Both priceText and dollars are the formatted price with
                                        // every match of a regex removed; each uses its own regex
                                        // from StringDecoder.
                                        priceText = priceTextView.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                                        // Micros are the price times one million; for example, a
                                        // price of 1.99 gives 1990000.
                                        long microsValue = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                                        String strId = productDetail.getProductId();
                                        String dollars = priceTextView.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + priceText + StringDecoder.decode(new byte[]{}, new byte[]{}) + priceCurrency + StringDecoder.decode(new byte[]{}, new byte[]{}) + dollars);
                                        Map<String, String> innerMap = new LinkedHashMap<>();
                                        innerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dollars);
                                        innerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), priceText);
                                        innerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), priceCurrency);
                                        innerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productName);
                                        // One entry carries a fixed value rather than a field of
                                        // the product.
                                        innerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        innerMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Long.toString(microsValue));
                                        outerMap.put(strId, innerMap);
                                        // The same outerMap is stored on every iteration, so once
                                        // the loop ends the cache holds every product that had a
                                        // one-time offer.
                                        ConfigCache.getInstance().setCache(outerMap);
                                    }
                                }
                                JSONObject jsonObj = JsonUtils.mapToJsonObject(outerMap);
                                // The listener gets a single JSON object keyed by product id, with
                                // one nested object of price fields per product.
                                listener.onProductPricesReceived(jsonObj.toString());
                            } else {
                                listener.onProductPricesReceived("");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Exceptions thrown while the query is set up are only printed, and the listener
                // is not called.
                e.printStackTrace();
            }
        } else {
            queryPricesFromServer(productIds, listener);
        }
    }

    /**
     * Fetches prices over HTTP GET and passes the response's data element to the listener as a raw
     * JSON string. The ids are sent joined in the query string, while the signing map holds a
     * Uri-encoded form of the same join plus two other values. The Activity used for signing and
     * toasts is the one init stored.
     */
    public void queryPricesFromServer(List<String> productIds, SDKInterfacePayListener listener) {
        final String appId = SdkInitializer.appId;
        final String queryPricesUrl = SdkInitializer.queryPricesUrl;
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + queryPricesUrl);
        String spliced = String.join(StringDecoder.decode(new byte[]{}, new byte[]{}), productIds);
        // The second argument of Uri.encode lists characters left unencoded, so the signed value
        // can differ from the raw joined string placed in the query.
        String productStr = Uri.encode(spliced, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A fixed value from StringDecoder, not computed from productIds.
        String length = StringDecoder.decode(new byte[]{}, new byte[]{});
        Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productStr);
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), length);
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams params = new RequestParams(queryPricesUrl);
        params.addQueryStringParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), spliced);
        params.addQueryStringParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The header helper signs with paramMap, not with the query parameters added above, so
        // both must describe the same request.
        RequestHeaderHelper.getInstance().addSignatureHeaders(activity, queryPricesUrl, false, true, paramMap, params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                try {
                    // A missing code or msg field makes get return null and the next call throw;
                    // the catch below only prints, so the listener is not called.
                    JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                    int responseCode = jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{})).getAsInt();
                    String msg = jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{})).getAsString();
                    // Only 200 counts as success. A null or JSON-null data element is logged and
                    // the listener is not called.
                    if (responseCode == 200) {
                        JsonElement jsonElement = jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (jsonElement != null && !jsonElement.isJsonNull()) {
                            listener.onProductPricesReceived(jsonElement.toString());
                        } else {
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    } else {
                        // Any other code shows the server message as a toast and reports an empty
                        // string.
                        SdkUtils.showToast(activity, responseCode, msg);
                        listener.onProductPricesReceived("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                // Network failures report an empty string, the same signal as a failed Play query
                // in queryProductPrices.
                listener.onProductPricesReceived("");
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the dialog also
                // closes after a successful response.
                ProgressDialog2.dismissProgress();
            }

        });
    }

    /**
     * Builds the order from fields of the UserInfo singleton, posts them as JSON, and on a 200
     * reply starts the Play purchase for the stored product id. paramMap must be non-null and
     * mutable, because the callbacks put the trade number or an error message into it and send it
     * with tracking events.
     */
    public void createOrder(Activity activity, Map<String, String> paramMap, GooglePayListener listener) {
        this.payListener = listener;
        final String createOrderUrl = SdkInitializer.createOrderUrl;
        String productId = UserInfo.getUserinfoInstance().getProductId();
        String outTradeNoParam = UserInfo.getUserinfoInstance().getGameTradeNo();
        String extraParam = UserInfo.getUserinfoInstance().getExtra();
        String serverParam = UserInfo.getUserinfoInstance().getServerId();
        String priceParam = UserInfo.getUserinfoInstance().getOrderMoney();
        String roleIdParam = UserInfo.getUserinfoInstance().getRoleId();
        String currencyParam = UserInfo.getUserinfoInstance().getClientCurrency();
        // 如果 outTradeNoParam 为空，生成一个随机字符串
        if (TextUtils.isEmpty(outTradeNoParam)) {
            // Without a game trade number from the caller, a random token is sent in its place so
            // the field is never empty.
            outTradeNoParam = SdkUtils.createRandomToken();
        }
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + createOrderUrl);
        Map<String, String> params = new LinkedHashMap<>();
        // The first field always carries the same fixed value.
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), outTradeNoParam);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extraParam);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverParam);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currencyParam);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), priceParam);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleIdParam);
        //创建集合
        keyOrder = new ArrayList<>();
        for (String key : params.keySet()) {
            keyOrder.add(key);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keyOrder.size(); i++) {
            //获取字典中的值
            String key = keyOrder.get(i);
            String value = params.get(key);
            stringBuffer.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + params);
        JSONObject jsonObject = JsonUtils.stringMapToJson(params);
        final String appId = SdkInitializer.appId;
        // Only the app id goes into the signing map; the JSON body is not part of what the header
        // helper receives for signing.
        Map<String, String> paramMap1 = new HashMap<>();
        paramMap1.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        RequestParams requestParams = new RequestParams(createOrderUrl);
        RequestHeaderHelper.getInstance().addSignatureHeaders(activity, createOrderUrl, true, true, paramMap1, requestParams);
        requestParams.setBodyContent(jsonObject.toString());
        // Sends params as a JSON body built by JsonUtils.stringMapToJson, in the same key order.
        requestParams.setAsJsonContent(true);
        requestParams.toJSONString();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException e) {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onFinished() {
                ProgressDialog2.dismissProgress();
            }

            @Override
            public void onSuccess(String response) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // These casts and get calls need code, msg and the error-reason field to be
                    // present and of the expected types; otherwise an exception is printed below
                    // and the listener hears nothing.
                    int code = (Integer) obj.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String msg = (String) (obj.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    String errorReason = (String) obj.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (code == 200) {
                        JSONObject dataObj = (JSONObject) obj.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        //拿到订单号
                        tradeNo = dataObj.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + tradeNo);
                        UserInfo.getUserinfoInstance().setTradeNo(tradeNo);
                        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), tradeNo);
                        SdkController.getInstance().trackEvent(activity, SDKConstant.pay_getOrder_success, paramMap);
                        // The product id is the one read from UserInfo at the start of
                        // createOrder, not a value from the response.
                        launchPurchase(productId, tradeNo, paramMap);
                        ProgressDialog2.dismissProgress();
                    } else {
                        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
                        // On any code other than 200, the listener gets a Response carrying the
                        // server message, and the same message is shown as a toast.
                        String json = JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), msg));
                        listener.onResult(json);
                        SdkUtils.showToast(activity, code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ex.toString());
                String json = JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), ex.toString()));
                // Network failures also reach the listener, with the exception text as the
                // message, before the failure event is tracked.
                listener.onResult(json);
                ProgressDialog2.dismissProgress();
                paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ex.toString());
                SdkController.getInstance().trackEvent(activity, SDKConstant.pay_getOrder_unsuccess, paramMap);
            }
        });

    }


    private void launchPurchase(String productId, String tradeNo, Map<String, String> paramMap) {
        String sn = UserInfo.getUserinfoInstance().getUserId();
        // 将productId转换为小写
        String productIdParam = productId.toLowerCase(Locale.ROOT);
        if (!connected) {
            // The reconnect is asynchronous; if the client is not ready at the check below,
            // nothing is launched and no listener is notified.
            connectBilling();
        }
        if (billingClient.isReady()) { // 在使用 billingClient 前,需要检查billingClient 是否准备就绪
            // 查询应用程序在 Google Play Console中配置的商品信息
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productIdParam)
                            .setProductType(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .build()
            );
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    // The list is read before the response code is checked, so the logging and the
                    // toast below happen for failed queries too.
                    if (!productDetailsList.isEmpty()) {
                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + String.valueOf(productDetailsList.get(0)));
                    }
                    SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + productDetailsList.size());
                    if (productDetailsList.isEmpty()) {
                        // An empty result means Play returned no product for the id, and the user
                        // sees the SKU error toast.
                        ToastUtils.show(R.string.sdk_pay_sku_error);
                    }
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The query names one product, so at most one flow is normally launched;
                        // any failure in the flow arrives through purchaseListener.
                        for (ProductDetails productDetail : productDetailsList) {
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + productDetail.toString());
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetail)
                                            .build()
                            );
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(tradeNo)    // 订单号
                                    .setObfuscatedProfileId(sn)    // 用户id
                                    .build();

                            billingClient.launchBillingFlow(activity, billingFlowParams);
                            // pay_start is tracked after launchBillingFlow returns, without
                            // checking its BillingResult.
                            SdkController.getInstance().trackEvent(activity, SDKConstant.pay_start, paramMap);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called only by TicketUploadCallback after the server accepted the receipt. Consuming frees a
     * one-time product to be bought again and removes it from queryPurchasesAsync results. The
     * consume result is only logged, so a failed consume leaves the item owned and
     * restorePurchases will upload it again.
     */
    void consumePurchase(String purchaseToken) {
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + purchaseToken);
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + outToken);
            }
        });
    }

    /**
     * Receives the result of every billing flow on this client. It first builds tracking values
     * from UserInfo. On OK it reports each item in the list to payListener, sending a success
     * event and receipt upload for each purchased one. On any other code it maps the response code
     * to an error message, tracks the failure and reports it to payListener.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Same lookup pattern as queryProductPrices: manifest meta-data first, then an asset
            // property when it is empty.
            String metaDataString = SdkUtils.getMetaDataString(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            String strChannelId = metaDataString;
            if (TextUtils.isEmpty(strChannelId)) {
                strChannelId = SdkUtils.getAssetProperty(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            String message = billingResult.getDebugMessage();
            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            if (!TextUtils.isEmpty(message)) {
                //不为空才弹出，为空可能无网络或者其他问题
                ToastUtils.showText(StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }
            UserInfo info = UserInfo.getUserinfoInstance();
            String serverId = info.getServerId();
            String orderMoney = info.getOrderMoney();
            String currency = info.getClientCurrency();
            String uid = info.getUserId();
            String roleId = info.getRoleId();
            // getOrderMoney must not be null here; the price is the order money with each match of
            // a regex replaced, and it is used for both tracking maps.
            String priceParam = orderMoney.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            Map<String, String> eventValues = new HashMap<>();
            eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uid);
            eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serverId);
            eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), roleId);
            eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), priceParam);
            eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currency);
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    // An OK result with a null or empty list returns without calling payListener.
                    if (list != null && list.size() > 0) {
                        String accountId = "";
                        for (Purchase purchase : list) {
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + purchase);
                            //判断购买状态是否为已购买
                            if (purchase.getPurchaseState() == ONE) {
                                AccountIdentifiers accountIdentifiers = null;
                                accountIdentifiers = purchase.getAccountIdentifiers();
                                if (accountIdentifiers != null) {
                                    // This is the trade number that launchPurchase set, so the
                                    // upload and the AppsFlyer event are keyed by the server
                                    // order.
                                    accountId = accountIdentifiers.getObfuscatedAccountId();
                                    String profileId = accountIdentifiers.getObfuscatedProfileId();
                                    SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + accountId + StringDecoder.decode(new byte[]{}, new byte[]{}) + profileId);
                                }
                                // 取最后一个商品id
                                String productId;
                                List<String> proList = purchase.getProducts();
                                if (proList != null && !proList.isEmpty()) {
                                    productId = proList.get(proList.size() - 1);
                                    SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + productId);
                                }
                                String originalJson = purchase.getSignature();
                                String orderId = purchase.getOrderId();//谷歌支付订单
                                String purchaseToken = purchase.getPurchaseToken();
                                purchase.getPackageName();// 商品所属的包名
                                purchase.getPurchaseTime();// 订单执行的时间点
                                // eventValues is shared by every purchase in the list and is
                                // passed on to uploadTicket, so later items overwrite these
                                // entries and the upload callbacks add to the same map.
                                eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), accountId);
                                eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
                                Map<String, Object> eventValuesUpload = new HashMap<>();
                                eventValuesUpload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currency);
                                eventValuesUpload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), priceParam);
                                eventValuesUpload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), accountId);
                                eventValuesUpload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), strChannelId);
                                // The AppsFlyer event carries currency, price, trade number and
                                // channel id, all taken before the receipt upload.
                                AppsFlyerLib.getInstance().logEvent(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), eventValuesUpload);
                                // 上报完成回调事件
                                SdkController.getInstance().trackEvent(activity, SDKConstant.pay_success, eventValues);
                                //上传凭证
                                String endpointQ = SdkInitializer.endpointQ; // 凭证上传地址
                                // Stores the receipt endpoint in the payType field and passes it
                                // to uploadTicket as the URL.
                                payType = endpointQ;
                                String json = JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                                // payListener hears of success before the receipt upload starts,
                                // so a successful result does not mean the server has accepted the
                                // receipt.
                                payListener.onResult(json);
                                uploadTicket(payType, purchaseToken, orderId, originalJson, accountId, eventValues);
                            } else {
                                String json = JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                                payListener.onResult(json);
                                ToastUtils.showText(activity.getString(R.string.sdk_pay_unknow_state) + StringDecoder.decode(new byte[]{}, new byte[]{}) + purchase.getPurchaseState());
                            }
                        }
                    }
                    // The OK case returns here, so the failure tracking below runs only for other
                    // codes.
                    return;
                default:
                    String errorMsg = "";
                    // Every non-OK result closes the progress dialog before mapping the code.
                    ProgressDialog2.dismissProgress();
                    switch (billingResult.getResponseCode()) {
                        case BillingClient.BillingResponseCode.USER_CANCELED:
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            break;
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // An already-owned item means an earlier purchase was never consumed;
                            // restorePurchases uploads its receipt so it can be consumed.
                            restorePurchases(activity);
                            break;
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        case BillingClient.BillingResponseCode.ERROR:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            break;
                        case BillingClient.BillingResponseCode.NETWORK_ERROR:
                            errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        default:
                            // Codes not listed leave errorMsg as the empty string, and the failure
                            // is still tracked and reported.
                            break;
                    }
                    //支付失败
                    eventValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), errorMsg);
                    SdkController.getInstance().trackEvent(activity, SDKConstant.pay_unsuccess, eventValues);
                    // One specific error message is reported as a fixed Response; every other
                    // message, including an empty one, is wrapped as it is.
                    String json = errorMsg.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))) : JsonUtils.toJson(new Response(StringDecoder.decode(new byte[]{}, new byte[]{}), errorMsg));
                    payListener.onResult(json);
                    return;
            }
        }
    };

    /**
     * Acknowledges only purchases in the PURCHASED state that are not yet acknowledged; other
     * purchases are skipped and the response is ignored.
     */
    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
            }
        }
    }

    /**
     * One counter for all receipt uploads: TicketUploadCallback resets it to 0 on a 200 reply and
     * increments it on network errors, and TicketUploadRetry retries only while it is below 3.
     */
    int retryCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance; that
     * thread must have a Looper, and retries posted here run on it.
     */
    Handler handler = new Handler();

    /**
     * Posts a receipt as JSON to the URL in payType. The body holds the trade number, two fixed
     * fields, the purchase token, the Play order id and the product id from UserInfo, which for a
     * restored purchase may differ from the purchased product. TicketUploadCallback receives all
     * the arguments so a retry can repeat the call unchanged.
     */
    void uploadTicket(String payType, String purchaseToken, String orderId, String originalJson, String accountId, Map<String, String> paramMap) {
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Closes the dialog before the network call, so the user is not blocked while the receipt
        // uploads.
        ProgressDialog2.dismissProgress();
        // paramMap is the caller's event map; its start event is tracked on every attempt,
        // including retries.
        SdkController.getInstance().trackEvent(activity, SDKConstant.pay_uploadTicket_start, paramMap);
        String productId = UserInfo.getUserinfoInstance().getProductId();
        String endpointQ = payType;

        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + endpointQ);
        // 订单参数拼接成字符串
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), accountId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), purchaseToken);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        // 创建集合
        keyOrder = new ArrayList<>();
        for (String key : params.keySet()) {
            keyOrder.add(key);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keyOrder.size(); i++) {
            // 获取字典中的值
            String key = keyOrder.get(i);
            String value = params.get(key);
            stringBuffer.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + params);
        // The same LinkedHashMap becomes the JSON body, so the body fields keep the order above.
        JSONObject jsonObject = JsonUtils.stringMapToJson(params);
        // Despite the local name, the value is SdkInitializer.appId, the only entry in the signing
        // map.
        final String appKey = SdkInitializer.appId;
        Map<String, String> paramMap1 = new HashMap<>();
        paramMap1.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        RequestParams requestParams2 = new RequestParams(endpointQ);
        RequestHeaderHelper.getInstance().addSignatureHeaders(activity, endpointQ, true, true, paramMap1, requestParams2);
        requestParams2.setBodyContent(jsonObject.toString());
        requestParams2.setAsJsonContent(true);
        requestParams2.toJSONString();
        // The callback keeps paramMap itself rather than a copy of it, so its success, failure and
        // retry updates all land in the caller's map.
        x.http().post(requestParams2, new TicketUploadCallback(this, paramMap, purchaseToken, endpointQ, orderId, originalJson, accountId));
    }

    /**
     * Posts a form-encoded payment log with a signature. The signing string joins key, separator,
     * value and terminator for each pair in insertion order, then adds appVersion. For example,
     * pairs a=1 and b=2 with separator s and terminator t give "a"+s+"1"+t+"b"+s+"2"+t+appVersion,
     * and that string is hashed to hex.
     */
    public void sendPayLog(Activity activity, String event, String msg) {
        final String appKey = SdkInitializer.appKey;
        final String appVersion = SdkInitializer.appVersion;
        final String appId = SdkInitializer.appId;
        String payLogUrl = SdkInitializer.payLogUrl;
        // Seconds since the epoch as an int, which holds values up to 2147483647 before
        // overflowing.
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        String defaultValue = "";
        // The device id comes from default preferences, with an empty string if none is stored.
        String deviceId = (String) PreferenceUtils.getDefaultPref(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), defaultValue);
        int verCode = SdkUtils.getVersionCode(activity);
        // Assigns the paramMap field, so after this call it holds this log's signed parameters.
        paramMap = new LinkedHashMap<>();
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId + "");
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), event);
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timeStamp + "");
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
        // 创建集合
        keyOrder = new ArrayList<>();
        for (String key : paramMap.keySet()) {
            keyOrder.add(key);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keyOrder.size(); i++) {
            // 获取字典中的值
            String key = keyOrder.get(i);
            String value = paramMap.get(key);
            stringBuffer.append(key + StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // 生成签名
        signature = ShareUtils.hashToHex(stringBuffer.toString() + appVersion);
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + stringBuffer.toString());
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + signature);
        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + payLogUrl);
        String languageTag = SdkController.getInstance().getLocaleTag();
        RequestParams requestParams1 = new RequestParams(payLogUrl);
        requestParams1.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        String uuid = SdkUtils.createRandomToken();
        // A fresh random token goes in a header on every log request.
        requestParams1.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), uuid);
        // The body repeats the signed values in the same order, then adds the signature, version
        // code and language tag.
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appId + "");
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), appKey);
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), event);
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), timeStamp + "");
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), signature);
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), verCode + "");
        requestParams1.addBodyParameter(StringDecoder.decode(new byte[]{}, new byte[]{}), languageTag);
        try {
            x.http().post(requestParams1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply is only parsed for logging; a code that is not an Integer
                        // throws and is printed.
                        int code = (Integer) jsonObject.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String message = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        SdkUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SdkUtils.logDebug(logTag, ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; the billing connection is closed only through disconnect.
     */
    public void release() {
    }
}
