/*
 * Holds shared SDK values: strings produced by StringDecoder.decode from byte-array pairs, integer
 * result and type codes, and request codes. Each string is computed once, in declaration order,
 * when the class is first initialized. Among the strings only PREF_NAME is final. The rest are
 * plain static fields, so any code can replace them at runtime, and every later reader then sees
 * the new value.
 */
package com.calrivo.sdk.utils;

import com.calrivo.sdk.StringDecoder;

public class SDKConstant {
    public static final String PREF_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * PAYSOURCE, OPERATORID and SALT can be reassigned, so code that reads them depends on whether
     * anything has changed them since class initialization.
     */
    public static String PAYSOURCE = StringDecoder.decode(new byte[]{}, new byte[]{});


    public static String OPERATORID = StringDecoder.decode(new byte[]{}, new byte[]{});


    public static String SALT = StringDecoder.decode(new byte[]{}, new byte[]{});


    public static String SDKTAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String LOGNAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String XY_FILE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * These strings are named in start, success and unsuccess sets for each step. Each one is
     * decoded on its own, so two of them are equal only if their byte pairs decode to the same
     * text.
     */
    public static String pay_getOrder_start = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String pay_getOrder_success = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String pay_getOrder_unsuccess = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String pay_start = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String pay_success = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String pay_unsuccess = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String pay_uploadTicket_start = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String pay_uploadTicket_success = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String pay_uploadTicket_unsuccess = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String getUserInfo_start = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String getUserInfo_success = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String getUserInfo_unsuccess = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String email_bind_success = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String loginUi_show = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String regist_start = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String regist_unsuccess = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String privacy_policy_show = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String privacy_policy_agree = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String privacy_policy_disagree = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String aihelp_start = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String initialization_complete = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String login_success = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String regist_success = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String login_start = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String login_unsuccess = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String rate_show = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String share_start = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String share_success = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String share_unsuccess = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The array is empty, so a loop over it runs zero times.
     */
    public static final String[] POST_PERMISSIONS = new String[]{};
    /**
     * Codes overlap across groups: INIT_SUCCESS, GOOGLE_LOGIN, LOGIN_SUCCESS, REMBER_PWD and
     * Protocol_SUCCESS are all 1, and every constant ending in _FAIL is -1. A value therefore
     * means something only together with the group it is checked against.
     */
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = -1;
    /**
     * GOOGLE_LOGIN, FACEBOOK_LOGIN, REGISTER_LOGIN, LOGIN_MAIN_UI, SDK_USERCENTER, SDK_SERVICE and
     * LOGIN_MAIN_ITEM take the values 1 to 7 with no repeats, so these seven can be told apart by
     * value.
     */
    public static final int LOGIN_MAIN_UI = 4;
    public static final int GOOGLE_LOGIN = 1;
    public static final int FACEBOOK_LOGIN = 2;
    public static final int REGISTER_LOGIN = 3;
    public static final int LOGIN_MAIN_ITEM = 7;
    /**
     * -101 differs from the -1 failure codes, so a no-network result cannot be mistaken for one of
     * them.
     */
    public static final int UN_NetWork = -101;
    public static final int SDK_SERVICE = 6;
    public static final int SDK_USERCENTER = 5;
    public static final int LOGIN_FAIL = -1;
    public static final int LOGIN_SUCCESS = 1;
    public static final int BIND_FAIL = -1;
    /**
     * Success is 0 here, not 1 as for init and login, so a check written as == 1 would not match a
     * bind or pay success.
     */
    public static final int BIND_SUCCESS = 0;
    public static final int UN_REMBER_PWD = -1;
    public static final int REMBER_PWD = 1;
    public static final int Protocol_FAIL = -1;
    public static final int Protocol_SUCCESS = 1;

    public static final int PAY_FAIL = -1;
    public static final int PAY_SUCCESS = 0;
    /**
     * PAY_CANCEL is a third outcome beside PAY_FAIL -1 and PAY_SUCCESS 0.
     */
    public static final int PAY_CANCEL = 2;
    /**
     * These strings are declared after the int codes, so they are decoded after the strings above,
     * in textual order.
     */
    public static String game_updata_start = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String game_updata_success = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String game_updata_unsuccess = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The codes 996, 997, 998, 999 and 1001 are all different, so none of them can be confused
     * with another when compared.
     */
    public static final int FACEBOOKSHARE_REQUEST_CODE = 997;
    /**
     * Both URL strings are non-final like the other strings, so they can be replaced at runtime.
     */
    public static String xieyiUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String privacyUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final int TWEET_SHARE_SUCCESS_CODE = 999;
    public static final int TWEET_SHARE_FAIL_CODE = 998;
    public static final int TWEET_COMPOSER_REQUEST_CODE = 996;
    public static final int PERMISSION_REQUESTCODE = 1001;

}
