/*
 * Changes the lock passcode from the settings screen and checks that the new one then unlocks both
 * the overlay's LockListener and the unlock screen. Before each test a pattern is stored as a
 * Crypto hash with lock type 1, and the theme has loaded. Each test clicks a settings row, takes
 * the intent it started, and builds ChangePasswordActivity from that intent. Patterns are drawn by
 * dot index and PINs are typed through TestSupport helpers, and the on-screen guide text is
 * compared after each step.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.lockwindow.LockListener;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Changing the passcode from settings, and what the new one then opens. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeChangeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set up before each test; the rows are clicked on it, and it is resumed again to see what it
     * shows after a change.
     */
    private ActivityController<SettingActivity> settings;

    @Before
    public void patternIsSet() throws Exception {
        AppPrefs.setPatternPassword(app, Crypto.hash("0125"));
        AppPrefs.setLockType(app, 1);
        // Waits for the theme to load before settings is built, because the third test checks
        // theme ids.
        TestSupport.waitFor(() -> ThemeManager.getInstance().getCurrentTheme() != null);
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
    }

    /** Clicks the settings row and opens the passcode screen it starts. */
    private Activity change(int row) {
        return Robolectric.buildActivity(ChangePasswordActivity.class, started(row)).setup().get();
    }

    private static void assertGuide(Activity activity, int text) {
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.tv_guide)).getText().toString());
    }

    private static void assertSucceeded(Activity changer) {
        assertTrue(changer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(changer).getResultCode());
        // A successful setup finishes with RESULT_OK and the "setUpSuccessfull" extra set to true.
        assertTrue(shadowOf(changer).getResultIntent().getBooleanExtra("setUpSuccessfull", false));
    }

    @Test
    public void newPatternIsDrawnTwiceThenUnlocksTheOverlayAndTheApp() {
        Activity changer = change(R.id.tv_mode_passcode);
        assertEquals(changer.getString(R.string.change_passcode), ((TextView) changer.findViewById(R.id.tv_title)).getText().toString());
        LockPatternView pattern = changer.findViewById(R.id.lockPatternView);
        TestSupport.draw(pattern, 3, 4, 5);
        // Three dots are too few, so the guide asks for at least four, and the first drawing has
        // not yet been recorded.
        assertGuide(changer, R.string.pattern_least_4_dots);
        TestSupport.draw(pattern, 3, 4, 5, 8);
        assertGuide(changer, R.string.draw_to_confirm);
        TestSupport.draw(pattern, 3, 4, 5, 7);
        assertGuide(changer, R.string.pattern_to_redraw);
        // A confirmation that differs from the first pattern, 3,4,5,7 against 3,4,5,8, only asks
        // for a redraw. The stored hash stays the old one.
        assertEquals(Crypto.hash("0125"), AppPrefs.getPatternPassword(app));
        changer.findViewById(R.id.tv_reset).performClick();
        // Reset throws away the unconfirmed first pattern and goes back to the first prompt.
        assertGuide(changer, R.string.draw_locker_pattern);
        TestSupport.draw(pattern, 6, 7, 8, 5);
        TestSupport.draw(pattern, 6, 7, 8, 5);
        assertSucceeded(changer);
        // After the change the lock type is still 1, the pattern type.
        assertEquals(1, AppPrefs.getLockType(app));

        List<Boolean> results = new ArrayList<>();
        LockListener overlay = new LockListener(app, results::add);
        LockPatternView overlayPattern = new LockPatternView(app);
        overlay.setPatternView(overlayPattern);
        TestSupport.draw(overlayPattern, 0, 1, 2, 5);
        TestSupport.draw(overlayPattern, 6, 7, 8, 5);
        // The overlay rejects 0,1,2,5, the first drawing, and accepts the new pattern, in that
        // order.
        assertEquals(Arrays.asList(false, true), results);
        Activity unlock = Robolectric.buildActivity(SetupPasswordActivity.class).setup().get();
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        assertNull(shadowOf(app).getNextStartedActivity());
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 6, 7, 8, 5);
        // The unlock screen starts nothing on the wrong pattern and opens MainActivity on the new
        // one.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinIsSetUpFromSettingsAfterAMismatchThenUnlocksTheOverlay() {
        Activity changer = change(R.id.rb_pin);
        // Choosing the PIN while a pattern is set opens the screen as a new setup, not as a
        // change.
        assertEquals(changer.getString(R.string.setup_password), ((TextView) changer.findViewById(R.id.tv_title)).getText().toString());
        LockPinView pin = changer.findViewById(R.id.pinView);
        TestSupport.type(pin, "1234");
        TestSupport.type(pin, "5678");
        assertGuide(changer, R.string.pin_not_match);
        // A mismatched confirmation shows the not-match guide and makes reset visible.
        assertEquals(View.VISIBLE, changer.findViewById(R.id.tv_reset).getVisibility());
        changer.findViewById(R.id.tv_reset).performClick();
        TestSupport.type(pin, "2580");
        TestSupport.type(pin, "2580");
        assertSucceeded(changer);
        // A confirmed PIN switches the lock type to 0.
        assertEquals(0, AppPrefs.getLockType(app));
        // Pausing and resuming settings makes it read the lock type again, so the PIN radio button
        // is now checked.
        settings.pause().resume();
        assertTrue(((RadioButton) settings.get().findViewById(R.id.rb_pin)).isChecked());

        List<Boolean> results = new ArrayList<>();
        LockListener overlay = new LockListener(app, results::add);
        LockPinView overlayPin = new LockPinView(app);
        overlay.setPinView(overlayPin);
        // The overlay PIN view is placed in a live activity window before typing.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(overlayPin);
        TestSupport.type(overlayPin, "1234");
        // Runs 120 ms of main-looper time after the wrong PIN and before the correct one is typed.
        ShadowLooper.idleMainLooper(120, TimeUnit.MILLISECONDS);
        TestSupport.type(overlayPin, "2580");
        assertEquals(Arrays.asList(false, true), results);
    }

    @Test
    public void leavingAnUnsavedSetupRestoresThePreviousTheme() {
        ActivityController<ChangePasswordActivity> changer = Robolectric.buildActivity(ChangePasswordActivity.class, started(R.id.rb_pin)).setup();
        // While the PIN setup is open, the current theme is id 0. Stopping the screen without
        // saving brings back id 2.
        assertEquals(0, ThemeManager.getInstance().getCurrentTheme().getId());
        changer.pause().stop();
        assertEquals(2, ThemeManager.getInstance().getCurrentTheme().getId());
        assertEquals(1, AppPrefs.getLockType(app));
        // Nothing was saved, so the lock type stays the pattern type 1, the PIN stays empty, and
        // settings shows pattern again.
        assertEquals("", AppPrefs.getPinPassword(app));
        settings.pause().resume();
        assertTrue(((RadioButton) settings.get().findViewById(R.id.rb_pattern)).isChecked());
    }

    private Intent started(int row) {
        // Clicks the row on the settings screen and returns the intent it started, which the
        // change screen is built from.
        settings.get().findViewById(row).performClick();
        return shadowOf(app).getNextStartedActivity();
    }
}
