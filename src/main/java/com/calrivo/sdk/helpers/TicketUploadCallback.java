/*
 * Handles the server reply to a receipt upload started by GooglePayHelper.uploadTicket. A 200 code
 * resets the helper's shared retry counter, tracks success and consumes the purchase. Any other
 * code shows a toast and tracks failure without retrying. A network error increments the counter
 * and schedules a TicketUploadRetry after five seconds. Every upload argument is kept so the retry
 * can repeat the call unchanged.
 */
package com.calrivo.sdk.helpers;

import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.dialogs.ProgressDialog2;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.toast.ToastUtils;
import com.calrivo.sdk.utils.SDKConstant;
import com.calrivo.sdk.utils.SdkUtils;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

class TicketUploadCallback implements Callback.CommonCallback<String> {
    final GooglePayHelper helper;
    /**
     * The same map the caller gave uploadTicket; this class and TicketUploadRetry write into it.
     */
    final Map paramMap;
    final String purchaseToken;
    final String endpointQ;
    final String orderId;
    final String originalJson;
    final String accountId;

    TicketUploadCallback(GooglePayHelper googlePayHelper, Map map, String purchaseToken, String endpointQ, String orderId, String originalJson, String accountId) {
        this.helper = googlePayHelper;
        this.paramMap = map;
        this.purchaseToken = purchaseToken;
        this.endpointQ = endpointQ;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.accountId = accountId;
    }

    public void onSuccess(String response) {
        SdkUtils.logDebug(GooglePayHelper.logTag, StringDecoder.decode(new byte[0], new byte[0]) + response);
        try {
            JSONObject jSONObject = new JSONObject(response);
            // Requires the code, msg and error-reason fields with the expected types; otherwise
            // the exception is printed and neither consume nor retry happens.
            int code = (Integer)jSONObject.get(StringDecoder.decode(new byte[0], new byte[0]));
            String msg = (String)jSONObject.get(StringDecoder.decode(new byte[0], new byte[0]));
            String errorReason = (String)jSONObject.get(StringDecoder.decode(new byte[0], new byte[0]));
            if (code == 200) {
                // Resetting the shared counter lets a later upload start again with the full three
                // attempts.
                this.helper.retryCount = 0;
                SdkController.getInstance().trackEvent(this.helper.activity, SDKConstant.pay_uploadTicket_success, this.paramMap);
                // Consuming after the server accepts the receipt keeps an unaccepted purchase
                // owned, so restorePurchases can upload it again.
                this.helper.consumePurchase(this.purchaseToken);
                ProgressDialog2.dismissProgress();
            } else {
                SdkUtils.showToast(this.helper.activity, code, msg);
                // A rejected receipt records the server message on the shared map and is not
                // retried.
                this.paramMap.put(StringDecoder.decode(new byte[0], new byte[0]), msg);
                SdkController.getInstance().trackEvent(this.helper.activity, SDKConstant.pay_uploadTicket_unsuccess, this.paramMap);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onError(Throwable throwable, boolean isOnCallback) {
        SdkUtils.logDebug(GooglePayHelper.logTag, StringDecoder.decode(new byte[0], new byte[0]) + throwable.toString());
        SdkController.getInstance().trackEvent(this.helper.activity, SDKConstant.pay_uploadTicket_unsuccess, this.paramMap);
        // The counter is incremented before the retry is scheduled. Starting from 0: failure one
        // gives 1 and a retry; failure two gives 2 and a retry; failure three gives 3, so the
        // scheduled retry does nothing, for three attempts in all.
        ++this.helper.retryCount;
        // 5秒后重新上传凭证
        this.helper.handler.postDelayed(new TicketUploadRetry(this, throwable), 5000L);
        ProgressDialog2.dismissProgress();
        ToastUtils.show(R.string.sdk_network_fail2);
    }

    public void onCancelled(Callback.CancelledException cancelledException) {
    }

    public void onFinished() {
    }
}
