/*
 * Shows the app's home menu with a banner above and below, and replaces itself with the task,
 * request or share screen when one is picked. The History and Group buttons post the saved login
 * token to the history or referral endpoint, then put the parsed rows into the single list and
 * retitle the toolbar. An intent extra "whichFragment" of "recharge" or "rechargeb" loads the
 * history at start. When started with "isReceiver" and a task index, it sends that task's install
 * claim through Function.SendTaskRequest, using the app and package names stored in InstallPref.
 */
package com.luck.spinwin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.luck.spinwin.Adapter.MyGroupAdapter;
import com.luck.spinwin.Adapter.RechargeHistoryAdapter;
import com.luck.spinwin.App.AppController;
import com.luck.spinwin.Model.DataModel;
import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Constant;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The menu every screen returns to. It also lists the recharge history or the user's group, and
 * claims an install that PackageReceiver hands on with "isReceiver" and the task's "taskId".
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout bannerTopLayout, bannerBottomLayout;
    private ImageView imgBack;
    private TextView txtToolbarTitle, txtTask, txtRequest, txtShare, txtHistory, txtGroup;
    private ListView listHome;
    private PrefManager loginPrefManager, installPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));
        // The login file supplies the token posted by MakeListRequest; the install file holds the
        // app and package names sent with an install claim.
        loginPrefManager = new PrefManager(this, "LoginPreferences");
        installPrefManager = new PrefManager(this, "InstallPref");

        bannerTopLayout = findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = findViewById(R.id.bannerBottomLayout);
        // The banner unit id is read from ADMobAdsIDs, so a real ad depends on Function.GetAdsIDs
        // having stored one earlier.
        Function.CommonAdmobBannerAds(HomeActivity.this, bannerTopLayout);
        Function.CommonAdmobBannerAds(HomeActivity.this, bannerBottomLayout);

        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getString(R.string.app_name));
        imgBack.setOnClickListener(this);

        txtTask = findViewById(R.id.txtTask);
        txtRequest = findViewById(R.id.txtRequest);
        txtShare = findViewById(R.id.txtShare);
        txtHistory = findViewById(R.id.txtHistory);
        txtGroup = findViewById(R.id.txtGroup);
        listHome = findViewById(R.id.listHome);
        txtTask.setOnClickListener(this);
        txtRequest.setOnClickListener(this);
        txtShare.setOnClickListener(this);
        txtHistory.setOnClickListener(this);
        txtGroup.setOnClickListener(this);

        Font.FONT_BOLD1.apply(this, txtToolbarTitle);

        String whichFragment = getIntent().getStringExtra("whichFragment");
        // Both extra values load the history list; any other value, or none, leaves the list empty
        // until a button is tapped.
        if ("recharge".equals(whichFragment) || "rechargeb".equals(whichFragment)) {
            MakeListRequest(true);
        }
        // taskId is 0-based, and -1 is the default when the extra is absent, so that case skips
        // the claim even if isReceiver is set.
        int taskId = getIntent().getIntExtra("taskId", -1);
        // SendTaskRequest takes a 1-based task number, hence taskId + 1: for taskId 2 it posts
        // t_i_d 3, and on success it raises taskCurrentClick_2 and sets taskStatus_2 to 1, because
        // the URL is the click URL.
        if (getIntent().getBooleanExtra("isReceiver", false) && taskId >= 0) {
            // Claims the install that PackageReceiver matched for the task.
            Function.SendTaskRequest(this, Constant.SET_CLICK_BASE_URL, taskId + 1, "fg_in", "1",
                    "ap_nm", installPrefManager.getString("appName"), "pg_nm", installPrefManager.getString("pckName"));
        }
    }

    @Override
    public void onClick(View v) {
        // Branches compare view identity, so each listener registered in onCreate maps to exactly
        // one branch; imgBack acts like the system Back button.
        if (v == imgBack) {
            onBackPressed();
        } else if (v == txtTask) {
            OpenScreen(TodayTaskActivity.class);
        } else if (v == txtRequest) {
            OpenScreen(RequestActivity.class);
        } else if (v == txtShare) {
            OpenScreen(ShareActivity.class);
        } else if (v == txtHistory) {
            MakeListRequest(true);
        } else if (v == txtGroup) {
            MakeListRequest(false);
        }
    }

    /**
     * finish() takes this screen off the back stack, so Back from the opened screen does not land
     * here; overridePendingTransition, called after startActivity and finish, sets the slide
     * animation for this one switch.
     */
    private void OpenScreen(Class<?> screen) {
        startActivity(new Intent(HomeActivity.this, screen));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Lists the recharge history (isHistory) or the users who signed up with this user's code.
     */
    private void MakeListRequest(final boolean isHistory) {
        // The dialog goes up before the request is queued, and both listeners hide it, so it stays
        // only until Volley answers or gives up.
        Function.showProgressDialog(HomeActivity.this);
        // url is final because the anonymous getParams override reads it for its log line.
        final String url = isHistory ? Constant.HISTORY_BASE_URL : Constant.REFERRAL_BASE_URL;
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response);
                Function.hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // When success is false the server's message is toasted, and the title and
                    // list keep whatever they showed before.
                    if (!json.getBoolean("success")) {
                        Function.ShowToast(HomeActivity.this, json.getString("message"));
                        return;
                    }
                    ArrayList<DataModel> list = new ArrayList<>();
                    // One flag picks both the array name and the fields read; a missing field or a
                    // wrong type throws, the catch only prints the trace, and the old list stays
                    // on screen.
                    JSONArray array = json.getJSONArray(isHistory ? "history" : "users");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        DataModel model = new DataModel();
                        if (isHistory) {
                            model.setRechargeID(obj.getString("id"));
                            model.setRechargeDate(obj.getString("date"));
                            model.setRechargeNumber(obj.getString("mobile"));
                            model.setRechargeAmount(obj.getInt("amount"));
                            model.setRechargeStatus(obj.getString("recharge_status"));
                            model.setRechargeTranStatus(obj.getString("transaction_status"));
                            model.setRechargeTranMsg(obj.getString("transaction_msg"));
                            model.setRechargeOption(obj.getString("py_flg"));
                        } else {
                            // Group rows are numbered from 1 in response order rather than by any
                            // server id.
                            model.setMyGroupId(i + 1);
                            model.setMyGroupUserName(obj.getString("user_name"));
                            model.setMyGroupMobileNumber(obj.getLong("mobile"));
                            model.setMyGroupCount(obj.getInt("sub_count"));
                        }
                        list.add(model);
                    }
                    // Title and adapter change only after the whole array has parsed, so a failed
                    // parse never leaves a half-filled list.
                    txtToolbarTitle.setText(getString(isHistory ? R.string.history : R.string.my_group));
                    listHome.setAdapter(isHistory ? new RechargeHistoryAdapter(HomeActivity.this, list)
                            : new MyGroupAdapter(HomeActivity.this, list));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideProgressDialog();
                // Only timeout and no-connection errors show a toast; any other Volley error just
                // hides the dialog and is logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(HomeActivity.this, getString(R.string.error_network_timeout));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the token is posted, and the log line prints the key names, not the token.
                params.put("u_tkn", loginPrefManager.getStringT("token"));
                Function.LogE("param", url + "=" + params.keySet());
                return params;
            }
        };
        // 20 s timeout with one retry; with multiplier 1.0 Volley raises the retry's timeout to 40
        // s, so the dialog can stay up for about a minute.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
