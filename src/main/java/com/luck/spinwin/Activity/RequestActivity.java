/*
 * Lets the user pick Paytm or PayPal as a payout method, enter a phone number or email and an
 * amount, check that amount against the loaded wallet points and the method's required amount, and
 * POST a payout request. On start, ShowLayoutProcess reads the login token through ShowMainLayout
 * and starts a chain: MakeRechargeRequestAmount always goes on to WalletProcess, and
 * MakeWalletRequest fills in the balance and both required amounts. The submit button runs
 * isValidate and then MakePaytmRequest, which clears the form and runs the load chain again after
 * any readable answer. The field whichLayout records the visible screen and drives both validation
 * and the back button.
 */
package com.luck.spinwin.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * whichLayout is 0 before any screen is chosen, 1 for the method chooser, 2 for the Paytm form and
 * 3 for the PayPal form; SwitchLayout sets it and onBackPressed reads it.
 */
public class RequestActivity extends AppCompatActivity {
    //Views,layout
    private ImageView imgBack, imgPaytm, imgPaypal, imgSelectedMethod;
    private TextView txtToolbarTitle, txtWalletPoint, txtTotalPoint, txtTotalRupees, txtSubmit;
    private TextInputLayout txtErrorNumber, txtErrorAmount;
    private EditText input_number, input_amount;
    private TextView txtKYCMsg;
    private Dialog customDialog;
    private AVLoadingIndicatorView imgLoading;
    private LinearLayout layoutMethod, layoutRequest;
    private RelativeLayout bannerTopLayout, bannerBottomLayout;

    //Variable
    private int whichLayout = 0;
    /**
     * Shown only as rupees; it is filled from "total_amount" when the wallet answer has success
     * true, and otherwise keeps its last value.
     */
    private double wallet_amount_rupees = 0;
    /**
     * The point balance that isValidate compares the entered amount with, loaded from
     * "total_amount_point".
     */
    private int wallet_amount_point = 0;
    /**
     * Set from "amount" when the last-request answer succeeds, and set to 0 when success is false;
     * a parse failure leaves the previous value.
     */
    private double lastRechargeRequestAmount = 0;
    /**
     * Exact amounts that isValidate requires for Paytm and PayPal; both start at 0 and ClearData
     * sets them back to 0, and while they are 0 no amount can pass, because 0 fails as empty and
     * any other value differs from 0.
     */
    private int min_amount = 0, min_amount_paypal = 0;

    //Value
    private String rechargeNumber = "", rechargeAmount = "";
    /**
     * 'P' for Paytm or 'F' for PayPal, set by SwitchLayout; MakePaytmRequest uses it to pick
     * py_flg, and before any method is chosen it holds the default char, so neither branch adds
     * py_flg or u_rc_mb.
     */
    private char requestOption;

