/*
 * Runs the real launch path through AppLauncher.start, limited to two screens, and checks the
 * handover to first-run setup.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** The launcher shows the splash, which hands over to the first-run passcode setup once the theme is loaded. */
    @Test
    public void splashHandsOverToPasscodeSetup() throws Exception {
        List<Activity> shown = AppLauncher.start(2);

        assertEquals(SplashActivity.class, shown.get(0).getClass());
        // Two screens mean the splash started the next activity within the launcher's step budget
        // rather than stalling.
        assertEquals(2, shown.size());
        // ThemeManager is reached through getInstance(), so the theme loaded during the splash is
        // read back directly.
        assertNotNull(ThemeManager.getInstance().getCurrentTheme());
        Activity setup = shown.get(1);
        assertEquals(SetupPasswordActivity.class, setup.getClass());
        // No secret is stored: the setup guide shows and asks for the first pattern.
        View guide = setup.findViewById(R.id.gnv_1);
        // isShown also requires every ancestor to be visible, so the guide is actually on screen
        // and not just inflated.
        assertTrue(guide != null && guide.isShown());
        assertEquals(setup.getString(R.string.draw_locker_pattern), ((TextView) setup.findViewById(R.id.tv_guide)).getText().toString());
    }
}
