/*
 * Static helpers shared by the screens: logging, toasts, one app-wide progress dialog, date and
 * text formatting, the planned spin values, AdMob banners and interstitials, and posting task
 * impressions and clicks through the shared Volley queue. State lives in static fields, namely the
 * dialog, the current task interstitial and three flags, and in preference files keyed by 0-based
 * task index, while callers pass 1-based task numbers. GetAdsIDs must have stored the ad unit ids
 * before any banner or interstitial reads them. SendRequestAdmobIntersAds should run before
 * ShowAdmobIntersAds; otherwise no interstitial exists and the next spin is simply allowed.
 * OpenTaskScreen resets the flags after sending any pending click.
 */
package com.luck.spinwin.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.luck.spinwin.Activity.TaskActivity;
import com.luck.spinwin.App.AppController;
import com.luck.spinwin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Function {

    /**
     * A show of the task's interstitial was asked for before it had loaded; it shows once loaded.
     */
    public static boolean isStart = false;
    /**
     * The user clicked the task's ad, its earn banner or its interstitial.
     */
    public static boolean isAdClicked = false;
    /**
     * The task's interstitial was shown.
     */
    public static boolean isLoaded = false;

    /**
     * At most one dialog is referenced at a time; showProgressDialog dismisses the previous one
     * before creating a new one.
     */
    private static ProgressDialog progressDialog;
    /**
     * The latest ad from SendRequestAdmobIntersAds; ShowAdmobIntersAds shows this one, and older
     * ads compare against it so they never show themselves.
     */
    private static InterstitialAd taskInterstitialAd;

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Context context) {
        // Without this step a second call would drop the reference to a dialog that is still
        // showing, and hideProgressDialog could no longer close it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so only hideProgressDialog closes it; a request whose listeners never
        // run would leave it up.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later hide call does nothing.
        progressDialog = null;
    }

    /**
     * Today in the server's currentdate format, yyyy-MM-dd.
     */
    public static String GetCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device locale, matching the server's
        // format.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * yyyy-MM-dd, with anything after it, to dd-MM-yyyy; text in another form comes back as it is.
     */
    public static String convertIndianDateFormat(String date) {
        try {
            // parse(String) reads from the start and ignores trailing text, so "yyyy-MM-dd
            // HH:mm:ss" input yields just the day; the default lenient parser rolls an
            // out-of-range month or day into the next one instead of failing.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String Capitalize(String text) {
        // Uppercases the first character and every character after whitespace and leaves the rest
        // as they are: "hello  wORLD" gives "Hello  WORLD"; "" gives "", and null throws
        // NullPointerException.
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Shakes a field that failed validation.
     */
    public static void AnimationWhenRequiredField(Context context, View view) {
        // Moves the view up to 12 px right and back; CycleInterpolator(4) repeats that four times
        // over 400 ms, 100 ms per shake.
        TranslateAnimation shake = new TranslateAnimation(0, 12, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }

    /**
     * The device id, or "" while READ_PHONE_STATE is not granted or the system withholds it.
     */
    public static String IMEINumberGetMethod(Context context) {
        // Checked first because getDeviceId throws SecurityException without the permission; the
        // catch below returns "" if the call throws anyway.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String GetDeviceID() {
        return Build.ID;
    }

    /**
     * An empty list gives 0, a null element throws on unboxing, and totals above Integer.MAX_VALUE
     * wrap to negative.
     */
    public static int sumOfElements(ArrayList<Integer> list) {
        int sum = 0;
        for (int value : list) {
            sum += value;
        }
        return sum;
    }

    /**
     * The server sends each real character of the token followed by three filler characters; this
     * keeps the first of every four.
     */
    public static String FourToOne(String value) {
        StringBuilder builder = new StringBuilder();
        // "aXXXbYYYc" gives "abc"; a final group shorter than four still gives its first
        // character, and "" gives "".
        for (int i = 0; i < value.length(); i += 4) {
            builder.append(value.charAt(i));
        }
        return builder.toString();
    }

    public static void MediaSound(Context context, MediaPlayer mediaPlayer) {
        // The sound plays only when SoundPref's "soundisOn" is true; the player is never stopped
        // here.
        if (new PrefManager(context, "SoundPref").getBoolean("soundisOn")) {
            mediaPlayer.start();
        }
    }

    /**
     * Stores the task's points still to win under "spinValue" + index and, under "spinSet" + index,
     * impRemaining random wheel values from MIN_NUMBER to MAX_NUMBER that add up to them.
     */
    public static void GenerateSpin(Context context, int pointRemaining, int index, int impRemaining) {
        PrefManager taskPrefManager = new PrefManager(context, "TaskPreferences");
        // The points are stored even when no spins are generated, so spinValue always reflects the
        // latest call.
        taskPrefManager.setInteger("spinValue" + index, pointRemaining);
        Random random = new Random();
        ArrayList<Integer> spins = new ArrayList<>();
        int rest = pointRemaining;
        for (int left = impRemaining; left > 0; left--) {
            // Each value leaves a rest that the spins after it can still make up.
            int low = Math.max(Constant.MIN_NUMBER, rest - (left - 1) * Constant.MAX_NUMBER);
            int high = Math.min(Constant.MAX_NUMBER, rest - (left - 1) * Constant.MIN_NUMBER);
            int value = low + random.nextInt(high - low + 1);
            spins.add(value);
            rest -= value;
        }
        // With impRemaining zero or negative the loop does nothing and spinSet is stored as null;
        // ShowAdmobIntersAds stores the same null once the last value is used.
        taskPrefManager.setString("spinSet" + index, spins.isEmpty() ? null : TextUtils.join(",", spins));
        LogW("GenerateSpin", "Task " + index + ": " + spins + " of " + pointRemaining);
    }

    public static void GetAdsIDs(Context context) {
        final PrefManager admobPrefManager = new PrefManager(context, "ADMobAdsIDs");
        // A GET with no parameters; errors are only logged, so previously stored ids stay in use.
        StringRequest strReq = new StringRequest(Request.Method.GET, Constant.GET_ADS_ID_BASE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogE("response", "response" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // On success the banner and interstitial ids are stored, plus each
                            // task's id as "adid" + i with the count in "adsLEngth"; a parse
                            // failure partway keeps the entries already written.
                            if (json.getBoolean("success")) {
                                admobPrefManager.setString("ADMOBbannerAds", json.getString("banner"));
                                admobPrefManager.setString("ADMOBIntersAds", json.getString("inter"));
                                JSONArray array = json.getJSONArray("adsid");
                                admobPrefManager.setInteger("adsLEngth", array.length());
                                for (int i = 0; i < array.length(); i++) {
                                    admobPrefManager.setString("adid" + i, array.getJSONObject(i).getString("adid"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error: ", "Error: " + error.getMessage());
                    }
                });
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    public static void CommonAdmobBannerAds(Context context, RelativeLayout layout) {
        AddBanner(context, layout, new PrefManager(context, "ADMobAdsIDs").getString("ADMOBbannerAds"), null);
    }

    /**
     * The task's own banner: a click on it counts as the task's ad click.
     */
    public static void BannerAdsForEarn(final Context context, final int taskNo, RelativeLayout layout) {
        // taskNo is 1-based, so task 1 reads "adid0", the first entry stored by GetAdsIDs.
        AddBanner(context, layout, new PrefManager(context, "ADMobAdsIDs").getString("adid" + (taskNo - 1)), new AdListener() {
            @Override
            public void onAdLeftApplication() {
                TaskAdClicked(context, taskNo);
            }
        });
    }

    /**
     * The unit id is set before loadAd, which requires it; the listener may be null for plain
     * banners.
     */
    private static void AddBanner(Context context, RelativeLayout layout, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * For an install task, also lets PackageReceiver claim the next install for this task.
     */
    private static void TaskAdClicked(Context context, int taskNo) {
        // Always set, but only OpenTaskScreen sends it as a click, and only for a click task;
        // otherwise the 0-based task index and the value 555 go to InstallPref, and a later
        // install is tied to that task.
        isAdClicked = true;
        if (!new PrefManager(context, "TaskPreferences").getBoolean("taskIsClick_" + (taskNo - 1))) {
            PrefManager installPrefManager = new PrefManager(context, "InstallPref");
            installPrefManager.setInteger("installTaskId", taskNo - 1);
            installPrefManager.setInteger("installIsAllow", 555);
        }
    }

    public static void CommonShowAdmobInters(Activity activity) {
        // A fresh ad per call that shows as soon as it loads and is not reloaded, so each call
        // shows at most once.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(new PrefManager(activity, "ADMobAdsIDs").getString("ADMOBIntersAds"));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the task's interstitial. Closing it lets the next spin start and loads it again.
     */
    public static void SendRequestAdmobIntersAds(final Context context, final int taskNo) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        taskInterstitialAd = interstitialAd;
        interstitialAd.setAdUnitId(new PrefManager(context, "ADMobAdsIDs").getString("adid" + (taskNo - 1)));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A load shows the ad only when a show was already asked for and this is still the
                // current task ad; otherwise it waits loaded for ShowAdmobIntersAds.
                if (isStart && interstitialAd == taskInterstitialAd) {
                    isStart = false;
                    isLoaded = true;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Closing allows the next spin and reloads the same ad, so it is ready for the
                // next win.
                TaskActivity.isSpinStart = true;
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                TaskAdClicked(context, taskNo);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * After a win, takes the won value off the front of spins, stores the rest and sends the
     * impression; then shows the task's interstitial, whose close lets the next spin start.
     */
    public static void ShowAdmobIntersAds(Activity activity, int taskNo, ArrayList<Integer> spins, boolean isClickTime, int point) {
        // isClickTime skips using up a value and sending an impression, so only a real win
        // consumes a spin; spins must then be non-empty or remove(0) throws
        // IndexOutOfBoundsException.
        if (!isClickTime) {
            spins.remove(0);
            // For spins [7, 9, 9] a win stores "9,9"; after the last value the key is set to null.
            new PrefManager(activity, "TaskPreferences").setString("spinSet" + (taskNo - 1), spins.isEmpty() ? null : TextUtils.join(",", spins));
            // The application context is passed because the activity may be finished before the
            // response arrives, and the callbacks use the context for preferences and toasts.
            SendTaskRequest(activity.getApplicationContext(), Constant.SET_IMPRESSION_BASE_URL, taskNo, "SpinPoint", String.valueOf(point));
        }
        // No task ad was created, so the spin is unlocked at once; a loaded ad shows now;
        // otherwise isStart makes onAdLoaded show it later.
        if (taskInterstitialAd == null) {
            TaskActivity.isSpinStart = true;
        } else if (taskInterstitialAd.isLoaded()) {
            isLoaded = true;
            taskInterstitialAd.show();
        } else {
            isStart = true;
        }
    }

    /**
     * Called when the task screen comes back: sends the click the user made on a click task's
     * ad, then reopens the task screen so it reads the task afresh.
     */
    public static void OpenTaskScreen(Activity activity, int taskNo) {
        // Both conditions are required: a click on an install task's ad sets isAdClicked but is
        // claimed through the install path instead.
        if (isAdClicked && new PrefManager(activity, "TaskPreferences").getBoolean("taskIsClick_" + (taskNo - 1))) {
            // The stored "flag" is sent as the text "true" or "false".
            String isAdBlock = String.valueOf(new PrefManager(activity, "ADMobAdsIDs").getBoolean("flag"));
            SendTaskRequest(activity.getApplicationContext(), Constant.SET_CLICK_BASE_URL, taskNo, "fg_rtn", "1", "isAdBlock", isAdBlock);
        }
        // Cleared after sending so a single ad click is not counted again when the screen comes
        // back a second time.
        isAdClicked = false;
        isLoaded = false;
        isStart = false;
        Intent intent = new Intent(activity, TaskActivity.class);
        // TaskActivity takes the 0-based index, one less than the task number used here.
        intent.putExtra("taskId", taskNo - 1);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Sends an impression, or a click or install, for the task; its success counts it in
     * "taskCurrentImp_" or "taskCurrentClick_", and a click or install also marks the task done.
     */
    public static void SendTaskRequest(final Context context, final String url, final int taskNo, final String... extra) {
        final PrefManager taskPrefManager = new PrefManager(context, "TaskPreferences");
        // The URL alone decides click versus impression; any other URL counts as an impression.
        final boolean isClick = url.equals(Constant.SET_CLICK_BASE_URL);
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogE("response", "response" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getBoolean("success")) {
                                // The counter rises only when the server reports success, so
                                // failed or lost requests are not counted locally; for taskNo 3
                                // the key is "taskCurrentImp_2" or "taskCurrentClick_2".
                                String key = (isClick ? "taskCurrentClick_" : "taskCurrentImp_") + (taskNo - 1);
                                taskPrefManager.setInteger(key, taskPrefManager.getInteger(key) + 1);
                                if (isClick) {
                                    taskPrefManager.setInteger("taskStatus_" + (taskNo - 1), 1);
                                    ShowToast(context, json.getString("message"));
                                }
                            } else {
                                ShowToast(context, json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error: ", "Error: " + error.getMessage());
                        // Every error type shows the network toast, unlike HomeActivity, which
                        // toasts only timeouts and lost connections.
                        ShowToast(context, context.getString(R.string.error_network_timeout));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("u_tkn", new PrefManager(context, "LoginPreferences").getStringT("token"));
                params.put("t_i_d", String.valueOf(taskNo));
                params.put("date_to_count", new PrefManager(context, "CurrentDatePreferences").getString("currentDate"));
                // extra is read as name/value pairs, such as "fg_rtn", "1", "isAdBlock", "false";
                // an unpaired last name is ignored, and a pair with a name already used overwrites
                // that value.
                for (int i = 0; i + 1 < extra.length; i += 2) {
                    params.put(extra[i], extra[i + 1]);
                }
                LogE("param", url + "=" + params.keySet());
                return params;
            }
        };
        // 20 s timeout with one retry, whose timeout Volley raises to 40 s under multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
