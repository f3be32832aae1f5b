/*
 * Drives the memory boost screen and the lock overlay's clean window under Robolectric, with the
 * shadowed ActivityManager reporting 4000M total and 1000M free. Each test installs launcher apps
 * through TestSupport, starts MemoryCleanActivity or AppLockWindow, and waits until the background
 * work has filled the list or shown the boosted views. The tests then check the texts, the killed
 * background package and the lowered memory figure. The static LockApplication.lastBoostTime is
 * shared by the screen, the window and every test, so it is reset around each test and moved back
 * in time to cross the ten-minute window.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.AppLockWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/** Memory boost (the gauge, the running apps, the clean) and the clean window of the lock overlay. */
@RunWith(RobolectricTestRunner.class)
public class MemoryBoostTest {
    /**
     * Bytes in a megabyte, so the memory figures below read directly as the "M" values the screen
     * prints.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = app.getSystemService(ActivityManager.class);

    @Before
    public void setUp() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000M total with 1000M free gives 3000M in use, which is the "3000M/4000M" and "75"
        // percent the gauge is expected to show.
        memory.totalMem = 4000 * MB;
        memory.availMem = 1000 * MB;
        shadowOf(am).setMemoryInfo(memory);
        // lastBoostTime is static and outlives a test; zero means no boost has happened, so every
        // test starts unboosted.
        LockApplication.lastBoostTime = 0;
    }

    @After
    public void forgetTheClean() {
        // Cleared again so a boost made here cannot make a later test class open boosted.
        LockApplication.lastBoostTime = 0;
    }

    /** The gauge shows the memory in use; Clean kills the running apps with the animation, refuses Back meanwhile, and ends boosted. */
    @Test
    public void cleanKillsTheRunningAppsAndEndsBoosted() throws Exception {
        TestSupport.installLauncherApp("com.example.mail", "Mail");
        TestSupport.installLauncherApp("com.example.game", "Game");
        Activity boost = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        assertEquals("3000M/4000M", text(boost, R.id.tv_memory_info));
        assertEquals("75", text(boost, R.id.tv_percent));
        RecyclerView list = boost.findViewById(R.id.recyclerView);
        // The process list is filled asynchronously, so the test polls until both installed apps
        // are listed before pressing Clean.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        boost.findViewById(R.id.tv_clean).performClick();
        assertEquals(boost.getString(R.string.boosting), text(boost, R.id.tv_clean));
        // Back during the clean animation must be refused: the toast is checked after the looper
        // runs, and the activity must not be finishing.
        boost.onBackPressed();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(boost.getString(R.string.wait_clean), ShadowToast.getTextOfLatestToast());
        assertFalse(boost.isFinishing());
        TestSupport.waitFor(() -> boost.findViewById(R.id.ll_boosted).getVisibility() == View.VISIBLE);
        assertEquals(boost.getString(R.string.boosted), text(boost, R.id.tv_clean));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(shadowOf(am).getBackgroundPackage().startsWith("com.example."));
        // The expected figure falls by one megabyte per listed app: two apps here give 2998M, one
        // app gives 2999M below, and none leaves 3000M.
        assertEquals("2998M/4000M", text(boost, R.id.tv_memory_info));

        boost.onBackPressed();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(boost.isFinishing());
    }

    /** With no running app to stop the boost still runs to its end. */
    @Test
    public void emptyProcessListStillEndsBoosted() throws Exception {
        Activity boost = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        RecyclerView list = boost.findViewById(R.id.recyclerView);
        // Only waits for an adapter, since the list stays empty with no app installed.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        boost.findViewById(R.id.tv_clean).performClick();
        TestSupport.waitFor(() -> boost.findViewById(R.id.ll_boosted).getVisibility() == View.VISIBLE);
        assertEquals("3000M/4000M", text(boost, R.id.tv_memory_info));
    }

    /** Within 10 minutes of a boost the screen opens boosted with the boosted figure; after them it loads the apps again. */
    @Test
    public void withinTenMinutesOfABoostItOpensBoosted() throws Exception {
        TestSupport.installLauncherApp("com.example.mail", "Mail");
        Activity boost = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        RecyclerView list = boost.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        boost.findViewById(R.id.tv_clean).performClick();
        TestSupport.waitFor(() -> boost.findViewById(R.id.ll_boosted).getVisibility() == View.VISIBLE);

        // Moving the boost nine minutes into the past keeps it inside the ten-minute window, so a
        // new screen skips loading and shows the boosted figure.
        LockApplication.lastBoostTime -= 9 * 60 * 1000;
        Activity again = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_boosted).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("2999M/4000M", text(again, R.id.tv_memory_info));

        // A further minute puts the boost at least ten minutes back, so the screen loads the apps
        // again and shows the unboosted figure.
        LockApplication.lastBoostTime -= 60 * 1000;
        Activity later = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.ll_boosted).getVisibility());
        assertEquals("3000M/4000M", text(later, R.id.tv_memory_info));
    }

    /** The clean icon on the lock overlay slides the window in, scans and cleans; within 10 minutes it shows that figure again, which the boost screen then shows too. */
    @Test
    public void cleanWindowScansAndShowsTheFigureForTenMinutes() throws Exception {
        TestSupport.installLauncherApp("com.example.mail", "Mail");
        TestSupport.installLauncherApp("com.example.game", "Game");
        AppLockWindow lock = new AppLockWindow(app, null);
        lock.showLockView("com.example.mail");
        // The overlay is found among the views added to the window manager, not through an
        // activity.
        BackKeyRelativeLayout overlay = lockOverlay();
        overlay.findViewById(R.id.iv_clean).performClick();
        View panel = overlay.findViewById(R.id.layout_clean);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Back is blocked while the clean panel is up, so a scan cannot be cut short.
        assertTrue(overlay.isDisableBackKey());
        // ll_ad_clean is added only when the scan ends, so its presence marks the clean as
        // finished.
        TestSupport.waitFor(() -> overlay.findViewById(R.id.ll_ad_clean) != null);
        assertEquals("2", text(panel, R.id.tv_info));
        assertTrue(shadowOf(am).getBackgroundPackage().startsWith("com.example."));

        // Back is sent as a key-up event straight to the overlay; after one second of looper time
        // the panel must be removed and Back enabled again.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(overlay.findViewById(R.id.layout_clean));
        assertFalse(overlay.isDisableBackKey());

        LockApplication.lastBoostTime -= 9 * 60 * 1000;
        // An app installed after the boost is not counted: inside ten minutes the window shows the
        // stored "2" and the finished view at once, without a new scan.
        TestSupport.installLauncherApp("com.example.news", "News");
        overlay.findViewById(R.id.iv_clean).performClick();
        assertEquals("2", text(overlay.findViewById(R.id.layout_clean), R.id.tv_info));
        assertNotNull(overlay.findViewById(R.id.ll_ad_clean));
        Activity boost = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        // The boost screen reads the same boost state, so it shows the figure that the overlay's
        // clean produced.
        assertEquals("2998M/4000M", text(boost, R.id.tv_memory_info));
    }

    /**
     * Scans the shadowed window manager for the lock overlay; returns null when none was added,
     * which fails later as a NullPointerException.
     */
    private BackKeyRelativeLayout lockOverlay() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof BackKeyRelativeLayout) {
                return (BackKeyRelativeLayout) view;
            }
        }
        return null;
    }

    /**
     * Casts without checking, so an id that is missing or is not a TextView fails the test with an
     * exception.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as the Activity version, scoped to a view so that it can read inside the
     * overlay's clean panel.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
