/*
 * Feeds a RecyclerView from a list of Refund items. onCreateViewHolder builds each row as a bare
 * TextView, and onBindViewHolder fills it with tab-separated fields. The constructor keeps the
 * caller's list rather than a copy, so getItemCount and binding always read that list as it is
 * now.
 */
package com.calrivo.sdk.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrivo.sdk.Javabean.Refund;

import java.util.List;

/**
 * 退款订单列表：每行显示订单号、金额、币种与用户 id
 */
public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.RefundHolder> {

    private final List<Refund> refunds;

    public RefundAdapter(List<Refund> refunds) {
        this.refunds = refunds;
    }

    @Override
    public RefundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The TextView is the whole row, so the holder's itemView and textView are the same
        // object.
        return new RefundHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RefundHolder holder, int position) {
        Refund refund = refunds.get(position);
        // The order is bank trade number, a tab, the amount and currency joined by a space, a tab,
        // then the user id. For example, T2, 4.99, EUR and u2 give "T2\t4.99 EUR\tu2".
        holder.textView.setText(refund.getBankTradeNo() + "\t" + refund.getAmount() + " " + refund.getCurrency()
                + "\t" + refund.getUserId());
    }

    @Override
    public int getItemCount() {
        return refunds.size();
    }

    static class RefundHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        RefundHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
