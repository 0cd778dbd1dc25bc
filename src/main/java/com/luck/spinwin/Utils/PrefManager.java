/*
 * Wraps one Android SharedPreferences file, chosen by name in the constructor, and offers typed
 * setters and getters keyed by the string constants declared here. Each instance holds the
 * preferences object and one editor taken from it, and every write goes through that editor
 * followed by an immediate commit. Reads return fixed defaults when a key is absent, so
 * getContainKey is the way to tell a missing entry from a stored value equal to the default.
 * getStringT differs from getString in that it passes a non-null stored value through
 * Function.FourToOne before returning it.
 */
package com.luck.spinwin.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;


    //multiple preferences
    public static final String LOGIN_PREF = "LoginPreferences";
    /**
     * Values like these are meant to be passed as provide_pref, where each distinct name opens its
     * own preferences file; the KEY_ and other constants further down name entries inside such
     * files.
     */
    public static final String TASK_PREF = "TaskPreferences";
    public static final String HINT_PREF = "HintSlider";
    public static final String SOUND_PREF = "SoundPref";
    public static final String INSTALL_PREF = "InstallPref";
    public static final String CURRENT_DATE_PREF = "CurrentDatePreferences";

    public static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";


    public static final String KEY_LOGIN_IN_PREFS = "LoginIn";
    public static final String KEY_LOGIN_NAME_PREFS = "name";
    public static final String KEY_LOGIN_MOBILE_PREFS = "mobile";
    public static final String KEY_LOGIN_PASSWORD_PREFS = "description";
    public static final String KEY_LOGIN_TOKEN_PREFS = "token";
    public static final String KEY_LOGIN_IMEI_PREFS = "imei";
    public static final String KEY_LOGIN_YOUTUBE_PREFS = "youtube";
    public static final String KEY_LOGIN_REFERRAL_PREFS = "referral_code";
    public static final String KEY_LOGIN_IS_UPLOAD_SCREENSHOT_PREF = "isUpload";
    public static final String KEY_LOGIN_IS_MENU_PREF = "isMenu";
    public static final String KEY_FCM_TOKEN_PREFS = "fcmToken";
    public static final String KEY_SOUND_IS_ON = "soundisOn";


    public static final String KEY_TASK_ID = "taskId_";
    public static final String KEY_TASK_STATUS = "taskStatus_";
    public static final String KEY_TASK_SPIN_VALUE = "spinValue";
    public static final String KEY_TASK_SPIN_SET = "spinSet";

    public static final String KEY_TASK_SUCCESS_CLICK = "taskCurrentClick_";
    public static final String KEY_TASK_SUCCESS_IMP = "taskCurrentImp_";
    public static final String KEY_TASK_TOTAL_IMP = "taskTotalImp_";

    public static final String KEY_TASK_IS_CLICK = "taskIsClick_";
    public static final String KEY_TASK_IS_VALID_CLICK = "taskIsValidClick_";
    public static final String KEY_TASK_CLICK_VALUE = "clickValue";
    public static final String KEY_TASK_LENGTH = "taskLength";

    public static final String ADS_ID_LENGTH_PREF = "adsLEngth";

    public static final String KEY_INSTALL_ADS_NUMBER = "isFirst";
    public static final String KEY_INSTALL_TASK_ID = "installTaskId";
    public static final String KEY_INSTALL_PCK_NAME = "pckName";
    public static final String KEY_INSTALL_APP_NAME = "appName";
    public static final String KEY_INSTALL_APP_IMAGE = "appImage";
    public static final String KEY_INSTALL_APP_LINK = "appLink";
    public static final String KEY_INSTALL_IS_ALLOW = "installIsAllow";



    public static final String KEY_CURRENT_DATE = "currentDate";
    public static final String KEY_BEFORE_DATE = "beforeDate";

    //Notification Pref
    public static final String NOTIFICATION_PREF = "NotificationPref";
    public static final String KEY_LATEST_NOTIFICATION = "latestNotification";
    public static final String KEY_OLD_NOTIFICATION = "oldNotification";
    public static final String KEY_TOTAL_NOTIFICATION = "totalNotification";

    //AdMob ads ids
    public static final String AdervertiseIdPREF = "ADMobAdsIDs";
    public static final String ADMOB_FLAG = "flag";
    public static final String ADMOB_BANNER_ADS_ID = "ADMOBbannerAds";
    public static final String ADMOB_INTERS_ADS_ID = "ADMOBIntersAds";


    /**
     * The editor is created once here and shared by every setter, which works because each setter
     * commits right after its put.
     */
    public PrefManager(Context context, String provide_pref) {
        this._context = context;
        // PRIVATE_MODE is 0, the same value as Context.MODE_PRIVATE, so the file is readable only
        // by this app.
        pref = _context.getSharedPreferences(provide_pref, PRIVATE_MODE);
        editor = pref.edit();
    }



    /**
     * Needed because the getters hide absence: getInteger returns -1 both for a missing key and
     * for a stored -1.
     */
    public boolean getContainKey(String user_key) {
        return pref.contains(user_key);
    }

    public void setString(String user_key, String user_value) {
        editor.putString(user_key, user_value);
        // commit writes synchronously and returns a success flag, which is ignored here, so a
        // failed write goes unnoticed by callers.
        editor.commit();
    }


    public void setStringSet(String user_key, Set<String> user_value) {
        editor.putStringSet(user_key, user_value);
        editor.commit();
    }

    /**
     * The Integer parameter is unboxed by putInt, so passing null throws a NullPointerException.
     */
    public void setInteger(String user_key, Integer user_value) {
        editor.putInt(user_key, user_value);
        editor.commit();
    }

    public void setBoolean(String user_key, boolean user_value) {
        editor.putBoolean(user_key, user_value);
        editor.commit();
    }

    public void setFloat(String user_key, float user_value) {
        editor.putFloat(user_key, user_value);
        editor.commit();
    }

    public String getString(String user_key) {
        // Absent key yields null, so callers must null-check before use.
        return pref.getString(user_key, null);
    }

    public Set<String> getStringSet(String user_key) {
        return pref.getStringSet(user_key, null);
    }


    public int getInteger(String user_key) {
        // -1 is the default for a missing key, so a real -1 cannot be told apart without
        // getContainKey.
        return pref.getInt(user_key, -1);
    }


    public boolean getBoolean(String user_key) {
        // Defaults to true, meaning an unset flag reads as on.
        return pref.getBoolean(user_key, true);
    }

    public float getFloat(String user_key) {
        return pref.getFloat(user_key, -1);
    }


    /**
     * Removes every entry in this one preferences file only; files opened under other names are
     * untouched.
     */
    public void clearSession() {
        editor.clear();
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Stays true until setFirstTimeLaunch(false) has been committed, or again after
        // clearSession wipes the file.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }


    public void setStringT(String user_key, String user_value) {

        // Stored exactly as given; no transformation happens on this write path.
        editor.putString(user_key, user_value);

        editor.commit();
    }

    public String getStringT(String user_key) {
        String primaryValue=pref.getString(user_key,null);

        // The null check keeps FourToOne from receiving null, so a missing key still comes back as
        // null.
        if(primaryValue!=null){
            primaryValue=Function.FourToOne(primaryValue);
        }

        return primaryValue;
    }


}
