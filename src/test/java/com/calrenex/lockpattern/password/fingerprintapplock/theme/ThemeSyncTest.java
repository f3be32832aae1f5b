/*
 * Checks the theme sync that opening ThemeActivity starts, against a JDK HttpServer built by
 * TestSupport. The server answers the theme list path with a served list that holds one new theme,
 * and every other path with the stub file of the same name. The test waits for the start-up load
 * to settle, installs the plug-in for the new theme and creates LockService so a notification can
 * be posted. It then opens the store and polls until the grid, the saved counts, the notification
 * and ThemeManager all reflect 19 themes. The polling uses ThemeTest.waitFor, which moves the main
 * looper's clock in 100 ms steps.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import static com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.GridView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockService;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The theme sync against the stand-in server's files on 127.0.0.1 (LockApplication reads applock.server). */
@RunWith(RobolectricTestRunner.class)
public class ThemeSyncTest {
    static HttpServer server;
    @BeforeClass
    public static void startServer() throws Exception {
        // Only the theme list is replaced; every other request the app makes gets the same stub
        // files as the other server tests.
        server = TestSupport.serve("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            TestSupport.reply(exchange, path.equals("/raw/them_applock") ? TestSupport.serverThemesWithANewOne().getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(Paths.get("stubs/server/files" + path)));
        });
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServing(server);
    }

    /** Opening the store syncs: the server's longer list is kept, its new theme joins the grid, the lock service posts the notification. */
    @Test
    public void syncAddsNewThemesAndPostsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 18 themes and no sync running means the start-up load is finished before the store
        // opens, so the later count of 19 comes from the store's own sync.
        waitFor(() -> ThemeManager.getInstance().getThemeCount() == 18 && !ThemeRepository.syncing);
        // Installs the plug-in behind the served list's new theme; the grid gains its tenth cell
        // only for installed plug-ins.
        TestSupport.installLauncherApp(TestSupport.FOREST, "Forest");
        // Created but not started; this service is the one that posts the notification checked
        // below.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);

        // The shipped list shows the nine local themes; the server adds the installed plug-in theme.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        // The repository and the saved count both take the longer list: the shipped 18 plus one.
        assertEquals(19, ThemeRepository.loadThemes().size());
        assertEquals(19, AppPrefs.getThemeCount(app));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // 1100 is the id this notification is posted under.
        waitFor(() -> shadowOf(notifications).getNotification(1100) != null);
        // The saved intent of the notification's PendingIntent shows that a tap opens the theme
        // store.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1100).contentIntent).getSavedIntent();
        assertEquals(ThemeActivity.class.getName(), tap.getComponent().getClassName());
        waitFor(() -> ThemeManager.getInstance().getThemeCount() == 19);
        // Sent at the end to stop the service's monitoring before the next test.
        service.withIntent(new Intent("stop_monitor")).startCommand(0, 1);
    }
}
