/*
 * Static helpers shared by the test classes, in three groups. One group steps the main looper
 * until background work satisfies a condition. Another feeds touches and clicks to the pattern and
 * PIN views. The last prepares the environment: apps installed through ShadowPackageManager, and a
 * loopback HTTP server whose base address is published in the applock.server system property. The
 * waiting helpers mix looper time with short real sleeps, so that both other threads and work
 * posted to the main thread move forward.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FingerprintHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Small helpers shared by the tests: a user's touches, the app's background tasks, installed apps. */
public final class TestSupport {
    /**
     * Package name of the plug-in theme that serverThemesWithANewOne adds to the theme list.
     */
    public static final String FOREST = "com.calrenex.lockpattern.password.fingerprintapplock.plugin.forest";
    private TestSupport() {
    }

    /** Drops the process-wide fingerprint helper, so the next one sees this test's FingerprintManager. */
    static void resetFingerprintHelper() throws Exception {
        // Reflection reaches the private static field. For a static field the target passed to set
        // is ignored, hence null.
        Field instance = FingerprintHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Steps the main looper while the app's background tasks run, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 100 rounds of 100 ms looper time plus a 5 ms real sleep, so the condition
        // gets 10 s of main-looper time before the final assert fails the test.
        for (int step = 0; step < 100 && !condition.call(); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // The condition is evaluated once more here, so it must give the same answer when called
        // again.
        assertTrue(condition.call());
    }

    /** Steps the main looper as waitFor does until the app starts an activity; returns its intent. */
    static Intent waitForStart() throws Exception {
        // A one-slot array lets the lambda keep the intent it popped. The check on next[0] comes
        // first, so once an intent is found no second activity is popped.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Draws the pattern with a finger; cells are numbered row * 3 + column. */
    static void draw(LockPatternView view, int... cells) {
        // A view that was never laid out has width 0, so it is given 900 by 900 to spread the
        // cells apart.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 900, 900);
        }
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Cell centres lie at the odd sixths of the padded area, with column = cell % 3 and
            // row = cell / 3. For example, cell 5 is row 1, column 2, and on a 900 px view without
            // padding it sits at x = 900 * 5/6 = 750 and y = 900 * 3/6 = 450.
            x = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) * (cells[i] % 3 * 2 + 1) / 6f;
            y = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) * (cells[i] / 3 * 2 + 1) / 6f;
            // The first cell starts the gesture with ACTION_DOWN and the rest drag to it with
            // ACTION_MOVE, all sharing one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP at the last point ends the gesture; with no cells it is sent at (0, 0).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the touch handling posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the PIN's digit keys. */
    static void type(LockPinView view, String pin) {
        for (char digit : pin.toCharArray()) {
            // Each key is found by an Integer tag equal to its digit; for example, '7' - '0' gives
            // the tag 7.
            view.findViewWithTag(digit - '0').performClick();
        }
    }

    /** Installs an app with a launcher activity and the given label. */
    public static void installLauncherApp(String packageName, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Besides the package, an icon and a MAIN/LAUNCHER filter on a .Main activity are added,
        // so launcher queries return this app with its label.
        pm.installPackage(info);
        pm.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** A server on this machine for a test class: the app's one setting, applock.server, points its requests here. */
    public static HttpServer serve(String path, HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which is then read back for the property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        server.start();
        // The property is process-wide, so it points at one server at a time until stopServing
        // resets it.
        System.setProperty("applock.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Answers the request with the body, status 200. */
    public static void reply(HttpExchange exchange, byte[] body) throws IOException {
        // The body length is declared first, and the whole body is then written before close.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The stand-in server's theme list with one theme more than the app ships: the plug-in theme "Forest", id 18. */
    public static String serverThemesWithANewOne() throws IOException {
        String list = new String(Files.readAllBytes(Paths.get("stubs/server/files/raw/them_applock")), StandardCharsets.UTF_8);
        // The new entry is inserted right after the first '[' in the file, so it comes first in
        // the list that bracket opens.
        return list.replaceFirst("\\[", "[{\"id\": 18, \"name\": \"Forest\", \"packageName\": \"" + FOREST + "\", \"resType\": 2000, \"themeType\": 100},");
    }

    /** Stops it; requests go back to the closed port the build points them at. */
    public static void stopServing(HttpServer server) {
        System.setProperty("applock.server", "http://127.0.0.1:9");
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
