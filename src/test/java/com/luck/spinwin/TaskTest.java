package com.luck.spinwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.spinwin.Activity.HomeActivity;
import com.luck.spinwin.Activity.TaskActivity;
import com.luck.spinwin.Activity.TodayTaskActivity;
import com.luck.spinwin.Receiver.PackageReceiver;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;
import com.luck.spinwin.Wheel.LuckyWheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class TaskTest extends AppTestBase {

    private String token;

    /** A new user, logged in as the app does it; spins already sent for the tasks given. */
    private void newUserWithSpinsDone(int... tasks) throws Exception {
        token = token(signUp("9000000001", "Asha", "AAAAA"));
        for (int task : tasks) {
            JSONObject day = post("g-t-tsk-u-r.php", "u_tkn=" + token).getJSONArray("task").getJSONObject(task - 1);
            int impressions = day.getInt("impression"), points = day.getInt("totalSpinPoint");
            for (int left = impressions; left > 0; left--) {
                int point = Math.min(8, points - (left - 1));
                points -= point;
                post("u-r-snd-im.php", "u_tkn=" + token + "&t_i_d=" + task + "&SpinPoint=" + point);
            }
        }
        logIn("9000000001");
    }

    private JSONObject serverTask(int task) throws Exception {
        return post("g-t-tsk-u-r.php", "u_tkn=" + token).getJSONArray("task").getJSONObject(task - 1);
    }

    private int walletPoints() throws Exception {
        return post("g-t-amt-u-r.php", "u_tkn=" + token).getInt("total_amount_point");
    }

    private ActivityController<TaskActivity> openTask(int taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class).putExtra("taskId", taskId);
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class, intent).setup();
        LaunchApp.settle();
        return controller;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void tapAndWait(View view) {
        view.performClick();
        LaunchApp.runFor(1000);
        LaunchApp.settle();
    }

    private static PrefManager tasks() {
        return new PrefManager(RuntimeEnvironment.getApplication(), "TaskPreferences");
    }

    @Test
    public void todaysTasksListsEachTaskAndAPendingOneOpensItsSpinScreen() throws Exception {
        newUserWithSpinsDone();
        TodayTaskActivity activity = Robolectric.buildActivity(TodayTaskActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.taskList);
        LaunchApp.settle();
        assertEquals(3, grid.getChildCount());
        View row = grid.getChildAt(1);
        assertEquals("Task 2", ((TextView) row.findViewById(R.id.txtTaskName)).getText().toString());
        assertEquals("I - " + tasks().getInteger("spinValue1"), ((TextView) row.findViewById(R.id.txtTaskSpinImp)).getText().toString());
        assertEquals("D - 20", ((TextView) row.findViewById(R.id.txtTaskSpinClick)).getText().toString());
        assertEquals("C - 10", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtTaskSpinClick)).getText().toString());

        tapAndWait(row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("taskId", -1));
        assertEquals(2, tasks().getInteger("taskStatus_1"));
    }

    @Test
    public void failedAndDoneTasksDoNotOpen() throws Exception {
        newUserWithSpinsDone();
        tasks().setInteger("taskStatus_0", 0);
        tasks().setInteger("taskStatus_1", 1);
        tasks().setInteger("taskStatus_2", 2);
        TodayTaskActivity activity = Robolectric.buildActivity(TodayTaskActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.taskList);
        String[] names = {"Failed", "Done", "Task 3"};
        for (int i = 0; i < 3; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtTaskName)).getText().toString());
            assertEquals(i == 2, row.isEnabled());
        }
    }

    @Test
    public void eachSpinLandsOnTheQueuedValueAndIsSentAsAnImpression() throws Exception {
        newUserWithSpinsDone();
        String[] queued = tasks().getString("spinSet0").split(",");
        TaskActivity activity = openTask(0).get();
        LuckyWheelView wheel = activity.findViewById(R.id.luckyWheel);
        TextView current = activity.findViewById(R.id.txtCurrentSpin);
        ShadowLog.clear();
        int won = 0;
        for (int spin = 0; spin < queued.length; spin++) {
            int value = Integer.parseInt(queued[spin]);
            wheel.getIvCursorView().performClick();
            LaunchApp.runFor(8000);
            // The item of that value (the "1K" slot at 4 shifts 5..8 by one) stops under the pointer.
            int item = value > 4 ? value : value - 1;
            assertEquals((360 - item * 36) % 360, Math.round(wheel.getChildAt(0).getRotation()) % 360);

            Dialog dialog = shownDialog();
            Spanned message = (Spanned) ((TextView) dialog.findViewById(R.id.txtMsg)).getText();
            assertEquals("You won " + value + " points", message.toString());
            ForegroundColorSpan gold = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
            assertEquals(8, message.getSpanStart(gold));
            won += value;
            assertEquals(String.valueOf(won), current.getText().toString());

            tapAndWait(dialog.findViewById(R.id.imgOkey));
            assertEquals(spin + 1, serverTask(1).getInt("impression_count"));
            assertEquals(won, walletPoints());
            assertEquals(spin + 1, tasks().getInteger("taskCurrentImp_0"));
            // The task's interstitial is up; closing it lets the next spin start.
            shownDialog().dismiss();
            LaunchApp.settle();
        }
        assertNull(tasks().getString("spinSet0"));

        wheel.getIvCursorView().performClick();
        TextView prompt = shownDialog().findViewById(R.id.txtMsg);
        assertEquals(activity.getString(R.string.click_msg), prompt.getText().toString());
    }

    @Test
    public void aClickOnTheTasksAdIsSentOnReturn() throws Exception {
        newUserWithSpinsDone(1);
        ActivityController<TaskActivity> controller = openTask(0);
        RelativeLayout banner = controller.get().findViewById(R.id.bannerTopLayout);
        banner.getChildAt(0).performClick();
        controller.pause().resume();
        LaunchApp.settle();

        assertEquals(1, serverTask(1).getInt("click_count"));
        assertEquals(12 + 10, walletPoints());
        assertEquals(1, tasks().getInteger("taskStatus_0"));
        Intent reopened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(0, reopened.getIntExtra("taskId", -1));
    }

    @Test
    public void anAppInstalledAfterTheInstallPromptIsClaimed() throws Exception {
        newUserWithSpinsDone(2);
        TaskActivity activity = openTask(1).get();
        ((LuckyWheelView) activity.findViewById(R.id.luckyWheel)).getIvCursorView().performClick();
        assertEquals(activity.getString(R.string.install_msg), ((TextView) shownDialog().findViewById(R.id.txtMsg)).getText().toString());
        tapAndWait(shownDialog().findViewById(R.id.imgOkey));
        // The interstitial is up: the user taps the ad and installs the app.
        ((ViewGroup) shownDialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
                .setClass(RuntimeEnvironment.getApplication(), PackageReceiver.class);
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        LaunchApp.settle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("taskId", -1));

        Robolectric.buildActivity(HomeActivity.class, home).setup();
        LaunchApp.settle();
        assertEquals(1, serverTask(2).getInt("click_count"));
        assertEquals(9 + 20, walletPoints());
        assertEquals(1, tasks().getInteger("taskStatus_1"));
    }

    @Test
    public void aWheelRowHandsItsTextToTheTaskScreen() throws Exception {
        newUserWithSpinsDone();
        TaskActivity activity = openTask(0).get();
        RecyclerView list = activity.findViewById(R.id.wheelList);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 100);
        assertEquals(10, list.getAdapter().getItemCount());
        ShadowLog.clear();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("3", ShadowLog.getLogsForTag("numberPoint..").get(0).msg);

        // A holder reused from row 5, whose title is hidden, shows the next row's title again.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 5);
        list.getAdapter().bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.company).getVisibility());
    }

    @Test
    public void generateSpinQueuesWheelValuesThatAddUpToThePoints() {
        int[][] cases = {{12, 3}, {8, 1}, {1, 1}, {32, 4}, {4, 4}, {20, 4}};
        for (int[] c : cases) {
            Function.GenerateSpin(RuntimeEnvironment.getApplication(), c[0], 0, c[1]);
            String[] values = tasks().getString("spinSet0").split(",");
            assertEquals(c[1], values.length);
            int sum = 0;
            for (String value : values) {
                int v = Integer.parseInt(value);
                assertTrue(v >= 1 && v <= 8);
                sum += v;
            }
            assertEquals(c[0], sum);
            assertEquals(c[0], tasks().getInteger("spinValue0"));
        }
        Function.GenerateSpin(RuntimeEnvironment.getApplication(), 0, 0, 0);
        assertFalse(tasks().getContainKey("spinSet0"));
    }

    @Test
    public void refusedImpressionsAndClicksAreShownAndNotCounted() throws Exception {
        newUserWithSpinsDone();
        // Another device did today's spins, so the server refuses this one.
        for (int i = 0; i < 3; i++) {
            post("u-r-snd-im.php", "u_tkn=" + token + "&t_i_d=1&SpinPoint=4");
        }
        ActivityController<TaskActivity> controller = openTask(0);
        ((LuckyWheelView) controller.get().findViewById(R.id.luckyWheel)).getIvCursorView().performClick();
        LaunchApp.runFor(8000);
        tapAndWait(shownDialog().findViewById(R.id.imgOkey));
        assertEquals("Today's spins for this task are done", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tasks().getInteger("taskCurrentImp_0"));
        shownDialog().dismiss();

        // A click on task 3's ad before its spins fails the task on the server.
        ActivityController<TaskActivity> third = openTask(2);
        ((LuckyWheelView) third.get().findViewById(R.id.luckyWheel)).getIvCursorView().performClick();
        LaunchApp.runFor(8000);
        tapAndWait(shownDialog().findViewById(R.id.imgOkey));
        ((ViewGroup) shownDialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
        third.pause().resume();
        LaunchApp.settle();
        assertEquals("Task failed: finish its spins before the ad", ShadowToast.getTextOfLatestToast());
        assertNotEquals(1, tasks().getInteger("taskStatus_2"));
        assertFalse(serverTask(3).getBoolean("isvalidclick"));
    }
}
