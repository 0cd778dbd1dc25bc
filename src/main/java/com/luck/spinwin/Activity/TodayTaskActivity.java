/*
 * Shows the task list as a grid built from the "TaskPreferences" store. It reads the stored task
 * count and, for each position, the task's id, status, spin total, click value and click flag, all
 * keyed by that position. It wraps these in DataModel objects for TodayTaskAdapter. Back always
 * leads to HomeActivity.
 */
package com.luck.spinwin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.spinwin.Adapter.TodayTaskAdapter;
import com.luck.spinwin.Model.DataModel;
import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;

import java.util.ArrayList;

public class TodayTaskActivity extends AppCompatActivity {

    private RelativeLayout bannerBottomLayout, bannerTopLayout;
    private ImageView imgBack;
    private TextView txtToolbarTitle;
    private GridView listTask;
    private TodayTaskAdapter adapter;
    private PrefManager taskPrefManager;
    private int taskLength;
    private ArrayList<DataModel> mTaskList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_task);
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));
        taskPrefManager = new PrefManager(this, "TaskPreferences");
        // Sets how many positions TaskData reads; with 0 the grid is empty.
        taskLength = taskPrefManager.getInteger("taskLength");

        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getString(R.string.dashboard));

        listTask = findViewById(R.id.taskList);

        bannerTopLayout = findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = findViewById(R.id.bannerBottomLayout);
        // Both banner slots always get the common banner here, unlike TaskActivity, which can
        // switch to the earning banner.
        Function.CommonAdmobBannerAds(TodayTaskActivity.this, bannerTopLayout);
        Function.CommonAdmobBannerAds(TodayTaskActivity.this, bannerBottomLayout);
        TaskData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same press feedback as the task screen: shrink to 80%, restore, then go back.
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

        // Applied after the whole-view font, so the title takes this face instead.
        Font.FONT_BOLD1.apply(this, txtToolbarTitle);
    }

    /**
     * Reads one DataModel per position 0 to taskLength - 1. The stored task id is kept as a field,
     * while every key uses the loop position, matching the position suffix TaskActivity uses.
     * Models are appended, so calling this twice would list each task twice.
     */
    private void TaskData(){
        for (int i=0; i< taskLength; i++){
            int taskId = taskPrefManager.getInteger("taskId_" + i);
            int status = taskPrefManager.getInteger("taskStatus_" + i);
            int totalSpinValue = taskPrefManager.getInteger("spinValue" + i);
            int clickValue = taskPrefManager.getInteger("clickValue" + i);
            boolean isClick = taskPrefManager.getBoolean("taskIsClick_" + i);

            DataModel model = new DataModel();
            model.setTaskId(taskId);
            model.setTaskStatus(status);
            model.setTotalSpinValue(totalSpinValue);
            model.setClickOrInstall(clickValue);
            model.setClick(isClick);

            mTaskList.add(model);
        }
        adapter = new TodayTaskAdapter(this, mTaskList);
        listTask.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(TodayTaskActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
