/*
 * Shows a dialog that cannot be cancelled, listing refund records in a RecyclerView along with the
 * first record's user id and a button that opens customer support. One instance is kept per
 * activity through getInstance, and dismiss clears it so the next call builds a new dialog with
 * the refund list then given.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrivo.sdk.Javabean.Refund;
import com.calrivo.sdk.Javabean.SDKConfigBean;
import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.adapter.RefundAdapter;
import com.calrivo.sdk.implement.SdkController;
import com.calrivo.sdk.utils.ShareUtils;

import java.util.HashMap;
import java.util.List;

public class RefundDialog extends KeyboardAwareDialog implements View.OnClickListener {
    /**
     * Reused while the activity matches; on reuse the refunds argument is ignored until dismiss
     * resets this field.
     */
    private static RefundDialog instance;
    public Activity activity;
    private List<Refund> refunds;
    private TextView userIdText;
    private TextView contactServiceButton;
    private ImageView titleLogoView;
    private RecyclerView orderRecyclerView;
    private RefundAdapter orderAdapter;

    private RefundDialog(Activity activity, List<Refund> refunds) {
        super(activity, ShareUtils.getStyleIdByName(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.activity = activity;
        this.refunds = refunds;
    }

    /**
     * New dialogs cannot be closed by an outside touch or the back key, so code must call dismiss.
     */
    public static RefundDialog getInstance(Activity activity, List<Refund> refunds) {
        if (instance == null || instance.activity != activity) {
            instance = new RefundDialog(activity, refunds);
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        }
        return instance;
    }

    @Override
    public void dismiss() {
        // Clearing the cache first lets the next getInstance build a fresh dialog with a new list.
        instance = null;
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Only the support button is handled; it opens support with an empty parameter map.
        if (view.getId() == R.id.contactCustomerService) {
            //联系客服
            HashMap<String, String> map = new HashMap<>();
            SdkController.getInstance().showSupport(activity, map);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(ShareUtils.getLayoutIdByName(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})),
                null);
        setContentView(view, new LinearLayout.LayoutParams(ShareUtils.getDimensionPixelSizeByName(getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})),
                ShareUtils.getDimensionPixelSizeByName(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))));

        titleLogoView = view.findViewById(R.id.title_logo);
        Glide.with(activity).load(SDKConfigBean.getInstance().getTitleLogo()).into(titleLogoView);
        userIdText = findViewById(R.id.user_id);
        contactServiceButton = findViewById(R.id.contactCustomerService);
        contactServiceButton.setOnClickListener(this);
        orderRecyclerView = findViewById(R.id.orderRecyclerView);
        // Rows come from the list given to the constructor and are laid out top to bottom.
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        orderAdapter = new RefundAdapter(refunds);
        orderRecyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Expects at least one refund, since get(0) throws on an empty list; the text is a decoded
        // prefix plus that record's user id, set again on each start.
        userIdText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + refunds.get(0).getUserId());
    }
}
