/*
 * Checks two contracts that cross components. First, the secret the first-run screen writes must
 * be exactly what LockListener, the overlay's pattern checker, accepts. Second,
 * LockApplication.onCreate must copy values from the older SharedPreferences files into the store
 * AppPrefs reads, guarded by the copiedFromOld flag in LockApplication.multiProcessKv.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.LockListener;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView.PatternDot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    /** A pattern set on the first-run screen is stored in the form the lock overlay checks. */
    @Test
    public void patternSetAtSetupUnlocksTheOverlayAndNothingElseDoes() throws Exception {
        // Calls onPatternComplete directly with grid coordinates, once as the entry and once as
        // the confirmation, without drawing on the view.
        SetupPasswordActivity setup = (SetupPasswordActivity) AppLauncher.start(2).get(1);
        List<PatternDot> pattern = Arrays.asList(PatternDot.of(0, 0), PatternDot.of(0, 1), PatternDot.of(0, 2), PatternDot.of(1, 2));
        setup.onPatternComplete(pattern);
        setup.onPatternComplete(pattern);

        List<Boolean> results = new ArrayList<>();
        // results::add records each verdict the listener reports, in call order. A fresh
        // LockPatternView is attached before any check, standing for the overlay's own.
        LockListener overlay = new LockListener(setup, results::add);
        overlay.setPatternView(new LockPatternView(setup));
        overlay.onPatternComplete(pattern);
        // The first three dots match and the last differs, so this pattern must be rejected,
        // giving [true, false].
        overlay.onPatternComplete(Arrays.asList(PatternDot.of(0, 0), PatternDot.of(0, 1), PatternDot.of(0, 2), PatternDot.of(2, 2)));
        assertEquals(Arrays.asList(true, false), results);
    }

    /** The one-time copy of the old preferences lands where AppPrefs reads, and runs only once. */
    @Test
    public void oldPreferencesSurviveTheOneTimeMigration() {
        LockApplication app = (LockApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("appLocker2", Context.MODE_PRIVATE).edit()
                .putString("pre_lucky_num", "2718").putInt("pre_intruder_count", 4).putBoolean("pre_enable_intruder", true).commit();
        app.getSharedPreferences("appLocker", Context.MODE_PRIVATE).edit().putInt("pre_lock_type", 0).commit();
        // Clearing the flag makes the next onCreate run the copy. The old values sit in two
        // separate files, appLocker2 and appLocker, and both must be read.
        LockApplication.multiProcessKv.putBoolean("copiedFromOld", false);

        app.onCreate();
        // The getters are called with a null context and still return the copied values.
        assertEquals("2718", AppPrefs.getLuckyNum(null));
        assertEquals(4, AppPrefs.getIntruderAttempts(null));
        assertEquals(true, AppPrefs.isIntruderEnabled(null));
        assertEquals(0, AppPrefs.getLockType(null));

        // The first copy sets the flag, so a second onCreate must not overwrite the newer 1414
        // with the old 2718.
        AppPrefs.setLuckyNum(null, "1414");
        app.onCreate();
        assertEquals("1414", AppPrefs.getLuckyNum(null));
    }
}
