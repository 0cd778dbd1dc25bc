/*
 * Tests LoginActivity against the local backend. Cases cover a login that stores the session and
 * the day's tasks before opening home, field checks that send nothing, refusals and failing steps
 * that leave the button usable, the offline dialog and snackbar, and login from a saved session.
 * Each test opens the screen with open and drives it with submit, which fills both fields, taps
 * login and settles, so every request the tap started has ended before the asserts.
 * assertSpinsMatchTasks is shared with SignupTest.
 */
package com.luck.spinwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.luck.spinwin.Activity.HomeActivity;
import com.luck.spinwin.Activity.LoginActivity;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;
import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * No settle here; any startup requests finish inside the settle of the next submit.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(LoginActivity activity, String mobile, String password) {
        ((TextView) activity.findViewById(R.id.input_mobile)).setText(mobile);
        ((TextView) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.txtLogin).performClick();
        // Settling waits out the whole chain the tap starts: the login answer and the date and
        // task requests that follow it.
        LaunchApp.settle();
    }

    /** Each task's queued spins add up to its points, as GenerateSpin stores them. */
    static void assertSpinsMatchTasks(PrefManager tasks) {
        // Expects three tasks for the day. spinSet i is a comma list such as 8,3,1 whose sum, 12,
        // must equal spinValue i; an empty list fails in parseInt.
        assertEquals(3, tasks.getInteger("taskLength"));
        for (int i = 0; i < 3; i++) {
            int sum = 0;
            for (String value : tasks.getString("spinSet" + i).split(",")) {
                sum += Integer.parseInt(value);
            }
            assertEquals(tasks.getInteger("spinValue" + i), sum);
        }
    }

    @Test
    public void logInStoresTheSessionAndTheDaysTasksAndOpensHome() throws Exception {
        String token = token(signUp("9000000001", "Asha", "AAAAA"));
        LoginActivity activity = open();
        submit(activity, "9000000001", "pass1");

        Intent next = nextScreen(activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The saved token must equal the backend's login token in decoded form.
        assertEquals(token, prefs("LoginPreferences").getStringT("token"));
        assertEquals("pass1", prefs("LoginPreferences").getString("description"));
        // The date saved for the session must be today's date.
        assertEquals(Function.GetCurrentDate(), prefs("CurrentDatePreferences").getString("currentDate"));
        assertSpinsMatchTasks(prefs("TaskPreferences"));
    }

    @Test
    public void invalidFieldsShowTheirErrorAndSendNothing() {
        LoginActivity activity = open();
        TextInputLayout mobileError = activity.findViewById(R.id.txtErrorMobile);
        TextInputLayout passwordError = activity.findViewById(R.id.txtErrorPassword);

        // With an empty mobile, only the mobile error shows and the password is not judged.
        submit(activity, "", "pass1");
        assertEquals(activity.getString(R.string.login_mobile_field), mobileError.getError());
        assertNull(passwordError.getError());

        submit(activity, "900000000", "pass1");
        assertEquals(activity.getString(R.string.login_mobile_field), mobileError.getError());

        // A valid mobile clears its error. The password is refused at 3 letters and at 11, while
        // pass1, at 5, is accepted in the other tests.
        submit(activity, "9000000001", "abc");
        assertNull(mobileError.getError());
        assertEquals(activity.getString(R.string.login_pass_field), passwordError.getError());

        submit(activity, "9000000001", "abcdefghijk");
        assertEquals(activity.getString(R.string.login_pass_field), passwordError.getError());

        // None of these tries sent anything: the button stays enabled, no screen opens and no
        // token is saved.
        assertTrue(activity.findViewById(R.id.txtLogin).isEnabled());
        assertNull(nextScreen(activity));
        assertFalse(prefs("LoginPreferences").getContainKey("token"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheButtonWorksAgain() throws Exception {
        signUp("9000000001", "Asha", "AAAAA");
        LoginActivity activity = open();
        submit(activity, "9000000001", "wrong");

        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.txtLogin).isEnabled());
        assertNull(nextScreen(activity));
    }

    @Test
    public void offlineShowsTheDialogAtStartAndTheSnackbarOnLogin() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the screen finds itself offline when created and shows its
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_internet_dialog), message.getText().toString());

        // Still offline: the login button shows the snackbar instead of sending.
        dialog.findViewById(android.R.id.button1).performClick();
        LaunchApp.settle();
        // Still offline, the login tap only shows the snackbar.
        submit(activity, "9000000001", "pass1");
        TextView snackbar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("No internet connection!", snackbar.getText().toString());
        assertNull(nextScreen(activity));

        // RETRY once back online sends the login.
        shadowOf(cm).setActiveNetworkInfo(online);
        // No user was signed up here, so the wrong-password toast proves that the retried login
        // reached the backend.
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        LaunchApp.settle();
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedSessionLogsInByItself() throws Exception {
        signUp("9000000001", "Asha", "AAAAA");
        // logIn saves a session holding the mobile and password and opens LoginActivity, which
        // logs in without a tap.
        Intent next = logIn("9000000001");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertSpinsMatchTasks(prefs("TaskPreferences"));
    }

    @Test
    public void aFailingStepHidesTheDialogAndTheButtonWorksAgain() throws Exception {
        signUp("9000000001", "Asha", "AAAAA");
        // A login answer without its fields, then server errors and refusals of the later steps.
        String[][] failures = {{"u-r-lgn.php", "{\"success\":true,\"message\":\"Welcome\"}"},
                {"g-t-cr-dt.php", null}, {"g-t-cr-dt.php", "{\"success\":false}"},
                {"g-t-tsk-u-r.php", null}, {"g-t-tsk-u-r.php", "{\"success\":false}"}, {"g-t-tsk-u-r.php", "{\"success\":true}"}};
        for (String[] failure : failures) {
            // answer puts a failing handler on one endpoint; it is removed at the end of the
            // round, so the next case sees the normal backend.
            HttpContext failing = answer(failure[0], failure[1]);
            // Clears any session an earlier round saved, so open does not start a login from it.
            prefs("LoginPreferences").clearSession();
            LoginActivity activity = open();
            submit(activity, "9000000001", "pass1");
            // Whichever step fails, the progress dialog must be hidden, the button enabled and no
            // screen opened.
            assertFalse(failure[0], ShadowDialog.getLatestDialog().isShowing());
            assertTrue(failure[0], activity.findViewById(R.id.txtLogin).isEnabled());
            assertNull(nextScreen(activity));
            failing.getServer().removeContext(failing);
        }
    }
}
