/*
 * Holds the fixed strings and numbers for talking to the server: a base URL for each endpoint, the
 * parameter and JSON key names for each call, the push-message key whichFragment and its values,
 * and the bounds of the spin. Every member is a static final constant, so the values here must
 * match what the server sends and expects.
 */
package com.luck.spinwin.Utils;

public class Constant {



    /**
     * Every base URL above GET_ADS_ID_BASE_URL ends in a question mark, so query parameters can be
     * appended directly after it.
     */
    public static final String REGISTER_BASE_URL = "https://api.example/spinner/u-r-sgn.php?";
    public static final String LOGIN_BASE_URL = "https://api.example/spinner/u-r-lgn.php?";
    public static final String NOTIFICATION_BASE_URL = "https://api.example/spinner/g-t-ntf-u-r.php?";
    public static final String REFERRAL_BASE_URL = "https://api.example/spinner/g-t-rfr-rp-u-r.php?";
    public static final String HISTORY_BASE_URL = "https://api.example/spinner/g-t-rc-hs-u-r.php?";
    public static final String WALLET_BASE_URL = "https://api.example/spinner/g-t-amt-u-r.php?";
    public static final String RECHARGE_REQUEST_AMOUNT_BASE_URL = "https://api.example/spinner/g-t-rc-rq-amt-u-r.php?";
    public static final String PAYTM_REQUEST_BASE_URL = "https://api.example/spinner/g-t-py-rq-u-r.php?";
    public static final String GET_TASK_BASE_URL = "https://api.example/spinner/g-t-tsk-u-r.php?";
    public static final String GET_DATE_BASE_URL = "https://api.example/spinner/g-t-cr-dt.php?";
    public static final String SET_CLICK_BASE_URL = "https://api.example/spinner/u-r-snd-clk.php?";
    public static final String SET_IMPRESSION_BASE_URL = "https://api.example/spinner/u-r-snd-im.php?";
    /**
     * This URL and the help URL below have no trailing question mark, so any query added to them
     * needs its own.
     */
    public static final String GET_ADS_ID_BASE_URL = "https://api.example/spinner/g-t-ad.php";
    public static final String HELP_BASE_URL = "http://api.example/spinner/hlp-dsk.php";



    public static final String SENDER_NAME = "ABCXYZ";


    /**
     * The name says MASSAGE, but the value is message.
     */
    public static final String JSON_KEY_MASSAGE="message";
    public static final String JSON_KEY_SUCCESS="success";














    public static final String JSON_KEY_LOGIN_TOKEN ="token";
    public static final String JSON_KEY_LOGIN_NAME ="name";
    /**
     * u_pw and u_mb are the same strings as the registration password and mobile keys further
     * down. They are separate constants, so editing one does not change the other.
     */
    public static final String JSON_KEY_LOGIN_PASSWORD ="u_pw";
    public static final String JSON_KEY_LOGIN_MOBILE ="u_mb";
    public static final String JSON_KEY_LOGIN_RMOBILE ="user_mob";
    public static final String JSON_KEY_LOGIN_DATE ="date";
    public static final String JSON_KEY_LOGIN_REFER ="refer";
    public static final String JSON_KEY_LOGIN_FCM_TOKEN = "f_tkn";
    public static final String JSON_KEY_LOGIN_IMEI = "imei";
    /**
     * The name says IS_MENU, while the key string itself is isBonus.
     */
    public static final String JSON_KEY_LOGIN_IS_MENU = "isBonus";
    public static final String JSON_KEY_LOGIN_SEND_IMEI = "send_imei";
    public static final String JSON_KEY_LOGIN_YOUTUBE = "youtube";
    public static final String JSON_KEY_LOGIN_IS_UPLOAD = "isUploadScreenshot";





    //Notification
    public static final String JSON_KEY_NOTIFICATION_TOKEN = "u_tkn";

