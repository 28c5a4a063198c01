/*
 * Holds the state of a login screen: the calling context and activity, web page info, account and
 * phone strings, login and exit listeners, a root view with a container, six panels, an adapter,
 * icons and labels, and session strings for game, user, server, role, channel, token and app
 * credentials. The class declares no methods or constructors, so it only stores these values.
 */
package com.calrivo.sdk.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrivo.sdk.Javabean.WebInfo;
import com.calrivo.sdk.adapter.PlaceholderAdapter;
import com.calrivo.sdk.listener.SDKInterfaceExitListener;
import com.calrivo.sdk.listener.SDKLoginListener;
import com.calrivo.sdk.utils.SDKConstant;

public class LoginLayout {

    private final String tag = SDKConstant.SDKTAG;
    private Context context = null;
    private Activity activity = null;
    private WebInfo webInfo = null;
    private String accountText;
    private String accountName;
    private String phone;
    private TextView accountLabel;
    private TextView statusText;
    private SDKLoginListener loginListener;
    private SDKInterfaceExitListener exitListener;
    private static LoginLayout instance;
    private View rootView;
    /**
     * Fields with no access modifier are package-private, so other classes in
     * com.calrivo.sdk.dialogs can read and write them directly.
     */
    ConstraintLayout container;
    private RelativeLayout panel1;
    private RelativeLayout panel2;
    RelativeLayout panel3;
    RelativeLayout panel4;
    RelativeLayout panel5;
    RelativeLayout panel6;
    PlaceholderAdapter adapter;
    ImageView closeIcon;
    ImageView backIcon;
    ImageView menuIcon1;
    ImageView menuIcon2;
    ImageView menuIcon3;
    ImageView menuIcon4;
    ImageView menuIcon5;
    TextView titleText;
    ImageView icon1;
    TextView label1;
    ImageView icon2;
    TextView label2;
    ImageView icon3;
    TextView label3;

    /**
     * The session strings start as null and get values only from code in the same package.
     */
    String gameId;
    String userId;
    String serverId;
    String roleId;
    String channel;
    String token;
    String appId;
    String appKey;
}
