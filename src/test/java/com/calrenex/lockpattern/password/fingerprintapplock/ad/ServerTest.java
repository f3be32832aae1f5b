/*
 * Runs the app's network jobs against a local MockWebServer. Its dispatcher serves the file under
 * stubs/server/files that matches the request path, lets a test override a path's body through
 * bodies, and drops every connection while down is set. The server's address replaces the
 * applock.server system property for the whole class, and the earlier value is put back
 * afterwards. Before each test, setUp waits for the ParallelAsyncTask pool and the main looper to
 * go quiet. Each test then triggers a job and polls with waitFor, clickUntil or idle, which run
 * the main looper in short real-time steps while background threads finish their requests.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.TestSupport;
import com.calrenex.lockpattern.password.fingerprintapplock.AboutActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.JobSchedulerService;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.UpdateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeRepository;
import com.calrenex.lockpattern.password.fingerprintapplock.update.UpdateChecker;
import com.calrenex.lockpattern.password.fingerprintapplock.update.UpdateModel;
import com.calrenex.lockpattern.password.fingerprintapplock.update.push.PushInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The four jobs that fetch JSON, run from their own starts against a server on 127.0.0.1 that
 * serves stubs/server/files/ (LockApplication reads applock.server when it builds its client),
 * and with that server down.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * Shared by every test in the class; startServer starts it once and stopServer shuts it down.
     */
    static MockWebServer server;
    /**
     * The applock.server value from before the class ran, or null if it was unset; stopServer
     * restores it.
     */
    static String setting;
    /**
     * Written by the test thread and read on the server's threads in peek(), hence volatile.
     */
    static volatile boolean down;
    /**
     * A count of zero lets /raw/ requests through at once. A test that installs a count of one
     * holds them until it counts down or five seconds pass.
     */
    static volatile CountDownLatch themeGate = new CountDownLatch(0);
    /**
     * Per-path bodies that take precedence over the stub files. It is concurrent because the
     * dispatcher reads it on server threads while tests write it.
     */
    static final Map<String, String> bodies = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String path = request.getRequestUrl().encodedPath();
                    // A path with neither an override nor a stub file makes readAllBytes throw,
                    // and the catch below answers it with 404.
                    String body = bodies.containsKey(path) ? bodies.get(path) : new String(Files.readAllBytes(new File("stubs/server/files" + path).toPath()), "UTF-8");
                    if (path.startsWith("/raw/")) {
                        // The result of await is ignored, so after the five-second timeout the
                        // body is sent anyway.
                        themeGate.await(5, TimeUnit.SECONDS);
                    }
                    return new MockResponse().setBody(body);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }

            @Override
            public MockResponse peek() {
                // MockWebServer reads the socket policy from peek() before it serves a connection.
                // DISCONNECT_AT_START closes the connection unanswered, so the app sees an I/O
                // failure, yet the attempt still raises getRequestCount, which the down-server
                // tests wait on.
                return new MockResponse().setSocketPolicy(down ? SocketPolicy.DISCONNECT_AT_START : SocketPolicy.KEEP_OPEN);
            }
        });
        // Port 0 takes any free port; getPort() reads the chosen one back for the property.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        setting = System.getProperty("applock.server");
        System.setProperty("applock.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
        // clearProperty is needed here because System.setProperty throws on a null value.
        if (setting == null) {
            System.clearProperty("applock.server");
        } else {
            System.setProperty("applock.server", setting);
        }
    }

    @Before
    public void setUp() {
        down = false;
        bodies.clear();
        // The start's background tasks (the asset ad config among them) are done before a job runs.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ParallelAsyncTask.THREAD_POOL_EXECUTOR;
        // The cast holds only if the executor is a ThreadPoolExecutor. The wait ends when no task
        // is running or queued.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Delivers the callbacks those tasks posted, so their results arrive before adMates is
        // cleared rather than after.
        shadowOf(Looper.getMainLooper()).idle();
        // Emptied so that the count of four placements in the job tests comes only from the job
        // under test.
        AdCacheManager.getInstance().adMates.clear();
    }

    /** About's update row: nothing while the server is down, then UpdateDialog for 332, the toast for 331. */
    @Test
    public void updateRowShowsDialogForNewerVersionElseLatestToast() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View row = about.findViewById(R.id.ll_update);
        // Set before the tap so that the check's request is refused.
        down = true;
        int before = server.getRequestCount();
        row.performClick();
        // The rising request count proves the check was attempted. The 300 ms that follow give a
        // late dialog or toast time to appear before the absence checks.
        waitFor(() -> server.getRequestCount() > before);
        idle(300);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        down = false;
        // A check that failed lets the next tap check again.
        clickUntil(row, () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        // Overriding the stub with 331 turns the same tap into the already-latest case.
        bodies.put("/applock_update.json", "{\"versionCode\": 331}");
        clickUntil(row, () -> ShadowToast.getLatestToast() != null);
        assertEquals(about.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
        // The UpdateDialog dismissed above is still the latest dialog. It not showing means the
        // 331 answer opened no new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** An update check that the server answers with 404 ends in its listener's onFailure. */
    @Test
    public void updateCheckReportsAnErrorAnswerAsFailure() {
        List<IOException> failures = new ArrayList<>();
        // The listener records failures only, so a success would leave the list empty and time out
        // the wait below instead of passing.
        new UpdateChecker("https://updates.example/none.json", new UpdateChecker.UpdateListener() {
            @Override
            public void onSuccess(Call call, UpdateModel model) {
            }

            @Override
            public void onFailure(Call call, IOException e) {
                failures.add(e);
            }
        }, RuntimeEnvironment.getApplication()).start();
        waitFor(() -> failures.size() == 1);
    }

    /** The periodic job takes the server's ad config, stores the larger theme list and caches the push. */
    @Test
    public void periodicJobTakesAdConfigThemesAndPush() throws Exception {
        // Holds the theme download open so that the repository is still syncing when the callback
        // below is registered.
        themeGate = new CountDownLatch(1);
        bodies.put("/raw/them_applock", TestSupport.serverThemesWithANewOne());
        // The job is started directly with null parameters and still runs its fetches.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        // The theme screen, opened while that sync runs, gets the shipped list at once.
        List<List<Theme>> shown = new ArrayList<>();
        // Registered while the theme request is held, so the first list delivered is the shipped
        // one of 18 rather than the served one.
        ThemeRepository.syncThemes(new ThemeRepository.ThemeListCallback() {
            @Override
            public void onSuccess(List<Theme> themes) {
                shown.add(themes);
            }

            @Override
            public void onError() {
            }
        }, true);
        assertEquals(18, shown.get(0).size());
        // Releasing the gate lets the theme body through. The wait then needs both broadcasts and
        // all four ad placements from the server's config.
        themeGate.countDown();
        waitFor(() -> broadcast("intent_new_theme_action") != null && broadcast("intent_new_push") != null
                && AdCacheManager.getInstance().adMates.size() == 4);
        // The server's config gives this placement 3600000 and the assets give 1800000; that
        // difference is how the two job tests tell where the config came from.
        assertEquals(3600000, AdCacheManager.getInstance().adMates.get("YOUR_PLACEMENT_ID").getCacheTime());

        // 19 is the shipped 18 plus the one new theme the served list adds.
        assertEquals(19, ThemeRepository.loadThemes().size());
        assertEquals(1, PushInfo.getPushInfoFromCache().getVersion());
        // The broadcast carries the PushInfo as a parcelable extra, so the width read here has
        // passed through parcelling.
        PushInfo sent = broadcast("intent_new_push").getParcelableExtra("PushInfo");
        assertEquals(300, sent.getWidth());
    }

    /** With the server down the job falls back: the ad config from assets, the shipped theme list, no push. */
    @Test
    public void periodicJobWithServerDownFallsBack() {
        down = true;
        int before = server.getRequestCount();
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        // The wait needs at least three refused requests from the job's fetches and four
        // placements loaded from the assets.
        waitFor(() -> server.getRequestCount() >= before + 3 && AdCacheManager.getInstance().adMates.size() == 4);
        // Extra time so that a late broadcast or push cache write would be caught by the null
        // checks below.
        idle(300);

        // The assets' value, not the server's 3600000.
        assertEquals(1800000, AdCacheManager.getInstance().adMates.get("YOUR_PLACEMENT_ID").getCacheTime());
        assertEquals(18, ThemeRepository.loadThemes().size());
        assertNull(broadcast("intent_new_theme_action"));
        assertNull(broadcast("intent_new_push"));
        assertNull(PushInfo.getPushInfoFromCache());
    }

    private static Intent broadcast(String action) {
        // Scans every broadcast the application has sent during the test and returns the first one
        // with the action, or null.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static void clickUntil(View view, BooleanSupplier done) {
        // At most 50 taps, each followed by 100 ms of looper steps, about five seconds in all. The
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            view.performClick();
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 100 rounds of 50 ms, about five seconds, with the condition checked before each
        // round.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper while the app's background threads work, without moving its clock. */
    private static void idle(long millis) {
        // Works in ten-millisecond steps: idle() runs only what is due now, and the real sleep
        // gives background threads time to post more. A value under 10 still makes one step, and 0
        // makes none.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