    public static final String JSON_ARRAY_KEY_REFERRAL_USER = "users";
    public static final String JSON_KEY_REFERRAL_USER_NAME = "user_name";
    public static final String JSON_KEY_REFERRAL_USER_MOBILE = "mobile";
    public static final String JSON_KEY_REFERRAL_SUB_USER_COUNT = "sub_count";

    /**
     * FCM_KEY names the field whichFragment, and the three constants that follow hold the values
     * recharge, rechargeb and notification.
     */
    public static final String FCM_KEY = "whichFragment";
    public static final String FCM_RECHARGE = "recharge";
    public static final String FCM_RECHARGE_BONUS = "rechargeb";
    public static final String FCM_NOTIFICATION = "notification";


    //HISTORY
    public static final String JSON_KEY_HISTORY_USER_ID = "u_tkn";
    /**
     * The history keys reuse strings from other sections: id, date and mobile here, and date and
     * mobile in the login and referral keys. Each is still a separate constant.
     */
    public static final String JSON_KEY_HISTORY_ARRAY = "history";
    public static final String JSON_KEY_HISTORY_ID = "id";
    public static final String JSON_KEY_HISTORY_DATE = "date";
    public static final String JSON_KEY_HISTORY_NUMBER = "mobile";
    public static final String JSON_KEY_HISTORY_AMOUNT = "amount";
    public static final String JSON_KEY_HISTORY_STATUS = "recharge_status";

    public static final String JSON_KEY_HISTORY_TRAN_STATUS = "transaction_status";
    public static final String JSON_KEY_HISTORY_TRAN_MSG = "transaction_msg";


    //TASK
    public static final String JSON_KEY_GET_TASK_USER_ID = "u_tkn";
    public static final String JSON_KEY_GET_TASK_ARRAY = "task";
    /**
     * The task array key and the task id key are both the string task, so the same name is used at
     * two levels.
     */
    public static final String JSON_KEY_GET_TASK_ID = "task";
    public static final String JSON_KEY_GET_TASK_TOTAL_IMPRESSION = "impression";
    public static final String JSON_KEY_GET_TASK_SUCCESS_IMPRESSION = "impression_count";
    public static final String JSON_KEY_GET_TASK_IS_CLICK = "isclick";
    public static final String JSON_KEY_GET_TASK_IS_VALID_CLICK = "isvalidclick";
    public static final String JSON_KEY_GET_TASK_CLICK_POINT = "CIPoint";
    public static final String JSON_KEY_GET_TASK_SUCCESS_CLICK = "click_count";
    /**
     * totalSpinPoint and currSpinPoint differ from SpinPoint in the set keys below. All three are
     * distinct keys.
     */
    public static final String JSON_KEY_GET_TASK_TOTAL_SPIN = "totalSpinPoint";
    public static final String JSON_KEY_GET_TASK_CURRENT_SPIN = "currSpinPoint";

    //SET TASK IMPRESSION / CLICK
    public static final String JSON_KEY_SET_IMP_USER_ID = "u_tkn";
    /**
     * The impression and click keys share the same strings: u_tkn, t_i_d and date_to_count.
     */
    public static final String JSON_KEY_SET_IMP_ADS_ID = "t_i_d";
    public static final String JSON_KEY_SET_IMP_DATE = "date_to_count";
    public static final String JSON_KEY_SET_CLICK_USER_ID = "u_tkn";
    public static final String JSON_KEY_SET_CLICK_ADS_ID = "t_i_d";
    public static final String JSON_KEY_SET_CLICK_FLAG = "fg_rtn";
    public static final String JSON_KEY_SET_CLICK_COUNT_IS_AD_BLOCK = "isAdBlock";
    public static final String JSON_KEY_SET_CLICK_DATE = "date_to_count";
    /**
     * pg_nm is also the value of JSON_KEY_PAYTM_PACKAGE_NAME.
     */
    public static final String JSON_KEY_SET_FLAG_INSTALL = "fg_in";
    public static final String JSON_KEY_SET_APP_NAME = "ap_nm";
    public static final String JSON_KEY_SET_APP_PACKAGE = "pg_nm";
    public static final String JSON_KEY_SET_SPIN_POINT = "SpinPoint";

