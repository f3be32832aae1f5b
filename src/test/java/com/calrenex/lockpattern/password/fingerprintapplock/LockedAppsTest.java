/*
 * Tests how the set of locked packages is built and changed across three screens, using four
 * launcher apps installed through TestSupport. Each test drives a screen with clicks and then
 * checks the stored set in AppPrefs against the set carried by the last intent_sync_locked_apps
 * broadcast. Lists load off the main thread, so laidOut() waits for the adapter count first, and
 * rows() then lays the window out so each row has a view to read. installed() feeds a
 * package-added broadcast straight to the manifest's receiver and returns whichever activity it
 * started.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The locked set: the recommended apps at first run, the list from home, and a newly installed app. */
@RunWith(RobolectricTestRunner.class)
public class LockedAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void installApps() throws Exception {
        TestSupport.installLauncherApp("com.example.notes", "Notes");
        TestSupport.installLauncherApp("com.example.maps", "Maps");
        TestSupport.installLauncherApp("com.facebook.orca", "Messenger");
        TestSupport.installLauncherApp("com.tencent.mm", "WeChat");
    }

    /** The recommended apps come checked; one tap adds the checked ones to the locked set and opens home. */
    @Test
    public void oneTapLocksTheCheckedRecommendedApps() throws Exception {
        installApps();
        AppPrefs.saveLockedApps(app, set("com.example.old"));
        Activity recommend = Robolectric.buildActivity(RecommendLockActivity.class).setup().get();
        ListView list = laidOut(recommend, R.id.listview, 4);
        // The two recommended apps come first and checked, and the others follow unchecked.
        assertEquals(Arrays.asList("Messenger+", "WeChat+", "Maps-", "Notes-"), rows(list, R.id.cb));

        // Clicks toggle the box: Messenger goes off and Notes goes on.
        click(list, 0);
        click(list, 3);
        assertEquals(Arrays.asList("Messenger-", "WeChat+", "Maps-", "Notes+"), rows(list, R.id.cb));
        recommend.findViewById(R.id.tv_one_tap).performClick();
        // The checked apps are added to the stored set: com.example.old stays and Messenger, now
        // unchecked, is not added.
        HashSet<String> locked = set("com.example.old", "com.tencent.mm", "com.example.notes");
        assertEquals(locked, AppPrefs.getLockedApps(app));
        assertEquals(locked, lastSync().getSerializableExtra("intent_sync_locked_apps_key"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(recommend.isFinishing());
    }

    /** A tap before the list has loaded only shows the hint; a device with no other apps goes straight home. */
    @Test
    public void oneTapBeforeLoadingShowsTheHintAndAnEmptyListGoesHome() throws Exception {
        // The activity is only created, not resumed, so the tap comes before the list has loaded.
        Activity recommend = Robolectric.buildActivity(RecommendLockActivity.class).create().get();
        recommend.findViewById(R.id.tv_one_tap).performClick();
        assertEquals(app.getString(R.string.lock_recommed_app_desc), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // No other apps are installed, so the empty list makes the screen finish and open
        // MainActivity with the set left empty.
        TestSupport.waitFor(recommend::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new HashSet<String>(), AppPrefs.getLockedApps(app));
    }

    /** Locked apps first; switches, select-all and search change the rows; leaving saves and sends the set (before the list loads, nothing). */
    @Test
    public void appListLocksSearchesAndSavesOnLeaving() throws Exception {
        installApps();
        AppPrefs.saveLockedApps(app, set("com.example.notes"));
        // Left before its list has loaded, the screen keeps the stored set.
        Robolectric.buildActivity(AppListActivity.class).create().start().resume().pause().stop();
        assertEquals(set("com.example.notes"), AppPrefs.getLockedApps(app));
        ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class).setup();
        AppListActivity screen = controller.get();
        ListView list = laidOut(screen, R.id.lv_apps, 4);
        // Locked apps come first, and the others follow sorted by name.
        assertEquals(Arrays.asList("Notes+", "Maps-", "Messenger-", "WeChat-"), rows(list, R.id.sc));

        click(list, 0);
        click(list, 1);
        assertEquals(Arrays.asList("Notes-", "Maps+", "Messenger-", "WeChat-"), rows(list, R.id.sc));
        // The cb_lock box turns every row on, and a second click turns them all off.
        screen.findViewById(R.id.cb_lock).performClick();
        assertEquals(Arrays.asList("Notes+", "Maps+", "Messenger+", "WeChat+"), rows(list, R.id.sc));
        screen.findViewById(R.id.cb_lock).performClick();
        assertEquals(Arrays.asList("Notes-", "Maps-", "Messenger-", "WeChat-"), rows(list, R.id.sc));
        click(list, 2);

        MenuItem search = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        // The title is hidden while search is expanded.
        assertEquals(View.INVISIBLE, screen.titleLayout.getVisibility());
        ((SearchView) search.getActionView()).setQuery("E", false);
        // Matching ignores case: "E" matches Messenger, Notes and WeChat but not Maps. Messenger
        // is locked, so it comes first.
        assertEquals(Arrays.asList("Messenger+", "Notes-", "WeChat-"), rows(laidOut(screen, R.id.lv_apps, 3), R.id.sc));
        ((SearchView) search.getActionView()).setQuery("", false);
        // An empty query brings back all four rows, re-sorted so that the newly locked Messenger
        // is first.
        assertEquals(Arrays.asList("Messenger+", "Maps-", "Notes-", "WeChat-"), rows(laidOut(screen, R.id.lv_apps, 4), R.id.sc));
        ((SearchView) search.getActionView()).setQuery("map", false);
        assertEquals(Arrays.asList("Maps-"), rows(laidOut(screen, R.id.lv_apps, 1), R.id.sc));
        search.collapseActionView();
        assertEquals(View.VISIBLE, screen.titleLayout.getVisibility());
        // Collapsing the search restores the full list.
        assertEquals(4, laidOut(screen, R.id.lv_apps, 4).getCount());

        controller.pause().stop();
        // Leaving saves exactly the switches that are on, here Messenger alone, and sends the same
        // set.
        assertEquals(set("com.facebook.orca"), AppPrefs.getLockedApps(app));
        assertEquals(set("com.facebook.orca"), lastSync().getSerializableExtra("intent_sync_locked_apps_key"));
    }

    /** A fresh install asks to lock the app: "lock" adds it to the set the list then shows, "no" only closes. */
    @Test
    public void newlyInstalledAppIsLockedOnRequest() throws Exception {
        installApps();
        AppPrefs.saveLockedApps(app, set("com.example.maps"));
        Intent prompt = installed("com.example.notes", false);
        assertEquals(PackageAddedActivity.class.getName(), prompt.getComponent().getClassName());
        Activity added = Robolectric.buildActivity(PackageAddedActivity.class, prompt).setup().get();
        // The notice is the app's label followed by the app_added_notice string.
        assertEquals("Notes " + app.getString(R.string.app_added_notice), ((TextView) added.findViewById(R.id.tv_notice)).getText().toString());
        added.findViewById(R.id.tv_ok).performClick();
        assertTrue(added.isFinishing());
        assertEquals(set("com.example.maps", "com.example.notes"), AppPrefs.getLockedApps(app));
        assertEquals(set("com.example.maps", "com.example.notes"), lastSync().getSerializableExtra("intent_sync_locked_apps_key"));
        Activity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // Both locked apps come first, then the rest.
        assertEquals(Arrays.asList("Maps+", "Notes+", "Messenger-", "WeChat-"), rows(laidOut(list, R.id.lv_apps, 4), R.id.sc));

        added = Robolectric.buildActivity(PackageAddedActivity.class, installed("com.tencent.mm", false)).setup().get();
        added.findViewById(R.id.tv_no).performClick();
        assertTrue(added.isFinishing());
        assertEquals(set("com.example.maps", "com.example.notes"), AppPrefs.getLockedApps(app));

        // No prompt for an update, for an app already locked, or with the setting off.
        assertNull(installed("com.tencent.mm", true));
        assertNull(installed("com.example.maps", false));
        AppPrefs.setAppAddedEnabled(app, false);
        assertNull(installed("com.tencent.mm", false));
    }

    /** Hands the install to the manifest's receiver (Robolectric's filter for it drops the package data). */
    private Intent installed(String pkg, boolean replacing) {
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED));
        // Exactly one receiver must be registered for package-added, or the helper could call the
        // wrong one.
        assertEquals(1, receivers.size());
        // The receiver is called directly with the package URI and EXTRA_REPLACING that the
        // filtered broadcast would lose.
        receivers.get(0).onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent lastSync() {
        Intent found = null;
        // Returns the last sync broadcast, or null if none was sent. Every sync must be limited to
        // this app's package.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("intent_sync_locked_apps".equals(intent.getAction())) {
                assertEquals("only this app receives the list", app.getPackageName(), intent.getPackage());
                found = intent;
            }
        }
        return found;
    }

    /** Waits for the loader, then lays the list out so that each row has its view. */
    private static ListView laidOut(Activity activity, int id, int rows) throws Exception {
        ListView list = activity.findViewById(id);
        // The rows count is the expected number of apps, and the wait ends only when the adapter
        // has exactly that many.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** Each row's name, laid out anew, with + when its switch or box is on. */
    private static List<String> rows(ListView list, int toggle) {
        View root = list.getRootView();
        // Measures and lays out the window at 1080 × 1920, which makes the list create its row
        // views. Only rows that fit are read, and all four fit here.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_appName)).getText() + (((CompoundButton) row.findViewById(toggle)).isChecked() ? "+" : "-"));
        }
        return rows;
    }

    private static void click(ListView list, int position) {
        // The position is also used as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static HashSet<String> set(String... packages) {
        return new HashSet<>(Arrays.asList(packages));
    }
}
