/*
 * Registers a new account and then primes local state before opening the home screen. The sign-up
 * button runs signupProcess, which validates the form with isValidate, checks connectivity and
 * posts the fields with MakeSignUpRequest. A successful reply is stored in the "LoginPreferences"
 * store and chains into GetCurrentServerDate, which compares the server date with the stored one
 * and calls MakeDailyTaskRequest; that reply fills the "TaskPreferences" store before OpenMenu
 * starts HomeActivity. The three requests run one after another through callbacks, and the
 * progress dialog shown at the start stays up until OpenMenu or a failure path hides it.
 */
package com.luck.spinwin.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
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

public class SignupActivity extends AppCompatActivity {
    private static final String TAG = "SignupActivity";

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.MainCoordinateLayout)
    CoordinatorLayout MainCoordinateLayout;
    @BindView(R.id.input_name)
    EditText _nameText;
    @BindView(R.id.input_mobile)
    EditText _mobileText;
    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.input_referral)
    EditText _input_referral;
    @BindView(R.id.txtSignup)
    AppCompatButton _signupButton;
    @BindView(R.id.link_login)
    TextView link_login;
    @BindView(R.id.input_email)
    EditText input_email;
    /**
     * Each TextInputLayout wraps one input and shows that field's validation message.
     */
    @BindView(R.id.txtErrorUserName)
    TextInputLayout txtErrorUserName;
    @BindView(R.id.txtErrorMobile)
    TextInputLayout txtErrorMobile;
    @BindView(R.id.txtErrorPassword)
    TextInputLayout txtErrorPassword;
    @BindView(R.id.txtErrorReferral)
    TextInputLayout txtErrorReferral;
    @BindView(R.id.txtErrorEmail)
    TextInputLayout txtErrorEmail;

    /**
     * Four named stores: login data and token, the server date, per-task counters, and ads; the
     * sign-up chain writes to each of them.
     */
    private PrefManager loginPrefManager, datePrefManager, taskPrefManager, admobPrefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        Font.FONT_BALOO.applyAllView(this, this.findViewById(android.R.id.content));

        ButterKnife.bind(this);

        loginPrefManager = new PrefManager(getApplicationContext(), "LoginPreferences");
        datePrefManager = new PrefManager(getApplicationContext(), "CurrentDatePreferences");
        taskPrefManager = new PrefManager(getApplicationContext(), "TaskPreferences");
        admobPrefManager = new PrefManager(SignupActivity.this, "ADMobAdsIDs");

        // Keeps the keyboard closed when the screen opens, so the whole form is visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        link_login.setText(Html.fromHtml(getString(R.string.login_String)));
        link_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means back from the login screen does not return to this form.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        _signupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signupProcess();
            }
        });

        Font.FONT_BOLD.apply(this, link_login);
        Font.FONT_BOLD.apply(this, _signupButton);
    }

    public void signupProcess() {
        Function.LogD(TAG, "Signup");
        if (isValidate()) {
            // The connectivity helper's result is compared to the string "404", which is treated
            // as no connection.
            if (!NetworkUtils.getConnectivityStatus(SignupActivity.this).equals("404")) {
                Function.showProgressDialog(SignupActivity.this);
                // Name, referral code and mobile are trimmed before sending, and the name also
                // goes through Function.Capitalize; password and email are passed as typed.
                String name = Function.Capitalize(_nameText.getText().toString().trim());
                String referral_code = _input_referral.getText().toString().trim();
                String mobile = _mobileText.getText().toString().trim();
                String password = _passwordText.getText().toString();
                String email = input_email.getText().toString();
                MakeSignUpRequest(name, mobile, referral_code, password, email);
                // Disabling the button right after queueing keeps a second tap from posting
                // another sign-up while the chain runs; each failure path later re-enables it.
                _signupButton.setEnabled(false);
            } else {
                // Offline case: an indefinite Snackbar whose RETRY action re-runs signupProcess,
                // so validation and the connectivity check both happen again.
                Snackbar snackbar = Snackbar.make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        signupProcess();
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                // snackbar_text is the design library's id for the Snackbar message view,
                // recoloured here.
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }
    }

    /**
     * Checks fields in a fixed order, name, mobile, referral code, email, password, and stops at
     * the first failure: every later check is guarded by valid, so only one error shows and the
     * later fields have their errors cleared. Example: name "Al" fails the 3-character minimum, so
     * mobile is not tested and its error is cleared even if it is empty.
     */
    public boolean isValidate() {
        boolean valid = true;
        View focusView = null;
        String name = _nameText.getText().toString();
        String mobile = _mobileText.getText().toString();
        String referral_code = _input_referral.getText().toString();
        String password = _passwordText.getText().toString();
        String email = input_email.getText().toString().trim();
        // At least 3 characters, counted on the untrimmed text.
        if (name.isEmpty() || name.length() < 3) {
            txtErrorUserName.setError(getResources().getString(R.string.name_field));
            valid = false;
            focusView = _nameText;
            Function.AnimationWhenRequiredField(SignupActivity.this, _nameText);
        } else {
            txtErrorUserName.setError(null);
            txtErrorUserName.setErrorEnabled(false);
        }

        // Mobile must be exactly 10 characters; length is the only test applied here.
        if (valid && (mobile.isEmpty() || mobile.length() != 10)) {
            txtErrorMobile.setError(getResources().getString(R.string.login_mobile_field));
            valid = false;
            focusView = _mobileText;
            Function.AnimationWhenRequiredField(SignupActivity.this, _mobileText);
        } else {
            txtErrorMobile.setError(null);
            txtErrorMobile.setErrorEnabled(false);
        }

        // A referral code is required and must be exactly 5 characters; an empty field fails, so
        // sign-up cannot go ahead without one.
        if (valid && (referral_code.isEmpty() || referral_code.length() != 5)) {
            txtErrorReferral.setError(getResources().getString(R.string.referral_field));
            valid = false;
            focusView = _input_referral;
            Function.AnimationWhenRequiredField(SignupActivity.this, _input_referral);
        } else {
            txtErrorReferral.setError(null);
            txtErrorReferral.setErrorEnabled(false);
        }
        // Email is trimmed and then matched against Android's Patterns.EMAIL_ADDRESS pattern.
        if (valid && (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            txtErrorEmail.setError(getResources().getString(R.string.email_field));
            valid = false;
            focusView = input_email;
            Function.AnimationWhenRequiredField(SignupActivity.this, input_email);
        } else {
            txtErrorEmail.setError(null);
            txtErrorEmail.setErrorEnabled(false);
        }

        // Password length must be 4 to 10 inclusive; 3 or 11 characters fail.
        if (valid && (password.isEmpty() || password.length() < 4 || password.length() > 10)) {
            txtErrorPassword.setError(getResources().getString(R.string.login_pass_field));
            valid = false;
            focusView = _passwordText;
            Function.AnimationWhenRequiredField(SignupActivity.this, _passwordText);
        } else {
            txtErrorPassword.setError(null);
            txtErrorPassword.setErrorEnabled(false);
        }

        // Every failing branch sets focusView, so it is non-null whenever valid is false, and
        // focus moves to the one field that failed.
        if (!valid) {
            focusView.requestFocus();
        }
        return valid;
    }


    /**
     * Posts the form fields plus device identifiers as form parameters. Among replies Volley
     * delivers here, success is decided by the JSON "success" flag; on success the server's
     * profile fields are copied into LoginPreferences and the chain moves on to
     * GetCurrentServerDate. A missing key in the reply throws from getString or getBoolean and
     * lands in the catch, which hides the dialog and restores the button.
     */
    private void MakeSignUpRequest(final String name, final String mobile, final String ref_code, final String password, final String email) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/spinner/u-r-sgn.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    Function.LogD("success", "Success=> " + success);
                    if (success) {
                        String msg = json.getString("message");
                        Function.ShowToast(SignupActivity.this, msg);
                        loginPrefManager.setString("description", password);
                        loginPrefManager.setBoolean("LoginIn", true);
                        // The token uses setStringT, a different setter from the other fields; the
                        // later requests read it back with getStringT.
                        loginPrefManager.setStringT("token", json.getString("token"));
                        loginPrefManager.setString("name", json.getString("name"));
                        loginPrefManager.setString("mobile", json.getString("user_mob"));
                        loginPrefManager.setString("referral_code", json.getString("refer"));
                        loginPrefManager.setString("imei", json.getString("imei"));
                        loginPrefManager.setBoolean("isUpload", json.getBoolean("isUploadScreenshot"));
                        loginPrefManager.setBoolean("isMenu", json.getBoolean("isBonus"));
                        // The dialog is left showing on success; the following requests in the
                        // chain are responsible for hiding it.
                        GetCurrentServerDate();
                    } else {
                        String msg = json.getString("message");
                        Function.ShowToast(SignupActivity.this, msg);
                        Function.hideProgressDialog();
                        _signupButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Function.hideProgressDialog();
                    _signupButton.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideProgressDialog();
                _signupButton.setEnabled(true);
                // Only timeout and no-connection errors are reported to the user with a toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(SignupActivity.this, getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_nm", name);
                params.put("u_mb", mobile);
                params.put("u_rf_cd", ref_code);
                params.put("u_pw", password);
                params.put("u_eml", email);
                params.put("u_dv_im", Function.IMEINumberGetMethod(SignupActivity.this));
                params.put("u_dv_id", Function.GetDeviceID());
                params.put("u_vrs", String.valueOf(2));
                String fcmToken = loginPrefManager.getString("fcmToken");
                if (fcmToken != null)
                    params.put("f_tkn", fcmToken);
                // Only the parameter names are logged, not their values.
                Function.LogE("param", "https://api.example/spinner/u-r-sgn.php?=" + params.keySet());
                return params;
            }
        };
        // 20-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue under the tag "string_req", the tag used by all
        // three requests in this file.
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Asks the server for today's date and decides how MakeDailyTaskRequest treats the day: no
     * stored date, or a date different from the stored one, passes true so spin values are
     * regenerated; the same date passes false. Example: stored "currentDate" equals the reply's
     * "currentdate", so MakeDailyTaskRequest(false) runs and TaskPreferences is left as it is.
     */
    public void GetCurrentServerDate() {
        // OldDate is captured and copied to "beforeDate" before the request, so the listener
        // compares against the earlier value even though it writes the new currentDate before
        // comparing.
        final String OldDate = datePrefManager.getString("currentDate");
        datePrefManager.setString("beforeDate", OldDate);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/spinner/g-t-cr-dt.php?", new Response.Listener<String>() {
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
                        if (OldDate == null) {
                            Function.LogW("Date", "Date is Null!!...");
                            MakeDailyTaskRequest(true);
                        } else if (date.equals(OldDate)) {
                            Function.LogW("Date", "Date Not Changed!!...OldDate:" + OldDate + "==NowDate:" + date);
                            MakeDailyTaskRequest(false);
                        } else {
                            Function.LogE("Date", "Date Changed!!...OldDate:" + OldDate + "==NowDate:" + date);
                            // A changed day runs clearSession on the task store before the new
                            // day's values are written.
                            taskPrefManager.clearSession();
                            MakeDailyTaskRequest(true);
                        }
                    } else {
                        // A false "success" ends the chain here: the dialog is hidden and the
                        // button re-enabled, leaving the user on this screen.
                        String date = Function.GetCurrentDate();
                        Function.LogE("AdsImpression", "Local Date:" + date);
                        Function.hideProgressDialog();
                        _signupButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Function.hideProgressDialog();
                    _signupButton.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Function.hideProgressDialog();
                _signupButton.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A missing token falls back to "0" so the map never holds null; here u_dv_id
                // carries Build.ID, the system build label, while MakeSignUpRequest sends
                // Function.GetDeviceID() under the same key.
                String account_id = loginPrefManager.getStringT("token");
                if (account_id == null)
                    account_id = "0";
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_tkn", account_id);
                params.put("u_dv_id", Build.ID);

                Function.LogE("param", "https://api.example/spinner/g-t-cr-dt.php?=" + params.keySet());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Downloads the task list and mirrors it into TaskPreferences as indexed keys plus
     * "taskLength", and stores the reply's "isAdBlock" value in the ad store under "flag".
     * isDateChanged controls whether Function.GenerateSpin is called for each task with the points
     * and impressions still left for it.
     */
    private void MakeDailyTaskRequest(final boolean isDateChanged) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/spinner/g-t-tsk-u-r.php?", new Response.Listener<String>() {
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
                        // Each task at index i is stored under keys ending in i and "taskLength"
                        // gives the count; note "clickValue" has no underscore before the index,
                        // e.g. "clickValue0", unlike "taskId_0".
                        taskPrefManager.setInteger("taskLength", taskLength);
                        boolean isAdBlock = json.getBoolean("isAdBlock");
                        admobPrefManager.setBoolean("flag", isAdBlock);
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
                            taskPrefManager.setInteger("clickValue" + i, clickPoint);
                            if (isDateChanged) {
                                // Example: totalSpinPoint 50 and currSpinPoint 20 give 30 points
                                // remaining; impression 10 and impression_count 4 give 6
                                // impressions remaining, both passed with index i.
                                int pointRemaining = totalSpin - currSpin;
                                int impRemaining = todayImp - successImp;
                                Function.GenerateSpin(SignupActivity.this, pointRemaining, i, impRemaining);
                            }
                            // taskStatus_i is written only when click_count is non-zero: 0 while
                            // impressions are below the day's target, otherwise 1 if isvalidclick
                            // is true and 0 if not; with click_count 0 any stored status stays as
                            // it was. Example: impression 10, impression_count 10, click_count 1,
                            // isvalidclick true gives status 1.
                            if (successClickOrInstall != 0) {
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
                        // Reached only after the loop finishes; an exception on any task jumps to
                        // the catch instead, with the earlier tasks already written.
                        OpenMenu();
                    } else {
                        // On a false "success", clearSession runs on the date store, discarding
                        // the currentDate that GetCurrentServerDate just wrote.
                        datePrefManager.clearSession();
                        Function.hideProgressDialog();
                        _signupButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Function.hideProgressDialog();
                    _signupButton.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideProgressDialog();
                _signupButton.setEnabled(true);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(SignupActivity.this.getApplicationContext(), getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The token is read at send time; unlike GetCurrentServerDate there is no "0"
                // fallback in this map.
                params.put("u_tkn", loginPrefManager.getStringT("token"));
                Function.LogE("param", "param" + params.keySet());
                Function.LogE("param", "https://api.example/spinner/g-t-tsk-u-r.php?=" + params.keySet());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");

    }

    /**
     * Opens HomeActivity with taskId -1 and isReceiver false under CLEAR_TOP, finishes this
     * activity so back does not return to the form, and hides the progress dialog that stayed up
     * through all three requests.
     */
    private void OpenMenu() {
        Intent i = new Intent(SignupActivity.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("taskId", -1);
        i.putExtra("isReceiver", false);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
        Function.hideProgressDialog();
    }
}