    //PrefManager
    private PrefManager loginPrefManager, datePrefManager;
    /**
     * Null until ShowMainLayout reads the "token" preference; every request's getParams sends it
     * under u_tkn.
     */
    private String UserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        // Applies the font to every view under the content root once the layout is inflated,
        // before single views get their own fonts at the end of onCreate.
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));
        // Two separate preference files: the login one supplies the token and the date one
        // supplies "currentDate" for the payout request.
        loginPrefManager = new PrefManager(this, "LoginPreferences");
        datePrefManager = new PrefManager(this, "CurrentDatePreferences");

        bannerTopLayout = findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = findViewById(R.id.bannerBottomLayout);
        // The same banner ad helper fills both the top and the bottom banner containers.
        Function.CommonAdmobBannerAds(this, bannerTopLayout);
        Function.CommonAdmobBannerAds(this, bannerBottomLayout);

        txtErrorNumber = findViewById(R.id.txtErrorNumber);
        txtErrorAmount = findViewById(R.id.txtErrorAmount);

        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getString(R.string.request_paytm_bal));

        txtWalletPoint = findViewById(R.id.txtWalletPoint);
        txtTotalPoint = findViewById(R.id.txtTotalPoint);
        txtTotalRupees = findViewById(R.id.txtTotalRupees);

        layoutMethod = findViewById(R.id.layoutMethod);
        layoutRequest = findViewById(R.id.layoutRequest);

        imgPaytm = findViewById(R.id.imgPaytm);
        imgPaypal = findViewById(R.id.imgPaypal);
        imgSelectedMethod = findViewById(R.id.imgSelectedMethod);

        input_number = findViewById(R.id.input_number);
        input_amount = findViewById(R.id.input_amount);

        txtSubmit = findViewById(R.id.txtSubmit);
        txtKYCMsg = findViewById(R.id.txtKYCMsg);

        // Runs only after every view has been found, because SwitchLayout clears both inputs,
        // toggles visibility and sets the Paytm and PayPal click listeners on those views.
        SwitchLayout(1);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks the icon to 80% and grows it back, and goes back only in the end action
                // of the second animation, so the action waits for both animations to finish.
                imgBack.animate().scaleX(0.8f).scaleY(0.8f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        imgBack.animate().scaleX(1f).scaleY(1f).withEndAction(new Runnable() {
                            @Override
                            public void run() {

                                onBackPressed();

                            }
                        });
                    }
                });
            }
        });

        Font.FONT_BOLD1.apply(this, txtToolbarTitle);
        Font.FONT_BOLD1.apply(this, txtWalletPoint);

        // Starts the loading chain only when a connection is found; offline, a retry snackbar
        // stays until the user taps it.
        ShowLayoutProcess();

    }

    /**
     * Number 1 shows the method chooser, 2 the Paytm form and 3 the PayPal form; every call clears
     * both inputs and enables submit again. Any other number hides the chooser and shows the
     * request layout but leaves whichLayout, the hint and requestOption unchanged.
     */
    private void SwitchLayout(int numLayout) {
        input_number.getText().clear();
        input_amount.getText().clear();

        txtSubmit.setEnabled(true);

        if (numLayout == 1) {
            whichLayout = 1;
            layoutMethod.setVisibility(View.VISIBLE);
            layoutRequest.setVisibility(View.GONE);
            txtKYCMsg.setVisibility(View.GONE);

            // These listeners are set again each time the chooser is shown; setOnClickListener
            // replaces the previous one, so a click never fires twice.
            imgPaytm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPaytm.animate().scaleX(0.8f).scaleY(0.8f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            imgPaytm.animate().scaleX(1f).scaleY(1f).withEndAction(new Runnable() {
                                @Override
                                public void run() {

                                    SwitchLayout(2);

                                }
                            });
                        }
                    });
                }
            });

            imgPaypal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imgPaypal.animate().scaleX(0.8f).scaleY(0.8f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            imgPaypal.animate().scaleX(1f).scaleY(1f).withEndAction(new Runnable() {
                                @Override
                                public void run() {

                                    SwitchLayout(3);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            layoutMethod.setVisibility(View.GONE);
            layoutRequest.setVisibility(View.VISIBLE);

            if (numLayout == 2) {
                whichLayout = 2;
                imgSelectedMethod.setImageResource(R.drawable.paytm);
                input_number.setHint(R.string.paytm_number);
                // Digits-only input for Paytm; isValidate also needs exactly 10 characters.
                input_number.setInputType(InputType.TYPE_CLASS_NUMBER);
                requestOption = 'P';
                // The KYC message appears only on the Paytm form; layouts 1 and 3 hide it.
                txtKYCMsg.setVisibility(View.VISIBLE);
            } else if (numLayout == 3) {
                whichLayout = 3;
                imgSelectedMethod.setImageResource(R.drawable.paypal);
                input_number.setHint(R.string.paypal_id);
                // PayPal takes an email-style text input, which isValidate checks with
                // Patterns.EMAIL_ADDRESS.
                input_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                requestOption = 'F';
                txtKYCMsg.setVisibility(View.GONE);
            }
        }
        // Plays the slide-in transition on every switch, including the first call from onCreate.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Treats the connectivity status "404" as offline; otherwise it opens the blocking wallet
     * loader before sending, and the wallet response or error closes it.
     */
    private void WalletProcess() {

        if (!NetworkUtils.getConnectivityStatus(RequestActivity.this).equals("404")) {
            showWalletProgressDialog();
            MakeWalletRequest();
        } else {
            // The indefinite snackbar stays until RETRY is tapped, and RETRY calls this method
            // again, so each offline retry shows a new snackbar.
            final Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletProcess();
                        }
                    });
            // Changing action button text color
            snackbar.setActionTextColor(Color.RED);

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Uses the shared progress dialog from Function, which the response and error listeners of
     * MakeRechargeRequestAmount close.
     */
    private void LastRechargeRequestProcess() {

        if (!NetworkUtils.getConnectivityStatus(RequestActivity.this).equals("404")) {
            Function.showProgressDialog(RequestActivity.this);
            MakeRechargeRequestAmount();
        } else {
            final Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LastRechargeRequestProcess();
                        }
                    });
            // Changing action button text color
            snackbar.setActionTextColor(Color.RED);

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Submit is disabled before sending so the button cannot queue a second request. It is enabled
     * again by the error listener, by the failure branch, by an answer that can't be read, or by
     * the wallet response after a success.
     */
    private void PaytmRequestProcess() {

        // Validation runs before the connectivity check, so field errors show even when offline.
        if (isValidate()) {

            Function.LogE("RechargeFragment", "isValidate Recharge Detail......");

            if (!NetworkUtils.getConnectivityStatus(RequestActivity.this).equals("404")) {
                Function.LogE("RechargeFragment", "Net Connection is ON..!");
                Function.showProgressDialog(RequestActivity.this);
                // Submit is disabled only when a request is actually sent; a failed validation or
                // no connection leaves it as it was.
                txtSubmit.setEnabled(false);
                MakePaytmRequest();
            } else {
                Function.LogE("RechargeFragment", "Net Connection is Off..!");
                final Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // RETRY starts a wallet reload and then validates again at once;
                                // because the wallet request is asynchronous, this validation uses
                                // the balance and minimums already held, not the reloaded ones.
                                WalletProcess();
                                PaytmRequestProcess();
                            }
                        });
                // Changing action button text color
                snackbar.setActionTextColor(Color.RED);

                // Changing message text color
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }

        }
    }

    /**
     * Only this path reaches ShowMainLayout, so the token is read and the submit listener is set
     * by this code only once a connection was found.
     */
    private void ShowLayoutProcess() {

        if (!NetworkUtils.getConnectivityStatus(RequestActivity.this).equals("404")) {
            ShowMainLayout();
        } else {
            final Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowLayoutProcess();
                        }
                    });
            // Changing action button text color
            snackbar.setActionTextColor(Color.RED);

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }

    }

    /**
     * Posts only u_tkn. When success is true it stores the balance and both required amounts and
     * shows them. When success is false it shows the values already held, which are 0 on first
     * load.
     */
    private void MakeWalletRequest() {
        //Make a request
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/spinner/g-t-amt-u-r.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response);
                hideWalletProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);

                    boolean success = json.getBoolean("success");
                    Function.LogD("success", "Success=> " + success);

                    if (success) {

                        // getDouble and getInt throw if a key is missing, and the catch below then
                        // skips both the display update and re-enabling submit.
                        wallet_amount_rupees = json.getDouble("total_amount");
                        wallet_amount_point = json.getInt("total_amount_point");

                        min_amount = json.getInt("min_amount");
                        min_amount_paypal = json.getInt("min_amount_paypal");

                        txtWalletPoint.setText(String.valueOf(wallet_amount_point));
                        txtTotalPoint.setText(String.valueOf(wallet_amount_point));
                        // The rupee string resource followed by the double as text, so a balance
                        // of 12.5 appears as the prefix then "12.5".
                        txtTotalRupees.setText(getString(R.string.rupee) + String.valueOf(wallet_amount_rupees));


                    } else {

                        txtWalletPoint.setText(String.valueOf(wallet_amount_point));
                        txtTotalPoint.setText(String.valueOf(wallet_amount_point));
                        txtTotalRupees.setText(getString(R.string.rupee) + String.valueOf(wallet_amount_rupees));

                    }

                    // Runs for both success values, which is how submit comes back after a payout
                    // request while the screen is open.
                    txtSubmit.setEnabled(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("Error: ", "Error: " + error.getMessage());

                hideWalletProgressDialog();

                // Only timeout and no-connection errors show a toast; the other error types are
                // checked but show nothing.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(RequestActivity.this, getString(R.string.error_network_timeout));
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

                params.put("u_tkn", UserID);

                Function.LogE("param", "https://backend.example/spinner/g-t-amt-u-r.php?" + "=" + params);
                return params;
            }
        };

        // Volley's DefaultRetryPolicy with 20000 ms, one retry and multiplier 1.0: the first try
        // waits 20 s, and the retry waits 20000 + 20000 × 1.0 = 40 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "string_req");

    }

    /**
     * First step of the load chain. Every answer, an error or one that can't be parsed too, goes
     * on to WalletProcess, which loads the balance and minimums and enables submit again.
     */
    private void MakeRechargeRequestAmount() {
        //Make a request
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/spinner/g-t-rc-rq-amt-u-r.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response);
                Function.hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);

                    boolean success = json.getBoolean("success");

                    if (success) {
                        lastRechargeRequestAmount = json.getDouble("amount");
                    } else {
                        lastRechargeRequestAmount = 0;
                    }

                    Function.LogD("success", "Success=> " + success + "--- LastRRAmount=>" + lastRechargeRequestAmount);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the wallet load runs even when the answer could
                // not be parsed.
                WalletProcess();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("Error: ", "Error: " + error.getMessage());

                Function.hideProgressDialog();

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(RequestActivity.this, getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
                // The error path also continues the chain, so a failed last-request call still
                // loads the balance.
                WalletProcess();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("u_tkn", UserID);
                Function.LogE("param", "param" + params);

                Function.LogE("param", "https://backend.example/spinner/g-t-rc-rq-amt-u-r.php?" + "=" + params);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "string_req");

    }

    /**
     * The dialog cannot be cancelled by back or by touching outside, so it stays until a wallet
     * response or error arrives. Each call creates a new Dialog in the fields, and hide
     * acts only on the most recent one.
     */
    private void showWalletProgressDialog() {
        // A transparent window background leaves only the loader view visible.
        customDialog = new Dialog(this);
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setContentView(R.layout.custom_loader);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imgLoading = customDialog.findViewById(R.id.imgLoading);
        imgLoading.show();
        customDialog.show();
    }

    private void hideWalletProgressDialog() {

        // Checks for null because hide can run before any dialog was shown; imgLoading is set in
        // the same call as customDialog, so it is non-null whenever customDialog is.
        if (customDialog != null) {
            imgLoading.hide();
            customDialog.dismiss();
        }
    }

    /**
     * Checks the number or email first and then the amount, and stores rechargeNumber and
     * rechargeAmount as side effects; MakePaytmRequest's getParams reads those fields when the
     * request is built. Every path that sets valid to false also sets focusView, so the focus
     * request at the end always has a view.
     */
    public boolean isValidate() {

        boolean valid = true;
        View focusView = null;

        String mobile = input_number.getText().toString();
        String _amount = input_amount.getText().toString();

        int amount = 0;

        //Amount
        if (!_amount.isEmpty()) {
            // Empty text becomes 0, which the amount checks below reject with the amount_field
            // error.
            amount = Integer.parseInt(input_amount.getText().toString());
        } else {
            amount = 0;
        }

        // When whichLayout is 0 or 1, neither branch runs, so no number or email is checked and
        // rechargeNumber keeps its last value.
        if (whichLayout == 2) {

            //Mobile No
            if (valid && (mobile.isEmpty() || mobile.length() != 10)) {
                txtErrorNumber.setError(getResources().getString(R.string.login_mobile_field));
                valid = false;
                focusView = input_number;
                Function.AnimationWhenRequiredField(this, input_number);
            } else {
                txtErrorNumber.setError(null);
                txtErrorNumber.setErrorEnabled(false);
                rechargeNumber = mobile;
            }
        } else if (whichLayout == 3) {
            //PayPal Id
            if (valid && (mobile.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(mobile).matches())) {
                txtErrorNumber.setError(getResources().getString(R.string.email_field));
                valid = false;
                focusView = input_number;
                Function.AnimationWhenRequiredField(this, input_number);
            } else {
                txtErrorNumber.setError(null);
                txtErrorNumber.setErrorEnabled(false);
                rechargeNumber = mobile;
            }
        }


        //Current Amount
        int currentPoints = wallet_amount_point;

        // The amount checks below compare against this copy of the loaded balance.
        Function.LogE("RechargeFragment", "CurrentAmount: " + currentPoints);

        //Amount Point
        if (valid && amount == 0) {
            txtErrorAmount.setError(getResources().getString(R.string.amount_field));
            valid = false;
            focusView = input_amount;
            Function.AnimationWhenRequiredField(this, input_amount);
        } else if (valid && amount != min_amount && whichLayout == 2) {
            Function.LogE("Min_Amount", "2..Amount=> " + min_amount);
            // Paytm needs the amount to equal min_amount exactly; the message is formatted with
            // that value.
            txtErrorAmount.setError(String.format(getString(R.string.min_recharge_field), min_amount));
            valid = false;
            focusView = input_amount;
            Function.AnimationWhenRequiredField(this, input_amount);
        } else if (valid && amount != min_amount_paypal && whichLayout == 3) {
            Function.LogE("Mim Amount Paypal", "2..Amount=> " + min_amount_paypal);
            // The PayPal branch is the same check against min_amount_paypal, which applies only
            // while whichLayout is 3.
            txtErrorAmount.setError(String.format(getString(R.string.min_recharge_field), min_amount_paypal));
            valid = false;
            focusView = input_amount;
            Function.AnimationWhenRequiredField(this, input_amount);
        } else if (valid && currentPoints < amount) {
            txtErrorAmount.setError(getResources().getString(R.string.sufficient_field));
            valid = false;
            focusView = input_amount;
            Function.AnimationWhenRequiredField(this, input_amount);
        } else if (valid && currentPoints < amount) {
            txtErrorAmount.setError(String.format(getString(R.string.sufficient_field_becoz_last_request), currentPoints));
            valid = false;
            focusView = input_amount;
            Function.AnimationWhenRequiredField(this, input_amount);

        } else {
            // Clears the error and turns off the error space in the TextInputLayout, then stores
            // the amount as its integer text.
            txtErrorAmount.setError(null);
            txtErrorAmount.setErrorEnabled(false);
            rechargeAmount = String.valueOf(amount);
        }

        if (!valid) {
            focusView.requestFocus();
        }

        return valid;
    }

    /**
     * Sends the token, ap_vrs set to 2, the method flag with the number or email, the amount, the
     * stored date and the package name. On success it shows the server message, clears the form
     * and reloads the chain. Submit is enabled again later by the wallet response.
     */
    private void MakePaytmRequest() {
        //Make a request
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/spinner/g-t-py-rq-u-r.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response);
                // Closes the shared dialog that PaytmRequestProcess opened before sending.
                Function.hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);

                    boolean success = json.getBoolean("success");

                    Function.LogD("success", "Success=> " + success);

                    if (success) {
                        String msg = json.getString("message");
                        Function.ShowToast(RequestActivity.this, msg);
                        // ClearData sets both required amounts to 0, so the reload that follows is
                        // needed before any new request can pass validation.
                        ClearData();
                        LastRechargeRequestProcess();
                    } else {
                        String msg = json.getString("message");
                        Function.ShowToast(RequestActivity.this, msg);
                        // On failure the entered values are cleared as well, and the minimums
                        // that ClearData resets are loaded again with the balance.
                        ClearData();
                        txtSubmit.setEnabled(true);
                        LastRechargeRequestProcess();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // An answer that can't be read re-enables submit, but it does not clear the
                    // form or reload the balance.
                    txtSubmit.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Enabled first, so the button comes back even if later steps in this listener
                // throw.
                txtSubmit.setEnabled(true);

                VolleyLog.d("Error: ", "Error: " + error.getMessage());

                Function.hideProgressDialog();

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(RequestActivity.this, getString(R.string.error_network_timeout));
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

                params.put("u_tkn", UserID);
                params.put("ap_vrs", String.valueOf(2));

                // Both flags send the entered value under the same key u_rc_mb; only py_flg
                // differs.
                if (requestOption == 'P') {
                    params.put("py_flg", "P");
                    params.put("u_rc_mb", rechargeNumber);
                }else if (requestOption == 'F') {
                    params.put("py_flg", "F");
                    params.put("u_rc_mb", rechargeNumber);
                }

                // rechargeAmount is the text stored by the last successful isValidate, so it
                // matches the amount that passed the checks.
                params.put("u_rc_amt", rechargeAmount);
                // The date comes from the separate date preference file opened in onCreate.
                params.put("dt_ct", datePrefManager.getString("currentDate"));
                params.put("pg_nm", "com.luck.spinwin");

                Function.LogE("param", "https://backend.example/spinner/g-t-py-rq-u-r.php?" + "=" + params);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "string_req");

    }

    /**
     * Resets only the entered values and the two required amounts. The point balance, whichLayout
     * and requestOption stay as they are, so the chosen form remains open.
     */
    private void ClearData() {

        min_amount = 0;
        min_amount_paypal = 0;

        input_number.getText().clear();
        input_amount.getText().clear();

        rechargeNumber = "";
        rechargeAmount = "";
    }

    private void ShowMainLayout() {

        // The token is read before the chain starts, because every request's getParams sends
        // UserID.
        UserID = loginPrefManager.getStringT("token");
        LastRechargeRequestProcess();

        // The submit listener is set on each call, and each new listener replaces the one before.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaytmRequestProcess();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // From the chooser, or before any screen is set, it opens HomeActivity with CLEAR_TOP and
        // finishes this activity. From a Paytm or PayPal form it only returns to the chooser.
        if (whichLayout == 0 || whichLayout == 1) {
            super.onBackPressed();
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // Reset after finishing so a later back press on this instance still takes the exit
            // branch.
            whichLayout = 0;
        } else {
            SwitchLayout(1);
        }

    }
}
