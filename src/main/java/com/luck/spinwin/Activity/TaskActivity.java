/*
 * Runs the spin-wheel screen for one task, whose zero-based position arrives as the "taskId" extra
 * and is shown and sent to the ad helpers as taskId + 1. onCreate reads the task's spin total and
 * its comma-separated list of queued spin values from the "TaskPreferences" store, then builds the
 * ten wheel slots shared by the wheel and the legend list. Tapping the cursor spins toward the
 * first queued value. The wheel's selection callback adds the won amount to the counter and opens
 * a result dialog. Its OK button hands the queue and the result to Function.ShowAdmobIntersAds.
 * The static isSpinStart flag blocks a second spin until onDestroy resets it.
 */
package com.luck.spinwin.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.luck.spinwin.Adapter.WheelAdapter;
import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;
import com.luck.spinwin.Wheel.LuckyWheelView;
import com.luck.spinwin.Wheel.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TaskActivity extends AppCompatActivity {

    /**
     * The ten wheel slots, filled once by spinListItem; the wheel and the legend adapter both get
     * this same list.
     */
    private List<LuckyItem> data = new ArrayList<>();
    private LuckyWheelView luckyWheelView;
    private RelativeLayout bannerBottomLayout, bannerTopLayout;
    private ImageView imgBack;
    private TextView txtToolbarTitle, txtTotalSpin, txtCurrentSpin;
    private PrefManager taskPrefManager;
    private int taskId;
    /**
     * The last dialog this screen showed; hideCustomDialog dismisses whatever it points to.
     */
    private Dialog customDialog;
    /**
     * Queued spin values parsed from "spinSet" + taskId; only the first entry ever becomes a spin
     * target here.
     */
    private ArrayList<Integer> mSpinNumber = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance of this screen; a cursor tap sets it false,
     * and the only reset in this class is in onDestroy.
     */
    public static boolean isSpinStart = true;
    /**
     * Set by getName and cleared to "" after each win; here it is otherwise only logged.
     */
    private String numberPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));
        Function.isStart = false;
        // getExtras() must be non-null and hold "taskId", since the result is dereferenced
        // directly.
        taskId = getIntent().getExtras().getInt("taskId");
        Function.SendRequestAdmobIntersAds(TaskActivity.this, taskId + 1);
        taskPrefManager = new PrefManager(this, "TaskPreferences");

        bannerTopLayout = findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = findViewById(R.id.bannerBottomLayout);
        // The same position suffix is used by TodayTaskActivity, which reads its keys by list
        // position.
        int totalImp = taskPrefManager.getInteger("taskTotalImp_" + taskId);
        int successImp = taskPrefManager.getInteger("taskCurrentImp_" + taskId);
        // While the stored current-impression count is below the total, plain banners fill both
        // slots; otherwise both use the task-specific earning banner.
        if (successImp < totalImp) {
            Function.CommonAdmobBannerAds(TaskActivity.this, bannerTopLayout);
            Function.CommonAdmobBannerAds(TaskActivity.this, bannerBottomLayout);
        } else {
            Function.BannerAdsForEarn(TaskActivity.this, taskId + 1, bannerTopLayout);
            Function.BannerAdsForEarn(TaskActivity.this, taskId + 1, bannerBottomLayout);
        }

        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(String.format(getString(R.string.pending_task), taskId + 1));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Press feedback: shrink to 80%, restore to full size, and only then go back.
                imgBack.animate().scaleX(0.8f).scaleY(0.8f).withEndAction(new Runnable() {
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

        luckyWheelView = findViewById(R.id.luckyWheel);
        txtTotalSpin = findViewById(R.id.txtTotalSpin);
        txtCurrentSpin = findViewById(R.id.txtCurrentSpin);

        int totalSpinValue = taskPrefManager.getInteger("spinValue" + taskId);
        txtTotalSpin.setText(String.valueOf(totalSpinValue));

        // Each comma-separated piece must parse as an int, so a value such as "3,,5" makes
        // Integer.parseInt throw; a null string leaves the queue empty.
        String set = taskPrefManager.getString("spinSet" + taskId);
        Log.e("ArrayList", "Set Value :" + set);
        if (set != null) {
            String[] mArray = set.split(",");
            // This total is only logged, not used.
            int total = 0;
            for (int i = 0; i < mArray.length; i++) {
                total = total + Integer.parseInt(mArray[i]);
                Log.e("ArrayList", "Value :" + mArray[i] + "== Total : " + total);
                mSpinNumber.add(Integer.parseInt(mArray[i]));
            }
        }
        // The counter starts at the stored spin total minus Function.sumOfElements of the queue.
        txtCurrentSpin.setText(String.valueOf(totalSpinValue - Function.sumOfElements(mSpinNumber)));

        spinListItem();
        RecyclerView wheelList = findViewById(R.id.wheelList);
        wheelList.setAdapter(new WheelAdapter(this, data));
        luckyWheelView.setData(data);
        // getRandomRound gives 20 to 30 rounds, so the spin length varies from one tap to the
        // next.
        luckyWheelView.setRound(getRandomRound());

        luckyWheelView.getIvCursorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a spin is running the flag is false, so further taps are ignored.
                if (isSpinStart) {
                    if (mSpinNumber.size() != 0) {
                        isSpinStart = false;
                        Log.e("numberPoint..", "" + numberPoint);
                        final MediaPlayer ring = MediaPlayer.create(TaskActivity.this, R.raw.spin_ring);
                        Function.MediaSound(TaskActivity.this, ring);
                        // Queue values are 1-based slot numbers, and the selection callback reads
                        // data[index - 1]. Values 1 to 4 map straight to data[0..3] ("1" to "4").
                        // From 5 upward the value is raised by one to step over the "1K" slot at
                        // data[4]. For example, 5 becomes 6, which reads back data[5] = "5",
                        // assuming the wheel reports the index it was sent to.
                        int index = mSpinNumber.get(0);
                        // skip the first "1K" slot on the wheel
                        if (index > 4){
                            index++;
                        }
                        luckyWheelView.startLuckyWheelWithTargetIndex(index, ring);
                    } else {
                        showCustomDialog(0, true);
                    }
                }
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                String s;
                // Index 0 is read as data[0] instead of data[-1], so both 0 and 1 resolve to the
                // "1" slot.
                if (index == 0)
                    s = data.get(index).text;
                else
                    s = data.get(index - 1).text;
                // Only the "1K" label is not numeric; it counts as 1000 before parsing.
                if (s.equals("1K"))
                    s = "1000";
                int count = Integer.parseInt(s);
                final MediaPlayer ring = MediaPlayer.create(TaskActivity.this, R.raw.success);
                Function.MediaSound(TaskActivity.this, ring);
                ring.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ring.start();
                    }
                });
                // The win is added to whatever the counter shows. For example, a display of 12
                // plus a won 5 becomes 17.
                String mCount = txtCurrentSpin.getText().toString();
                int current_count = count + Integer.parseInt(mCount);
                txtCurrentSpin.setText(String.valueOf(current_count));

                numberPoint = "";
                showCustomDialog(count, false);
            }
        });
    }

    /**
     * Fills ten slots in wheel order. Index 4 and index 9 are both "1K" with the spin icon, and
     * "5" to "8" follow the first "1K", which is why the tap handler shifts targets above 4.
     * Colors cycle through three resources.
     */
    private void spinListItem() {
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "1";
        luckyItem1.color = ContextCompat.getColor(this, R.color.circle_item_color_1);
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "2";
        luckyItem2.color = ContextCompat.getColor(this, R.color.circle_item_color_2);
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "3";
        luckyItem3.color = ContextCompat.getColor(this, R.color.circle_item_color_3);
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "4";
        luckyItem4.color = ContextCompat.getColor(this, R.color.circle_item_color_1);
        data.add(luckyItem4);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = "1K";
        luckyItem9.color = ContextCompat.getColor(this, R.color.circle_item_color_2);
        luckyItem9.icon = R.drawable.ic_spin;
        data.add(luckyItem9);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "5";
        luckyItem5.color = ContextCompat.getColor(this, R.color.circle_item_color_3);
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "6";
        luckyItem6.color = ContextCompat.getColor(this, R.color.circle_item_color_1);
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "7";
        luckyItem7.color = ContextCompat.getColor(this, R.color.circle_item_color_2);
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = "8";
        luckyItem8.color = ContextCompat.getColor(this, R.color.circle_item_color_3);
        data.add(luckyItem8);

        LuckyItem luckyItem = new LuckyItem();
        luckyItem.text = "1K";
        luckyItem.color = ContextCompat.getColor(this, R.color.circle_item_color_1);
        luckyItem.icon = R.drawable.ic_spin;
        data.add(luckyItem);
    }

    /**
     * nextInt(11) returns 0 to 10, so the result is 20 to 30 inclusive.
     */
    private int getRandomRound() {
        Random random = new Random();
        int round = random.nextInt(11) + 20;
        return round;
    }

    /**
     * Public setter for numberPoint; the selection callback clears the value after each win.
     */
    public void getName(String text) {
        numberPoint = text;
        Log.e("numberPoint..", "" + numberPoint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Activity", "onDestroy");
        // Lets the next instance of this screen spin again, because the static flag otherwise
        // keeps the value false from the last tap.
        isSpinStart = true;
        luckyWheelView.clearAnimation();
    }

    /**
     * Builds and shows a modal result dialog that neither back nor an outside touch can close.
     * With isClickTime true it shows the click or install prompt, chosen by the task's
     * "taskIsClick_" flag. Otherwise it shows the won amount, and point stays 0 for the prompt
     * case. The OK button is the only way out and passes the same isClickTime and point on.
     */
    private void showCustomDialog(final int point, final boolean isClickTime) {
        customDialog = new Dialog(TaskActivity.this);
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setContentView(R.layout.custom_dialog);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout layoutDialog = customDialog.findViewById(R.id.layoutDialog);
        ImageView imgBG = customDialog.findViewById(R.id.imgBG);
        TextView txtMsg = customDialog.findViewById(R.id.txtMsg);
        Font.FONT_POINT.apply(this, txtMsg);
        String msg;
        SpannableString spanStr;
        if (isClickTime) {
            boolean isClick = taskPrefManager.getBoolean("taskIsClick_" + taskId);
            if (isClick) {
                imgBG.setImageResource(R.drawable.ic_click);
                msg = getString(R.string.click_msg);
            } else {
                imgBG.setImageResource(R.drawable.ic_install);
                msg = getString(R.string.install_msg);
            }
            spanStr = new SpannableString(msg);
        } else {
            imgBG.setImageResource(R.drawable.ic_win);
            msg = String.format(getString(R.string.won), point);
            spanStr = new SpannableString(msg);
            // Gold and bold cover offsets 8 up to 8 plus the digit count. For point 1000 that is
            // characters 8 to 12, which highlights the number only if the formatted "won" string
            // places it at offset 8.
            spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTextGold)), 8, String.valueOf(point).length() + 8, 0);
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 8, String.valueOf(point).length() + 8, 0);
        }
        txtMsg.setText(spanStr);

        final ImageView imgOkey = customDialog.findViewById(R.id.imgOkey);
        imgOkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press step takes 200 ms, so the dialog closes and the ad helper runs about
                // 400 ms after the tap.
                imgOkey.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        imgOkey.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                hideCustomDialog();
                                Function.ShowAdmobIntersAds(TaskActivity.this, taskId + 1, mSpinNumber, isClickTime, point);
                            }
                        });
                    }
                });
            }
        });

        // Shown before the fade-in runs, because the animation targets the dialog's content
        // layout.
        customDialog.show();
        BaseEffects animator = Effectstype.Fadein.getAnimator();
        animator.setDuration(700);
        animator.start(layoutDialog);
    }

    public void hideCustomDialog() {
        if (null != customDialog) {
            customDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(TaskActivity.this, TodayTaskActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("FragmentOverride", "onResume >>" + Function.isAdClicked + "<<>>" + Function.isLoaded);
        // When either Function flag is set on return, Function.OpenTaskScreen is called for this
        // task with its 1-based number.
        if (Function.isAdClicked || Function.isLoaded){
            Function.OpenTaskScreen(TaskActivity.this, taskId + 1);
        }
    }
}