    //SET_ADDS_BLOCK
    public static final String JSON_KEY_SET_ADS_BLOCK_FLAG = "adBlockFlag";


    //PAYTM
    public static final String JSON_KEY_PAYTM_USER_ID = "u_tkn";
    public static final String JSON_KEY_PAYTM_AMOUNT = "u_rc_amt";
    public static final String JSON_KEY_PAYTM_MOBILE = "u_rc_mb";
    public static final String JSON_KEY_PAYTM_QR = "u_rc_qr";
    public static final String JSON_KEY_PAYTM_FLAG = "py_flg";
    /**
     * The Paytm date key is dt_ct, not date_to_count.
     */
    public static final String JSON_KEY_PAYTM_DATE = "dt_ct";
    public static final String JSON_KEY_PAYTM_VERSION = "ap_vrs";
    public static final String JSON_KEY_PAYTM_PACKAGE_NAME = "pg_nm";

    //Ads id
    public static final String JSON_KEY_ADS_ARRAY = "adsid";
    public static final String JSON_KEY_ADS_UNIT_ID = "adid";
    public static final String JSON_KEY_ADS_ADMOB_BANNER = "banner";
    public static final String JSON_KEY_ADS_ADMOB_INTERS = "inter";

    //DATE
    public static final String JSON_KEY_DATE_ACCOUNT_ID = "u_tkn";
    /**
     * u_dv_id is also the registration device-id key.
     */
    public static final String JSON_KEY_DATE_DEVICE_ID = "u_dv_id";
    public static final String JSON_KEY_DATE_CURRENT = "currentdate";

    //WALLET INFO
    public static final String JSON_KEY_WALLET_USER_ID = "u_tkn";
    public static final String JSON_KEY_WALLET_MIN_AMOUNT = "min_amount";
    /**
     * Two separate totals are kept: total_amount in rupees and total_amount_point in points. There
     * are also two minimums, min_amount and min_amount_paypal.
     */
    public static final String JSON_KEY_WALLET_AMOUNT_RUPEES = "total_amount";
    public static final String JSON_KEY_WALLET_AMOUNT_POINT = "total_amount_point";
    public static final String JSON_KEY_WALLET_MIN_AMOUNT_PAYPAL = "min_amount_paypal";

    //REQUEST AMOUNT
    public static final String JSON_KEY_RRA_USER_ID = "u_tkn";
    public static final String JSON_KEY_RRA_AMOUNT = "amount";

    //SPIN WIN
    public static final int MIN_NUMBER = 1;
    /**
     * These bound the spin value. If both ends are inclusive there are eight outcomes, so moving
     * either bound changes that count.
     */
    public static final int MAX_NUMBER = 8;

    //help
    public static final String JSON_KEY_HELP_CONTENT = "content";


    //Register Json Key
    public static final String JSON_KEY_REG_NAME = "u_nm";
    public static final String JSON_KEY_REG_PASSWORD = "u_pw";
    public static final String JSON_KEY_REG_REFERRAL_CODE = "u_rf_cd";
    public static final String JSON_KEY_REG_MOBILE = "u_mb";
    public static final String JSON_KEY_REG_EMAIL = "u_eml";
    /**
     * u_dv_im and u_dv_id are two distinct device keys.
     */
    public static final String JSON_KEY_REG_IMEI1 = "u_dv_im";
    public static final String JSON_KEY_REG_DEVICE_ID = "u_dv_id";
    public static final String JSON_KEY_REG_FCM_TOKEN = "f_tkn";
    public static final String JSON_KEY_REG_VERSION = "u_vrs";
    /**
     * token is also the value of JSON_KEY_LOGIN_TOKEN.
     */
    public static final String JSON_KEY_REG_TOKEN = "token";


    /**
     * u_rfr is a different key from the registration referral key u_rf_cd, and one cannot stand in
     * for the other.
     */
    public static final String JSON_KEY_REFERRAL_CODE = "u_rfr";
}
