/*
 * Drives the home screen and the screens reached from it (today's tasks, payout requests, sharing,
 * payout history and the referral group) against the local backend, asserting both what each
 * screen shows and what the backend records. Most tests first build a user through
 * newUserWithTasksDone, which fills token and home, and then open an activity with open, so every
 * request the screen starts at launch has been answered before the asserts run. Taps go through
 * tapAndWait, which also lets delayed work finish. Backend state is read back with post, as
 * another device would read it. historyRowsShowEachOptionsStatus needs no backend, because it
 * feeds models straight into the adapter.
 */
package com.luck.spinwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.spinwin.Activity.HomeActivity;
import com.luck.spinwin.Activity.RequestActivity;
import com.luck.spinwin.Activity.ShareActivity;
import com.luck.spinwin.Activity.TodayTaskActivity;
import com.luck.spinwin.Adapter.RechargeHistoryAdapter;
import com.luck.spinwin.Model.DataModel;
import com.luck.spinwin.Utils.Function;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Decoded session token of the user made by newUserWithTasksDone, sent as u_tkn when a test
     * spends or reads points directly.
     */
    private String token;
    /**
     * Intent of the screen that the saved-session login opened; tests reopen HomeActivity with it,
     * so each copy gets the same extras.
     */
    private Intent home;

    /** A new user with the spins and the click of the given tasks done, logged in. */
    private void newUserWithTasksDone(int... tasks) throws Exception {
        // Every caller signs up the same mobile, which works only because the base class starts a
        // fresh backend for each test.
        token = token(signUp("9000000001", "Asha", "AAAAA"));
        for (int task : tasks) {
            // Spin points by task index, so only indices 0 to 3 are valid. Tasks 0 and 2 queue no
            // spins and post only the click, task 1 adds 8+3+1=12 spin points and task 3 adds
            // 8+8+3+1=20.
            int[][] spins = {{}, {8, 3, 1}, {}, {8, 8, 3, 1}};
            for (int point : spins[task]) {
                post("u-r-snd-im.php", "u_tkn=" + token + "&t_i_d=" + task + "&SpinPoint=" + point);
            }
            // The task's click is sent only after all of its spins.
            post("u-r-snd-clk.php", "u_tkn=" + token + "&t_i_d=" + task + "&fg_rtn=1");
        }
        // Logging in last makes the app load the wallet and the tasks as the backend holds them
        // after the work above.
        home = logIn("9000000001");
    }

    /**
     * Unlike LoginTest's open, this one settles, so the screen's startup requests have been
     * answered when it returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        LaunchApp.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The one-second clock run lets animations and delayed work finish; settle then waits for any
     * request that the tap or that work sent.
     */
    private static void tapAndWait(View view) {
        view.performClick();
        LaunchApp.runFor(1000);
        LaunchApp.settle();
    }

    /**
     * A method of 0 keeps the option picked by an earlier call and only refills the fields; any
     * other id first sends the activity a back press and then taps that option's view.
     */
    private static void request(RequestActivity activity, int method, String number, String amount) {
        if (method != 0) {
            activity.onBackPressed();
            tapAndWait(activity.findViewById(method));
        }
        ((TextView) activity.findViewById(R.id.input_number)).setText(number);
        ((TextView) activity.findViewById(R.id.input_amount)).setText(amount);
        tapAndWait(activity.findViewById(R.id.txtSubmit));
    }

    /**
     * Returns null rather than text when the amount field shows no error, so asserts can compare
     * against null.
     */
    private static String amountError(RequestActivity activity) {
        CharSequence error = ((TextInputLayout) activity.findViewById(R.id.txtErrorAmount)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void homeOpensEachScreenAndEachComesBackToHome() throws Exception {
        newUserWithTasksDone();
        // items and screens are parallel arrays: the home item at index i must start screens[i].
        int[] items = {R.id.txtTask, R.id.txtRequest, R.id.txtShare};
        Class<?>[] screens = {TodayTaskActivity.class, RequestActivity.class, ShareActivity.class};
        for (int i = 0; i < items.length; i++) {
            // A fresh HomeActivity for each item means the started-activity queue holds only the
            // intent from this item's click.
            HomeActivity activity = open(HomeActivity.class, home);
            activity.findViewById(items[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());

            Activity screen = open(screens[i].asSubclass(Activity.class), next);
            // Back on each screen must start HomeActivity again, not merely finish.
            screen.onBackPressed();
            assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The whichFragment extra with the value rechargeb opens home on the history part, which
        // the toolbar title confirms.
        HomeActivity fromNotification = open(HomeActivity.class, new Intent(home).putExtra("whichFragment", "rechargeb"));
        assertEquals(fromNotification.getString(R.string.history), text(fromNotification, R.id.txtToolbarTitle));
    }

    @Test
    public void payoutRequestsThroughPaytmAndPaypalTakeThePoints() throws Exception {
        // Tasks 1 and 3 leave 52 points in the wallet, shown as Rs. 5.2, at one rupee for every
        // ten points.
        newUserWithTasksDone(1, 3);
        RequestActivity activity = open(RequestActivity.class, null);
        assertEquals("52", text(activity, R.id.txtWalletPoint));
        assertEquals("Rs. 5.2", text(activity, R.id.txtTotalRupees));

        // Each payout takes its amount from the wallet: 52-20=32 for Paytm, then 32-30=2 for
        // PayPal; a success also clears the number field.
        request(activity, R.id.imgPaytm, "9876543210", "20");
        assertEquals("Your request is sent", ShadowToast.getTextOfLatestToast());
        assertEquals("32", text(activity, R.id.txtWalletPoint));
        assertEquals("", text(activity, R.id.input_number));

        request(activity, R.id.imgPaypal, "asha@mail.in", "30");
        assertEquals("Your request is sent", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(activity, R.id.txtWalletPoint));
        // Both requests reached the backend, which lists them in the user's payout history.
        assertEquals(2, post("g-t-rc-hs-u-r.php", "u_tkn=" + token).getJSONArray("history").length());
    }

    @Test
    public void payoutFieldsAreCheckedInOrderAgainstTheLoadedMinimums() throws Exception {
        // No tasks are done, so the wallet is short of the 20-point Paytm minimum, and the test
        // expects that to trip the last check.
        newUserWithTasksDone();
        RequestActivity activity = open(RequestActivity.class, null);
        TextInputLayout number = activity.findViewById(R.id.txtErrorNumber);

        // The checks run in order: the number, then an empty amount, then the option's minimum (25
        // is refused with a message naming 20), then the wallet. Each call fixes one input so the
        // previous check passes.
        request(activity, R.id.imgPaytm, "987654321", "20");
        assertEquals(activity.getString(R.string.login_mobile_field), number.getError().toString());
        request(activity, 0, "9876543210", "");
        assertEquals(activity.getString(R.string.amount_field), amountError(activity));
        request(activity, 0, "9876543210", "25");
        assertEquals("The amount must be 20 points", amountError(activity));
        request(activity, 0, "9876543210", "20");
        assertEquals(activity.getString(R.string.sufficient_field), amountError(activity));

        // PayPal checks the number field as an email and names a 30-point minimum, so 20 fails
        // there before the wallet is consulted.
        request(activity, R.id.imgPaypal, "asha-mail.in", "30");
        assertEquals(activity.getString(R.string.email_field), number.getError().toString());
        request(activity, 0, "asha@mail.in", "20");
        assertEquals("The amount must be 30 points", amountError(activity));
        // None of the refused forms reached the backend.
        assertEquals(0, post("g-t-rc-hs-u-r.php", "u_tkn=" + token).getJSONArray("history").length());
    }

    @Test
    public void aPayoutTheServerRefusesShowsItsMessageAndTheFormStaysUsable() throws Exception {
        // Task 1 leaves enough for one 20-point payout; once another device spends 20, the wallet
        // holds 2.
        newUserWithTasksDone(1);
        RequestActivity activity = open(RequestActivity.class, null);
        // Another device spends the points after the form loaded them.
        post("g-t-py-rq-u-r.php", "u_tkn=" + token + "&py_flg=P&u_rc_mb=9876543210&u_rc_amt=20");

        // The form still holds the old wallet, so it passes its own checks, and it is the backend
        // that refuses with its message.
        request(activity, R.id.imgPaytm, "9876543210", "20");
        assertEquals("You do not have enough points", ShadowToast.getTextOfLatestToast());
        // After a refusal, the submit button works again and the amount field is emptied.
        assertTrue(activity.findViewById(R.id.txtSubmit).isEnabled());
        assertEquals("", text(activity, R.id.input_amount));
        // The wallet and its minimums load again, so the next amount is checked against them.
        assertEquals("2", text(activity, R.id.txtWalletPoint));
        request(activity, 0, "9876543210", "20");
        assertEquals(activity.getString(R.string.sufficient_field), amountError(activity));
    }

    @Test
    public void shareInvitesWithTheAppLinkAndTheReferralCode() throws Exception {
        newUserWithTasksDone();
        ShareActivity activity = open(ShareActivity.class, null);
        // The invite text inside the chooser's wrapped intent must carry the app name, the store
        // link for this package and, at its end, the referral code saved at login.
        tapAndWait(activity.findViewById(R.id.imgInvite));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(activity.getString(R.string.app_name)));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.luck.spinwin"));
        assertTrue(text, text.endsWith(prefs("LoginPreferences").getString("referral_code")));
    }

    @Test
    public void historyListsAPayoutRequest() throws Exception {
        newUserWithTasksDone(1);
        // The payout is posted straight to the backend (option P, a mobile and 20 points) before
        // home opens, so the history loads it.
        post("g-t-py-rq-u-r.php", "u_tkn=" + token + "&py_flg=P&u_rc_mb=9876543210&u_rc_amt=20");
        HomeActivity activity = open(HomeActivity.class, home);
        tapAndWait(activity.findViewById(R.id.txtHistory));
        ListView list = activity.findViewById(R.id.listHome);
        // Row 0 is built from the adapter directly: option P shows as Paytm, a new request shows
        // as Pending, and it is dated today in the app's Indian date format.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Paytm", text(row, R.id.txtRechargeOperator));
        assertEquals("Pending", text(row, R.id.txtRechargeStatus));
        assertEquals("20", text(row, R.id.txtRechargeAmount));
        assertEquals("9876543210", text(row, R.id.txtRechargeNumber));
        assertEquals(Function.convertIndianDateFormat(Function.GetCurrentDate()), text(row, R.id.txtRechargeDate));
    }

    @Test
    public void myGroupListsWhoSignedUpWithTheUsersCode() throws Exception {
        // refer in the signup answer is Asha's own code. Ravi signs up with it and Meera with a
        // different one, so Asha's group holds exactly one member.
        String code = signUp("9000000001", "Asha", "AAAAA").getString("refer");
        signUp("9000000002", "ravi kumar", code);
        signUp("9000000003", "Meera", "ZZZZZ");
        HomeActivity activity = open(HomeActivity.class, logIn("9000000001"));
        tapAndWait(activity.findViewById(R.id.txtGroup));
        ListView list = activity.findViewById(R.id.listHome);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id.counter));
        // The name typed as "ravi kumar" comes back with each word capitalised, and the counter
        // numbers rows from 1.
        assertEquals("Ravi Kumar", text(row, R.id.txtUserName));
        assertEquals("9000000002", text(row, R.id.txtMobile));
    }

    @Test
    public void historyRowsShowEachOptionsStatus() {
        // Each row holds the option, the transaction status, the recharge status, the expected
        // operator and the expected status text. For option P the transaction status decides (S
        // gives Success, n gives Pending, P gives Failed); for option F the recharge status
        // decides, where Done gives Success but done, differing only in case, gives Pending.
        String[][] rows = {{"P", "S", "", "Paytm", "Success"}, {"P", "n", "", "Paytm", "Pending"}, {"P", "P", "", "Paytm", "Failed"},
                {"F", "N", "Done", "Paypal", "Success"}, {"F", "N", "done", "Paypal", "Pending"}};
        // Colours line up with rows: the success, pending or failed colour that each expected
        // status must be drawn in.
        int[] colours = {R.color.colorSuccess, R.color.colorPending, R.color.colorFailed, R.color.colorSuccess, R.color.colorPending};
        List<DataModel> history = new ArrayList<>();
        for (String[] row : rows) {
            DataModel model = new DataModel();
            model.setRechargeOption(row[0]);
            model.setRechargeTranStatus(row[1]);
            model.setRechargeStatus(row[2]);
            model.setRechargeDate("2026-12-01 10:00:00");
            history.add(model);
        }
        RechargeHistoryAdapter adapter = new RechargeHistoryAdapter(RuntimeEnvironment.getApplication(), history);
        // Each view is built with a null convertView and a new ListView parent, so no row reuses
        // another row's view.
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, new ListView(RuntimeEnvironment.getApplication()));
            assertEquals(rows[i][3], text(row, R.id.txtRechargeOperator));
            assertEquals(rows[i][4], text(row, R.id.txtRechargeStatus));
            assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), colours[i]),
                    ((TextView) row.findViewById(R.id.txtRechargeStatus)).getCurrentTextColor());
            // The stored date and time are shown as day-month-year, without the time.
            assertEquals("01-12-2026", text(row, R.id.txtRechargeDate));
        }
    }

    /**
     * Overload of text for adapter rows rather than activities.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
