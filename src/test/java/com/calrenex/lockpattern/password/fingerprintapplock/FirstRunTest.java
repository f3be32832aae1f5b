/*
 * Drives the first-run password screen end to end under Robolectric. AppLauncher.start(2) returns
 * the activities it launched, and index 1 is the setup screen. The tests feed that screen pattern
 * dots or PIN digits through TestSupport and read the guide text after each step. Each scenario
 * then checks what AppPrefs holds: the hashed secret, the lock type and, for the pattern path, the
 * lucky number. It also checks ThemeManager's current theme and follows the Intent that the
 * application's shadow records as the next started activity. The pattern path has a timed
 * hand-off, which is reached by stepping the main looper.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The first run from the launcher: a pattern or a PIN set twice, stored hashed, then the next step. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Robolectric's application for this test. AppPrefs reads and writes against it, and its
     * shadow records every activity started from the setup screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A short pattern and a mismatch are refused; the confirmed pattern, then the lucky number, lead to the recommended apps. */
    @Test
    public void patternSetTwiceThenLuckyNumberOpensRecommendedApps() throws Exception {
        // This test never calls setLockType, and the setup screen here opens with the pattern
        // view. The PIN test sets type 0 first to get the PIN view.
        Activity setup = AppLauncher.start(2).get(1);
        LockPatternView pattern = setup.findViewById(R.id.lockPatternView);

        // Three dots are one short of the minimum. The guide shows the at-least-four message and
        // nothing is kept as a first entry, so the next four-dot draw counts as the first entry.
        TestSupport.draw(pattern, 0, 1, 2);
        assertEquals(setup.getString(R.string.pattern_least_4_dots), text(setup, R.id.tv_guide));
        TestSupport.draw(pattern, 0, 1, 2, 5);
        assertEquals(setup.getString(R.string.draw_to_confirm), text(setup, R.id.tv_guide));
        // 0-1-2-4 differs from 0-1-2-5 only in its last dot, so confirmation fails. The stored
        // pattern stays empty, which shows nothing is written before the two entries match.
        TestSupport.draw(pattern, 0, 1, 2, 4);
        assertEquals(setup.getString(R.string.pattern_to_redraw), text(setup, R.id.tv_guide));
        assertEquals("", AppPrefs.getPatternPassword(app));

        // Reset drops the kept first entry and returns the guide to its initial prompt, so the
        // next two draws form a fresh pair.
        setup.findViewById(R.id.tv_reset).performClick();
        assertEquals(setup.getString(R.string.draw_locker_pattern), text(setup, R.id.tv_guide));
        TestSupport.draw(pattern, 6, 3, 0, 1);
        TestSupport.draw(pattern, 6, 3, 0, 1);
        // The stored value is Crypto.hash of the dot indexes joined in draw order: 6,3,0,1 gives
        // hash("6301"), not the raw digits.
        assertEquals(Crypto.hash("6301"), AppPrefs.getPatternPassword(app));
        // After the pattern is saved, theme id 2 is current and lock type 1 is stored. The PIN
        // path below ends with theme 0 and type 0.
        assertEquals(2, ThemeManager.getInstance().getCurrentTheme().getId());
        assertEquals(1, AppPrefs.getLockType(app));

        // Once the pattern is kept, the same activity moves on to the lucky-number step instead of
        // leaving.
        assertEquals(setup.getString(R.string.lucky_num_desc), text(setup, R.id.tv_guide));
        ((TextView) setup.findViewById(R.id.et_lucky_num_an)).setText("27");
        setup.findViewById(R.id.bt_lucky_num).performClick();
        assertEquals("27", AppPrefs.getLuckyNum(app));
        // The click saves the number at once but starts nothing yet. Only after 650 ms of
        // main-looper time does the recommended-apps screen start and the setup screen finish.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(650, TimeUnit.MILLISECONDS);
        assertEquals(RecommendLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, setup.isFinishing());
    }

    /** With the PIN kind, a mismatch is refused and redone; the confirmed PIN reaches home. */
    @Test
    public void pinSetTwiceReachesHome() throws Exception {
        // With lock type 0 stored before launch, the setup screen opens with the PIN view and its
        // four-digit prompt.
        AppPrefs.setLockType(app, 0);
        Activity setup = AppLauncher.start(2).get(1);
        LockPinView pin = setup.findViewById(R.id.lockPinView);
        assertEquals(setup.getString(R.string.input_four_pin), text(setup, R.id.tv_guide));

        TestSupport.type(pin, "1234");
        assertEquals(setup.getString(R.string.confirm_four_pin), text(setup, R.id.tv_guide));
        // The same digits in a different order are a mismatch: the guide says so, the reset link
        // becomes visible and no PIN is stored.
        TestSupport.type(pin, "1243");
        assertEquals(setup.getString(R.string.pin_not_match), text(setup, R.id.tv_guide));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tv_reset).getVisibility());
        assertEquals("", AppPrefs.getPinPassword(app));

        setup.findViewById(R.id.tv_reset).performClick();
        TestSupport.type(pin, "5580");
        TestSupport.type(pin, "5580");
        // As with patterns, only Crypto.hash of the confirmed digits is stored.
        assertEquals(Crypto.hash("5580"), AppPrefs.getPinPassword(app));
        assertEquals(0, ThemeManager.getInstance().getCurrentTheme().getId());
        // The PIN path goes straight to MainActivity, with no lucky-number step and no delay.
        // Building MainActivity from that exact Intent checks that home can start from it.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(true, setup.isFinishing());
        Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    /**
     * Returns a TextView's text as a String so it can be compared with a resource string. The id
     * must name a TextView on the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
