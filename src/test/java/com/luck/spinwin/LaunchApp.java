package com.luck.spinwin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.android.volley.RequestQueue;
import com.luck.spinwin.Activity.LoginActivity;
import com.luck.spinwin.App.AppController;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does the host's part (the backend on a free port, server.url pointed at it, the two
 * sounds registered as a device would play them), launches LoginActivity as the launcher does,
 * runs the main looper until the network is quiet and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    private HttpServer backend;

    @Before
    public void setUp() throws IOException {
        backend = startHost();
    }

    @After
    public void tearDown() {
        backend.stop(0);
    }

    /**
     * Starts a fresh backend on a free port, points the app at it and registers the sounds.
     */
    public static HttpServer startHost() throws IOException {
        HttpServer backend = Backend.start(0);
        // Port 0 lets the system choose a free port, so the real port is read back to build
        // server.url.
        System.setProperty("server.url", "http://127.0.0.1:" + backend.getAddress().getPort());
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's ShadowMediaPlayer fails on a data source it has no info for, so both
        // sounds are registered under their android.resource URIs. Each sound lasts 1000 ms and
        // prepares with no delay.
        for (int sound : new int[]{R.raw.spin_ring, R.raw.success}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        return backend;
    }

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
        Activity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        settle();
        System.out.println("The screen shows:\n" + screenText(login));
    }

    /**
     * Runs the main looper, then waits, until no request is under way and nothing is left to run.
     */
    public static void settle() {
        // The limit is in wall-clock time, because the HTTP calls run on real threads outside the
        // looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both conditions must hold at the same check. A finished request can still have its
            // response queued on the looper, and running the looper can start new requests.
            if (pendingRequests() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                // The short sleep gives the network threads time to finish.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the network did not get quiet");
    }

    /**
     * Lets the clock run on, so animations and delayed work finish.
     */
    public static void runFor(long millis) {
        // This moves the looper's fake clock forward. It does not wait in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int pendingRequests() {
        try {
            // Volley keeps this field private. A request stays in it until it is finished or
            // cancelled, so its size is the number of requests still under way.
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> current = (Set<?>) field.get(AppController.getInstance().getRequestQueue());
            // Volley adds to and removes from this set while holding the set itself as the lock,
            // so the size is read under the same lock.
            synchronized (current) {
                return current.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The texts (or hints of empty fields) of the activity's shown views, and of a dialog on top.
     */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout) {
            // TextInputLayout is not a TextView, so after its hint is written its children are
            // still walked by the branch below.
            out.append("  [").append(((TextInputLayout) view).getHint()).append("]\n");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
