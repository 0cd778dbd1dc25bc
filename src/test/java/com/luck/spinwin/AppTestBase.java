package com.luck.spinwin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.luck.spinwin.Activity.LoginActivity;
import com.luck.spinwin.Activity.TaskActivity;
import com.luck.spinwin.Utils.Function;
import com.luck.spinwin.Utils.PrefManager;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host of LaunchApp for each test, and the backend as a second device would call it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Each test gets its own backend, so users and requests never carry over from one test to the
     * next.
     */
    private HttpServer backend;

    @Before
    public void startBackend() throws IOException {
        // A new process starts with these static flags at their initial values.
        TaskActivity.isSpinStart = true;
        Function.isStart = Function.isAdClicked = Function.isLoaded = false;
        // The backend starts on a free port, so tests never fight over a fixed one.
        backend = LaunchApp.startHost();
    }

    @After
    public void stopBackend() {
        // A delay of zero stops the server at once, without waiting for open exchanges.
        backend.stop(0);
    }

    /** Makes the backend answer the endpoint with this body, or with a server error when it is null. */
    protected HttpContext answer(String endpoint, String body) {
        // HttpServer sends a request to the longest matching context path, so this handler
        // replaces the backend's answer for this one endpoint until the context is removed.
        // Creating a second context on the same path throws.
        return backend.createContext("/spinner/" + endpoint, exchange -> {
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, so a null body gives a bare 500 with nothing to read.
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /**
     * Since output is on, the request is sent as a POST with the form as its body.
     * HttpURLConnection throws from getInputStream on a 4xx or 5xx status, so a refusal by status
     * fails the calling test.
     */
    protected JSONObject post(String endpoint, String form) throws Exception {
        URL url = new URL("http://127.0.0.1:" + backend.getAddress().getPort() + "/spinner/" + endpoint);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs a user up with password "pass1", as another device would; returns the login answer. */
    protected JSONObject signUp(String mobile, String name, String referral) throws Exception {
        // The password pass1 is the same one logIn stores under "description".
        return post("u-r-sgn.php", "u_nm=" + name + "&u_mb=" + mobile + "&u_rf_cd=" + referral + "&u_pw=pass1&u_eml=u@mail.in");
    }

    protected static String token(JSONObject login) throws Exception {
        // Tests use the token in the form Function.FourToOne returns, both when sending it and
        // when comparing it with the stored session.
        return Function.FourToOne(login.getString("token"));
    }

    protected PrefManager prefs(String name) {
        return new PrefManager(RuntimeEnvironment.getApplication(), name);
    }

    /** The screen the activity opened last, leaving out the permission request it makes at start. */
    protected static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An intent without a component is treated as no screen opened, so the result is null in
        // that case.
        return next == null || next.getComponent() == null ? null : next;
    }

    /** Logs the user in through the app's saved session; returns the intent of the screen it opens. */
    protected Intent logIn(String mobile) {
        // These three values are what LoginActivity uses to log in by itself at start.
        PrefManager login = prefs("LoginPreferences");
        login.setBoolean("LoginIn", true);
        login.setString("mobile", mobile);
        login.setString("description", "pass1");
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This waits for the requests of the automatic login before reading which screen it
        // opened.
        LaunchApp.settle();
        return nextScreen(activity);
    }
}
