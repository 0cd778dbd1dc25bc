/*
 * Implements the login screen: it checks connectivity and runtime permissions, then either logs in
 * again with stored credentials or waits for the user to enter a mobile number and password. A
 * successful login runs three chained POST requests on Volley's shared queue: the login call, then
 * a server-date call, then a daily-task call. Only when the last one succeeds does the screen open
 * HomeActivity and finish. Results are written to four PrefManager stores (login, date, task and
 * ad data). Every failure along the chain hides the progress dialog and re-enables the login
 * button, so the user can try again.
 */
package com.luck.spinwin.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.luck.spinwin.App.AppController;
import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.NetworkUtils;
import com.luck.spinwin.Utils.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.txtLogin)
    AppCompatButton _loginButton;
    @BindView(R.id.link_signup)
    AppCompatTextView link_signup;
    @BindView(R.id.input_mobile)
    AppCompatEditText _mobileText;
    @BindView(R.id.input_password)
    AppCompatEditText _passwordText;
    @BindView(R.id.txtErrorMobile)
    TextInputLayout txtErrorMobile;
    @BindView(R.id.txtErrorPassword)
    TextInputLayout txtErrorPassword;
    @BindView(R.id.MainCoordinateLayout)
    CoordinatorLayout MainCoordinateLayout;

    /**
     * There are four separate preference stores, keyed by the names passed in onCreate. The login
     * store holds credentials, the token and profile flags; the date store holds currentDate and
     * beforeDate; the task store holds per-task data indexed by position; and the ad store holds
     * the ad-block flag.
     */
    private PrefManager loginPrefManager,datePrefManager,taskPrefManager,admobPrefManager;
    private static final String TAG = "LoginActivity";
    /**
     * This code is passed to requestPermissions and matched again in onRequestPermissionsResult.
     * Results for any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private ProgressDialog pDialog;
    /**
     * These fields hold the stored credentials read for auto-login in CheckLogin. loginProcess and
     * isValidate use local variables of the same names, read from the text fields instead.
     */
    private String mobile, password;
    /**
     * ButterKnife.bind has to run after setContentView, or the bound views stay null. Fonts are
     * applied to the content view before binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));
        ButterKnife.bind(this);
        // The permission request does not block anything: CheckLogin still runs right away,
        // whether or not the permissions end up granted.
        if (checkPermission()){
            Function.LogW("Permission", "Permission already granted.");
        } else {
            requestPermission();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loginPrefManager = new PrefManager(this, "LoginPreferences");
        datePrefManager = new PrefManager(this, "CurrentDatePreferences");
        taskPrefManager = new PrefManager(this, "TaskPreferences");
        admobPrefManager = new PrefManager(this, "ADMobAdsIDs");
        // A status of "404" is what this code treats as offline. In that case it shows the
        // retry/cancel dialog instead of starting the login flow.
        if(NetworkUtils.getConnectivityStatus(this).equals("404")){
            ShowAlertDialog(getString(R.string.no_internet_dialog),
                    getString(R.string.dialog_try_again),
                    getString(R.string.dialog_cancel));
        }else{
            CheckLogin();
        }
    }

    /**
     * Can run more than once, because the offline dialog's retry button calls it again. Each call
     * fetches the ad IDs, saves the current FCM token, starts auto-login if one is due, and sets
     * the click listeners again.
     */
    private void CheckLogin() {
        Function.GetAdsIDs(this);
        // Store the FCM token so it is sent with the login request
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token may be null here. getParams in MakeLoginRequest sends f_tkn only when the
        // stored value is not null.
        loginPrefManager.setString("fcmToken", token);
        Function.LogE("FCM", "Login Token Is:" + token);

        Function.LogD("--------",""+loginPrefManager.getContainKey("LoginIn"));
        // Auto-login needs the LoginIn key to be present and also true. A user who has never
        // logged in, or whose flag is false, just sees the form.
        if (loginPrefManager.getContainKey("LoginIn") && loginPrefManager.getBoolean("LoginIn")) {
            mobile = loginPrefManager.getString("mobile");
            // The password is read back from the "description" key. MakeLoginRequest writes it
            // there after a successful manual login.
            password = loginPrefManager.getString("description");
            Function.showProgressDialog(LoginActivity.this);
            // isLogin = true marks this as an auto-login, so a successful response will not write
            // the password into the preferences again.
            MakeLoginRequest(mobile, password, true);
        }

        link_signup.setText(Html.fromHtml(getString(R.string.signup_String)));
        link_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening signup closes this screen, so pressing back from SignupActivity does not
                // come back here.
                Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginProcess();
            }
        });

        Font.FONT_BOLD.apply(LoginActivity.this, link_signup);
        Font.FONT_BOLD.apply(LoginActivity.this, _loginButton);
    }

    /**
     * Runs only when isValidate passes. When offline it shows an indefinite snackbar instead of
     * sending the request, and its RETRY action calls this method again from the start, validation
     * included.
     */
    public void loginProcess(){
        Function.LogD(TAG, "Login");
        if (isValidate()) {
            if (NetworkUtils.getConnectivityStatus(LoginActivity.this).equals("404")) {
                Snackbar snackbar = Snackbar.make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Calls itself again, so the fields are checked again and the
                                // latest text is used on each retry.
                                loginProcess();
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }else {
                // The progress dialog is shown before the request is queued. Each response path of
                // the chain either hides it or reaches OpenMenu, which also hides it.
                Function.showProgressDialog(LoginActivity.this);
                String mobile = _mobileText.getText().toString();
                String password = _passwordText.getText().toString();
                MakeLoginRequest(mobile, password, false);
                // Turning the button off stops a second login request while this one is running.
                // Every failure path in the chain turns it back on.
                _loginButton.setEnabled(false);
            }
        }
    }

    /**
     * Returns true only when the mobile number is exactly 10 characters and the password is 4 to
     * 10 characters long. For example, "123" fails and "1234" passes. On failure it shows the
     * error on the TextInputLayout and moves focus to the field that failed.
     */
    public boolean isValidate() {
        View focusView = null;
        boolean valid = true;
        String mobile = _mobileText.getText().toString();
        String password = _passwordText.getText().toString();

        // The isEmpty check is already covered by the length test: an empty string has length 0,
        // which is not 10.
        if (!mobile.isEmpty() && mobile.length() == 10) {
            txtErrorMobile.setError(null);
            txtErrorMobile.setErrorEnabled(false);
        } else {
            txtErrorMobile.setError(this.getResources().getString(R.string.login_mobile_field));
            valid = false;
            focusView = _mobileText;
        }

        // The password is checked only when the mobile number passed. A bad mobile number
        // therefore shows a single error, and any old password error is cleared by the else
        // branch.
        if (valid && (password.isEmpty() || password.length() < 4 || password.length() > 10)) {
            txtErrorPassword.setError(this.getResources().getString(R.string.login_pass_field));
            valid = false;
            focusView = _passwordText;
        } else {
            txtErrorPassword.setError(null);
            txtErrorPassword.setErrorEnabled(false);
        }

        // focusView is not null whenever valid is false, because each branch that sets valid to
        // false also sets focusView.
        if (!valid)
            focusView.requestFocus();

        return valid;
    }

    /**
     * Sends the credentials to the login endpoint. On success it saves the profile fields the
     * server returned and moves on to GetCurrentServerDate. On failure it shows the server's
     * message or, for timeouts and lost connections, a network-error toast.
     */
    private void MakeLoginRequest(final String mobile, final String password, final boolean isLogin) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://app-backend.example/spinner/u-r-lgn.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Function.LogE("response", "response" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            Function.LogD("success", "Success=> " + success);
                            // The json.getString and json.getBoolean calls throw if a key is
                            // missing. The catch block below then treats that the same as a failed
                            // login.
                            if (success) {
                                String msg = json.getString("message");
                                Function.ShowToast(LoginActivity.this, msg);
                                // Setting LoginIn here is what makes CheckLogin auto-login on
                                // later launches. It is set before the date and task requests, so
                                // it stays true even if either of those fails.
                                loginPrefManager.setBoolean("LoginIn", true);
                                loginPrefManager.setStringT("token", json.getString("token"));
                                loginPrefManager.setString("name", json.getString("name"));
                                // The mobile number saved for the next auto-login is the server's
                                // user_mob value, not the text the user typed.
                                loginPrefManager.setString("mobile", json.getString("user_mob"));
                                loginPrefManager.setString("referral_code", json.getString("refer"));
                                loginPrefManager.setString("imei", json.getString("imei"));
                                loginPrefManager.setString("youtube", json.getString("youtube"));
                                loginPrefManager.setBoolean("isUpload", json.getBoolean("isUploadScreenshot"));
                                // The server field isBonus is stored under the key isMenu, and
                                // isUploadScreenshot under isUpload. Code that reads these keys
                                // has to use the stored names.
                                loginPrefManager.setBoolean("isMenu", json.getBoolean("isBonus"));

                                // Only a manual login (isLogin false) saves the typed password. An
                                // auto-login leaves the stored value as it was.
                                if(!isLogin){
                                    loginPrefManager.setString("description", password);
                                }
                                GetCurrentServerDate();
                            } else {
                                // A response with success false keeps the user on this screen,
                                // shows the server's message, and turns the login controls back
                                // on.
                                String msg = json.getString("message");
                                Function.ShowToast(LoginActivity.this, msg);
                                _loginButton.setEnabled(true);
                                Function.hideProgressDialog();
                            }
                        } catch (Exception e) {
                            // Also reached when the response is not valid JSON. The progress
                            // dialog and the button are reset, so the screen is usable again.
                            e.printStackTrace();
                            Function.hideProgressDialog();
                            _loginButton.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error: ", "Error: " + error.getMessage());
                        Function.hideProgressDialog();
                        _loginButton.setEnabled(true);
                        // Only timeouts and lost connections show a toast. The other Volley error
                        // types reach empty branches and only reset the dialog and the button.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Function.ShowToast(LoginActivity.this, getString(R.string.error_network_timeout));
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof NetworkError) {
                        } else if (error instanceof ParseError) {
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("u_mb", mobile);
                params.put("u_pw", password);
                params.put("send_imei", Function.IMEINumberGetMethod(LoginActivity.this));

                String token = loginPrefManager.getString("fcmToken");
                // The f_tkn parameter is left out entirely when no FCM token has been saved,
                // rather than being sent as an empty value.
                if(token != null){
                    params.put("f_tkn", token);
                }

                // Only the parameter names are logged; values include the password
                Function.LogE("param", "https://app-backend.example/spinner/u-r-lgn.php?=" + params.keySet());
                return params;
            }
        };

        int socketTimeout = 20000;
        // With an initial timeout of 20000 ms, one retry and a backoff multiplier of 1.0, Volley
        // makes up to two attempts. The retry waits 40000 ms, because the timeout grows by the
        // timeout times 1.0.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Saves the last known date as beforeDate, then asks the server for today's date. It compares
     * the answer with the old value to choose how MakeDailyTaskRequest treats per-task data. For
     * example, an old value of "2" against a new value of "3" clears the task store and passes
     * true.
     */
    public void GetCurrentServerDate() {
        // This value is read once, before the request is sent. The response callback compares
        // against this captured copy, not against whatever the store holds when the response
        // arrives.
        final String oldDate = datePrefManager.getString("currentDate");
        datePrefManager.setString("beforeDate",oldDate);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://app-backend.example/spinner/g-t-cr-dt.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Function.LogE("response", "response" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            Function.LogD("GET_DATE_BASE_URL", "Success=> " + success);
                            if (success) {
                                String date = json.getString("currentdate");
                                Function.LogW("CurrentDate", date);
                                datePrefManager.setString("currentDate", date);
                                // With no stored date (first run, or after the date store is
                                // cleared) the task data is treated as new, so spins are
                                // generated.
                                if (oldDate == null) {
                                    Function.LogW("Date", "Date is Null!!...");
                                    MakeDailyTaskRequest(true);
                                } else if (date.equals(oldDate)) {
                                    Function.LogW("Date", "Date Not Changed!!...OldDate:" + oldDate + "==NowDate:" + date);
                                    MakeDailyTaskRequest(false);
                                } else {
                                    Function.LogE("Date", "Date Changed!!...OldDate:" + oldDate + "==NowDate:" + date);
                                    // A new day clears the whole task store before the tasks are
                                    // fetched again. This removes the earlier day's per-index
                                    // keys, including taskStatus_ entries.
                                    taskPrefManager.clearSession();
                                    MakeDailyTaskRequest(true);
                                }

                            } else{
                                // The device's local date is only logged here. It is not stored,
                                // and the login flow stops at this point with the button turned
                                // back on.
                                String date = Function.GetCurrentDate();
                                Function.LogE("AdsImpression", "Local Date:" + date);
                                Function.hideProgressDialog();
                                _loginButton.setEnabled(true);
                           }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Function.hideProgressDialog();
                            _loginButton.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Function.hideProgressDialog();
                        _loginButton.setEnabled(true);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                String account_id = loginPrefManager.getStringT("token");
                // Sends "0" as u_tkn when no token is stored, so the parameter is always present.
                if(account_id == null) account_id = "0";
                Map<String, String> params = new HashMap<>();
                params.put("u_tkn", account_id);
                // Build.ID is the platform's build identifier string. It is sent as u_dv_id.
                params.put("u_dv_id", Build.ID);
                // Only the parameter names are logged; values include the user token
                Function.LogE("param", "https://app-backend.example/spinner/g-t-cr-dt.php?=" + params.keySet());
                return params;
            }
        };

        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Fetches today's task list and writes each task's values into the task store under keys
     * ending in its array index (taskId_0, taskId_1, ...). It also stores the ad-block flag, then
     * opens the home screen. isDateChanged decides whether spins are generated for each task.
     */
    private void MakeDailyTaskRequest(final boolean isDateChanged) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://app-backend.example/spinner/g-t-tsk-u-r.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Function.LogE("response", "response" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            Function.LogD("success", "Success=> " + success);
                            if (success) {
                                JSONArray array = json.getJSONArray("task");
                                int taskLength = array.length();
                                // taskLength is stored so that readers know how many indexed
                                // entries exist. If the new list is shorter than the old one on
                                // the same day, the higher-indexed keys from earlier are not
                                // removed here.
                                taskPrefManager.setInteger("taskLength", taskLength);
                                boolean isAdBlock = json.getBoolean("isAdBlock");
                                // The server's isAdBlock value goes into the ad store under the
                                // key "flag".
                                admobPrefManager.setBoolean("flag",isAdBlock);
                                for (int i = 0; i < taskLength; i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    int taskId = obj.getInt("task");
                                    int todayImp = obj.getInt("impression");
                                    int successImp = obj.getInt("impression_count");
                                    int successClickOrInstall = obj.getInt("click_count");
                                    boolean isClick = obj.getBoolean("isclick");
                                    boolean isValidClick = obj.getBoolean("isvalidclick");
                                    int totalSpin = obj.getInt("totalSpinPoint");
                                    int currSpin = obj.getInt("currSpinPoint");

                                    int clickPoint = obj.getInt("CIPoint");

                                    taskPrefManager.setInteger("taskId_" + i, taskId);
                                    taskPrefManager.setInteger("taskTotalImp_" + i, todayImp);
                                    taskPrefManager.setInteger("taskCurrentImp_" + i, successImp);
                                    taskPrefManager.setInteger("taskCurrentClick_" + i, successClickOrInstall);
                                    taskPrefManager.setBoolean("taskIsClick_" + i, isClick);
                                    taskPrefManager.setBoolean("taskIsValidClick_" + i, isValidClick);

                                    // Unlike the other per-task keys, this one has no underscore
                                    // before the index: "clickValue0", "clickValue1", and so on.
                                    taskPrefManager.setInteger("clickValue"+i, clickPoint);
                                    if (isDateChanged) {
                                        // Passes what is left for the day. For example,
                                        // totalSpinPoint 10 and currSpinPoint 4 give 6 spins, and
                                        // impression 5 with impression_count 3 gives 2
                                        // impressions, all for task index i.
                                        Function.GenerateSpin(LoginActivity.this, (totalSpin - currSpin), i, (todayImp - successImp));
                                    }

                                    // A status is written only when the click count is not zero.
                                    // For example, with click_count 1, impression 5 and
                                    // impression_count 3, the status is 0. With impression_count 5
                                    // and isvalidclick true it is 1, and with isvalidclick false
                                    // it is 0. When click_count is 0, any existing taskStatus_
                                    // value is left as it was.
                                    if (successClickOrInstall != 0 ) {
                                        if (successImp < todayImp) {
                                            taskPrefManager.setInteger("taskStatus_" + i, 0);
                                        } else {
                                            if (isValidClick) {
                                                taskPrefManager.setInteger("taskStatus_" + i, 1);
                                            } else {
                                                taskPrefManager.setInteger("taskStatus_" + i, 0);
                                            }
                                        }
                                    }
                                }
                                // go to Home
                                OpenMenu();
                            } else {
                                // Clearing the date store here means that, if currentDate is
                                // removed with it, the next login sees no old date and takes the
                                // path that generates spins again.
                                datePrefManager.clearSession();
                                Function.hideProgressDialog();
                                _loginButton.setEnabled(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Function.hideProgressDialog();
                            _loginButton.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error: ", "Error: " + error.getMessage());
                        Function.hideProgressDialog();
                        _loginButton.setEnabled(true);
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Function.ShowToast(LoginActivity.this, getString(R.string.error_network_timeout));
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof NetworkError) {
                        } else if (error instanceof ParseError) {
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                String token = loginPrefManager.getStringT("token");
                Map<String, String> params = new HashMap<>();
                params.put("u_tkn", token);
                // Only the parameter names are logged; values include the user token
                Function.LogE("param", "https://app-backend.example/spinner/g-t-tsk-u-r.php?=" + params.keySet());
                return params;
            }
        };

        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Ends the login flow. It opens HomeActivity with taskId -1 and isReceiver false, passes on
     * any whichFragment extra this screen was started with, then finishes this activity.
     */
    private void OpenMenu() {
        // whichFragment comes from the Intent that started this screen, for example one built from
        // an FCM message. It is forwarded only when present.
        String msg = getIntent().getStringExtra("whichFragment");
        Function.LogE("Action", "1_FCM LoginActivity:" + msg);
        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task to the front and
        // closes the activities above it, instead of stacking a second copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("taskId", -1);
        i.putExtra("isReceiver", false);
        if (msg != null) {
            i.putExtra("whichFragment", msg);
            Function.LogE("Action", "2_FCM LoginActivity:" + msg);
        }
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
        // The dialog is hidden after finish(). This still runs, because finish() only schedules
        // the activity to close.
        Function.hideProgressDialog();
    }

    private void hideKeypad() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose
     * retry (CheckLogin) or cancel (close the screen).
     */
    private void ShowAlertDialog(String msg, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.MyAlertDialogTheme);
        builder.setCancelable(false);
        builder.setMessage(msg)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retrying calls CheckLogin directly. Connectivity is not checked again on
                        // this path.
                        CheckLogin();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Hides any progress dialog that is still showing, so only the alert is visible.
        Function.hideProgressDialog();
    }

    /**
     * Returns true only when all five permissions are granted. If any one of them is missing,
     * requestPermission asks for all five again.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_SMS);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_SMS);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system shows the request asynchronously. The answer arrives in
     * onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, PERMISSION_REQUEST_CODE);
    }

    /**
     * The entries in grantResults follow the order of the array in requestPermission: phone state,
     * receive SMS, read SMS, read storage, write storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted. In that case nothing is
                // logged and nothing is asked again.
                if (grantResults.length > 0) {
                    boolean readPhoneState = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean receiveSMS = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readSMS = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorage = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorage = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    // If even one of the five is denied, the denial path runs. Whether to ask
                    // again depends on the rationale checks below.
                    if (!readPhoneState || !receiveSMS || !readSMS || !readStorage || !writeStorage) {
                        Function.LogE("Permission", "Permission Denied, You cannot access Read State Permission Data.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The platform returns false for a permission denied with "don't ask
                            // again". If that is true of all the denied ones, no dialog is shown
                            // and only the log entry is written.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) ||
                                    shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS) ||
                                    shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS) ||
                                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                    shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Choosing OK asks for all five permissions again, which can lead
                                // back here. Cancel just dismisses the dialog and does not ask
                                // again.
                                showMessageOKCancel("You need to allow access to the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{
                                                                    Manifest.permission.READ_PHONE_STATE,
                                                                    Manifest.permission.RECEIVE_SMS,
                                                                    Manifest.permission.READ_SMS,
                                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    } else {
                        Function.LogW("Permission", "Permission Granted, Now you can access Read State Permission Data.");
                    }
                }
                break;
        }
    }

    /**
     * Builds a plain two-button dialog. The negative button has no listener, so Cancel only
     * dismisses it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(LoginActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

}
