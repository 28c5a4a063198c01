/*
 * Runs one delayed repeat of a failed receipt upload, reusing the saved arguments of the
 * TicketUploadCallback. It calls uploadTicket only while the helper's shared retryCount is below
 * 3.
 */
package com.calrivo.sdk.helpers;

import com.calrivo.sdk.StringDecoder;

class TicketUploadRetry
        implements Runnable {
    final Throwable error;
    final TicketUploadCallback callback;

    TicketUploadRetry(TicketUploadCallback ticketUploadCallback, Throwable throwable) {
        this.callback = ticketUploadCallback;
        this.error = throwable;
    }

    @Override
    public void run() {
        try {
            // The count is checked when the retry runs, so errors from other uploads in the
            // meantime also count.
            if (this.callback.helper.retryCount < 3) {
                // The error text goes into the shared event map so the next attempt's events carry
                // it.
                this.callback.paramMap.put(StringDecoder.decode(new byte[0], new byte[0]), this.error.toString());
                this.callback.helper.uploadTicket(this.callback.endpointQ, this.callback.purchaseToken, this.callback.orderId, this.callback.originalJson, this.callback.accountId, this.callback.paramMap);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
