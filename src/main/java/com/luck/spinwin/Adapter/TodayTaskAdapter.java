/*
 * Lists today's tasks as rows showing each task's impression and click-or-install figures, with a
 * title and colors chosen from its status. Rows whose status is -1 or 2 stay tappable. A tap plays
 * a shrink-and-grow animation, and only when that ends does the row call a Function helper,
 * disable itself, start TaskActivity with the task index, finish the hosting activity and store
 * status 2 for that position. Rows with status 0 or 1 are disabled, so their click listener does
 * not fire. The adapter takes an Activity rather than a plain Context because it finishes that
 * activity and sets its transition animation.
 */
package com.luck.spinwin.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.spinwin.Activity.TaskActivity;
import com.luck.spinwin.Model.DataModel;
import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;

import java.util.List;

public class TodayTaskAdapter extends BaseAdapter {

    private Activity mContext;
    private List<DataModel> todayTaskList;
    private final LayoutInflater mInflater;
    /**
     * Preference store named "TaskPreferences". Here it is only written, keyed by list position as
     * taskStatus_0, taskStatus_1 and so on.
     */
    private PrefManager taskPrefManager;

    public TodayTaskAdapter(Activity mContext, List<DataModel> todayTaskList) {
        this.mContext = mContext;
        this.todayTaskList = todayTaskList;
        mInflater = LayoutInflater.from(mContext);
        taskPrefManager = new PrefManager(mContext, "TaskPreferences");
    }

    @Override
    public int getCount() {
        return this.todayTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.todayTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_task_item, parent, false);
            Font.FONT_BOLD.applyAllView(mContext, (ViewGroup) convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is rebuilt on every bind, so a recycled row never keeps another task's figures.
        viewHolder.txtTaskSpinImp.setText("I - " + todayTaskList.get(position).getTotalSpinValue());

        // isClick only picks the prefix, C for click tasks and D otherwise; the number after it
        // comes from getClickOrInstall either way.
        if (todayTaskList.get(position).isClick()) {
            viewHolder.txtTaskSpinClick.setText("C - " + todayTaskList.get(position).getClickOrInstall());
        } else {
            viewHolder.txtTaskSpinClick.setText("D - " + todayTaskList.get(position).getClickOrInstall());
        }

        int status = todayTaskList.get(position).getTaskStatus();

        // -1 and 2 are shown as pending, 0 as failed, 1 as done
        if (status == -1 || status == 2) {

            // Clickable and enabled are reset on every bind because a recycled row may have been
            // disabled by a finished task or by an earlier tap.
            convertView.setClickable(true);
            convertView.setEnabled(true);
            // The pending_task string is a format pattern that takes the task id.
            viewHolder.txtTaskName.setText(String.format(mContext.getString(R.string.pending_task), todayTaskList.get(position).getTaskId()));
            viewHolder.txtTaskSpinImp.setBackgroundResource(R.drawable.ic_impression);
            viewHolder.txtTaskSpinClick.setBackgroundResource(R.drawable.ic_click1);

        } else if (status == 0) {

            // setEnabled(false) is what stops taps here: the setOnClickListener call below makes
            // the view clickable again, but a disabled view does not deliver clicks.
            convertView.setClickable(false);
            convertView.setEnabled(false);

            viewHolder.txtTaskName.setText(mContext.getString(R.string.failed_task));
            viewHolder.txtTaskSpinImp.setBackgroundResource(R.drawable.red);
            viewHolder.txtTaskSpinClick.setBackgroundResource(R.drawable.red);

        } else if (status == 1) {

            convertView.setClickable(false);
            convertView.setEnabled(false);
            viewHolder.txtTaskName.setText(mContext.getString(R.string.success_task));
            viewHolder.txtTaskSpinImp.setBackgroundResource(R.drawable.green);
            viewHolder.txtTaskSpinClick.setBackgroundResource(R.drawable.green);

        }

        // Captured as a final local so the anonymous listener and Runnables can refer to this row.
        final View finalConvertView = convertView;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row scales to 80% over 200 ms and back to 100% over another 200 ms;
                // navigation runs only after the second animation ends, about 400 ms after the
                // tap.
                finalConvertView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                finalConvertView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                Function.CommonShowAdmobInters(mContext);
                                                // Disabled before navigating so the row stops taking
                                                // taps once the next screen is on its way.
                                                finalConvertView.setClickable(false);
                                                finalConvertView.setEnabled(false);
                                                Intent task = new Intent(mContext, TaskActivity.class);
                                                // TaskActivity expects a zero-based task index
                                                task.putExtra("taskId", todayTaskList.get(position).getTaskId() - 1);
                                                mContext.startActivity(task);
                                                // Finishing this activity means that leaving
                                                // TaskActivity does not return to this list;
                                                // overridePendingTransition then sets the slide-in
                                                // and slide-out animation for the switch.
                                                mContext.finish();
                                                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                                                // The key uses the list position, not the task id,
                                                // and 2 is one of the values that getView shows as
                                                // pending.
                                                taskPrefManager.setInteger("taskStatus_" + position, 2);
                                            }
                                        });
                            }
                        });
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views once per inflation.
     */
    private class ViewHolder {

        TextView txtTaskName, txtTaskSpinImp, txtTaskSpinClick;
        ImageView imgStatus;

        public ViewHolder(View row) {
            txtTaskName = row.findViewById(R.id.txtTaskName);
            txtTaskSpinImp = row.findViewById(R.id.txtTaskSpinImp);
            txtTaskSpinClick = row.findViewById(R.id.txtTaskSpinClick);
            imgStatus = row.findViewById(R.id.imgStatus);
        }
    }
}
