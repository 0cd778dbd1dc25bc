/*
 * Shows the invite screen: two banner ad slots, two HTML-formatted instruction lines and an invite
 * button. onCreate binds the views and builds the share text once, from string resources, this
 * package's store link and the referral code read from the "LoginPreferences" store. Tapping the
 * invite image plays a shrink-and-restore animation and then opens a system chooser with that
 * text. Back, from the toolbar arrow or the device key, leads to HomeActivity.
 */
package com.luck.spinwin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout bannerTopLayout, bannerBottomLayout;
    private ImageView imgInvite, imgBack;
    private TextView txtNo1, txtNo2, txtDesc1, txtDesc2, txtToolbarTitle;
    private PrefManager prefManager;
    /**
     * shareContent is fixed in onCreate, so a referral code saved after this screen opens is not
     * reflected until the activity is created again.
     */
    private String shareContent, referral_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Applies the base font to the whole content tree right after inflation; the per-view font
        // calls on the title and number labels run after this whole-tree pass.
        Font.FONT_BALOO.applyAllView(this, this.findViewById(android.R.id.content));

        bannerTopLayout = findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = findViewById(R.id.bannerBottomLayout);

        // Each banner container gets its own ad from the shared helper, one at the top and one at
        // the bottom.
        Function.CommonAdmobBannerAds(ShareActivity.this, bannerTopLayout);
        Function.CommonAdmobBannerAds(ShareActivity.this, bannerBottomLayout);

        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getString(R.string.Share));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end actions are chained: scale down to 80%, then back to 100%, and
                // onBackPressed runs only after the second animation ends, so the press feedback
                // is visible before leaving.
                imgBack.animate().scaleX(0.8F).scaleY(0.8F).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        imgBack.animate().scaleX(1).scaleY(1).withEndAction(new Runnable() {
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

        txtNo1 = findViewById(R.id.txtNo1);
        txtNo2 = findViewById(R.id.txtNo2);
        txtDesc1 = findViewById(R.id.txtDesc1);
        txtDesc2 = findViewById(R.id.txtDesc2);
        imgInvite = findViewById(R.id.imgInvite);

        imgInvite.setOnClickListener(this);

        txtDesc1.setText(Html.fromHtml(getString(R.string.share_point1)));
        txtDesc2.setText(Html.fromHtml(getString(R.string.share_point2)));

        prefManager = new PrefManager(ShareActivity.this, "LoginPreferences");
        this.referral_code = prefManager.getString("referral_code");
        // The share_content format specifiers are filled in order from these four values: the app
        // name twice, the store link for this package, and the referral code; a fifth specifier in
        // the resource would make String.format throw.
        this.shareContent = String.format(getString(R.string.share_content), getString(R.string.app_name), getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + getPackageName(), referral_code);

        Font.FONT_BOLD.apply(this, txtNo1);
        Font.FONT_BOLD.apply(this, txtNo2);
    }

    @Override
    public void onClick(View v) {
        // Only the invite image is handled here; the chooser starts inside the second end action,
        // after the grow-back animation completes.
        if (v == imgInvite) {
            imgInvite.animate().scaleX(0.8F).scaleY(0.8F).withEndAction(new Runnable() {
                @Override
                public void run() {
                    imgInvite.animate().scaleX(1).scaleY(1).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // ACTION_SEND with text/plain offers shareContent to any app that
                            // accepts plain text; the chooser title is a literal, not a resource.
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                            startActivity(Intent.createChooser(shareIntent, "Share App"));
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity; HomeActivity is then started with
        // CLEAR_TOP, so if it is already in the task the activities above it are cleared rather
        // than a second copy being stacked, and the slide animation replaces the default
        // transition.
        super.onBackPressed();
        Intent i = new Intent(ShareActivity.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
