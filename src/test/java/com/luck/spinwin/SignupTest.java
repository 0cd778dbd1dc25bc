/*
 * Tests SignupActivity against the local backend. Cases cover a signup that stores the session and
 * the day's tasks and opens home, field checks that stop at the first bad field, a mobile the
 * backend already holds, and failing later steps. submit fills the five fields in form order from
 * its arguments, taps sign-up and settles until every request has ended, so each assert sees the
 * finished outcome.
 */
package com.luck.spinwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.luck.spinwin.Activity.HomeActivity;
import com.luck.spinwin.Activity.SignupActivity;
import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTestBase {

    /**
     * FIELDS and ERRORS are parallel arrays in form order; submit and the error checks index both
     * with the same i.
     */
    private static final int[] FIELDS = {R.id.input_name, R.id.input_mobile, R.id.input_referral, R.id.input_email, R.id.input_password};
    private static final int[] ERRORS = {R.id.txtErrorUserName, R.id.txtErrorMobile, R.id.txtErrorReferral, R.id.txtErrorEmail, R.id.txtErrorPassword};

    private SignupActivity open() {
        return Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    /**
     * values must hold one entry for each field, in FIELDS order.
     */
    private void submit(SignupActivity activity, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.txtSignup).performClick();
        LaunchApp.settle();
    }

    @Test
    public void signUpStoresTheSessionAndTheDaysTasksAndOpensHome() {
        SignupActivity activity = open();
        submit(activity, "asha rao", "9000000001", "AAAAA", "asha@mail.in", "pass1");

        Intent next = nextScreen(activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The name typed as "asha rao" is saved capitalised, and the backend hands out a
        // five-character referral code.
        assertEquals("Asha Rao", prefs("LoginPreferences").getString("name"));
        assertEquals(5, prefs("LoginPreferences").getString("referral_code").length());
        LoginTest.assertSpinsMatchTasks(prefs("TaskPreferences"));
    }

    @Test
    public void eachInvalidFieldShowsOnlyItsErrorInOrder() {
        SignupActivity activity = open();
        String[] valid = {"Asha", "9000000001", "AAAAA", "asha@mail.in", "pass1"};
        // The invalid samples are a 2-letter name, a 9-digit mobile, a 4-character referral, an
        // email without @ and a 3-letter password.
        String[] invalid = {"As", "900000001", "AAAA", "asha-mail.in", "abc"};
        int[] messages = {R.string.name_field, R.string.login_mobile_field, R.string.referral_field, R.string.email_field, R.string.login_pass_field};
        for (int bad = 0; bad < FIELDS.length; bad++) {
            // Every field after the bad one is invalid too, yet only the first error shows.
            String[] values = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                // For bad = 2, name and mobile are valid while referral, email and password are
                // not, and only the referral error may show. The same activity is reused, so
                // errors left by earlier rounds must be cleared too.
                values[i] = i < bad ? valid[i] : invalid[i];
            }
            submit(activity, values);
            for (int i = 0; i < FIELDS.length; i++) {
                CharSequence error = ((TextInputLayout) activity.findViewById(ERRORS[i])).getError();
                assertEquals(i == bad ? activity.getString(messages[i]) : null, error == null ? null : error.toString());
            }
        }
        assertNull(nextScreen(activity));
    }

    @Test
    public void aTakenMobileShowsTheServersMessageAndTheButtonWorksAgain() throws Exception {
        signUp("9000000001", "Asha", "AAAAA");
        SignupActivity activity = open();
        // This second signup reuses the mobile, so the backend refuses it and its message is
        // shown.
        submit(activity, "Ravi", "9000000001", "AAAAA", "ravi@mail.in", "pass2");

        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.txtSignup).isEnabled());
        assertNull(nextScreen(activity));
    }

    @Test
    public void aFailingStepHidesTheDialogAndTheButtonWorksAgain() {
        String[][] failures = {{"u-r-sgn.php", null}, {"g-t-cr-dt.php", null}, {"g-t-cr-dt.php", "{\"success\":false}"},
                {"g-t-tsk-u-r.php", null}, {"g-t-tsk-u-r.php", "{\"success\":false}"}};
        for (int i = 0; i < failures.length; i++) {
            HttpContext failing = answer(failures[i][0], failures[i][1]);
            SignupActivity activity = open();
            // i gives each case its own mobile, 9000000000 up to 9000000004, so a signup that an
            // earlier case got through cannot make the number taken.
            submit(activity, "Asha", "900000000" + i, "AAAAA", "asha@mail.in", "pass1");
            assertFalse(failures[i][0], ShadowDialog.getLatestDialog().isShowing());
            assertTrue(failures[i][0], activity.findViewById(R.id.txtSignup).isEnabled());
            assertNull(nextScreen(activity));
            failing.getServer().removeContext(failing);
        }
    }
}
