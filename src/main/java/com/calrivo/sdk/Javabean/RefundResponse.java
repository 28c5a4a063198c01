/*
 * Holds a list of Refund items, exposed through a getter only.
 */
package com.calrivo.sdk.Javabean;

import java.util.List;

public class RefundResponse {

    private List<Refund> refunds;

    public List<Refund> getRefunds() {
        return refunds;
    }
}
