/*
 * Drives the unlock flow end to end under Robolectric. Each test stores secrets, then calls
 * open(), which starts SplashActivity, waits for the intent it hands over and builds that intent
 * as a SetupPasswordActivity. The test then draws patterns or types PINs through TestSupport and
 * checks where the app goes next. Results are read by popping started intents from the
 * application's shadow, so each started screen is consumed once, and a null from
 * getNextStartedActivity means nothing was launched. The stored pattern is the hash of "0125" and
 * the PIN the hash of "1234", so drawing cells 0, 1, 2, 5 or typing 1234 are the accepted inputs.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.intruder.IntruderSetupActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.intruder.data.IntruderProvider;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.MessageRecommendAppsActivity;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The app's own unlock screen, opened from the launcher once a secret is stored, and the forgotten passcode. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    /**
     * The one Application instance behind the AppPrefs writes, the string lookups and the shadow
     * that records started activities and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeSecrets() {
        // Both secrets are stored as Crypto.hash output, so the screen has to compare hashes.
        // Storing both lets a test pick which one is checked by setting only the lock type.
        AppPrefs.setPatternPassword(app, Crypto.hash("0125"));
        AppPrefs.setPinPassword(app, Crypto.hash("1234"));
        // A static count that outlives a single test; resetting it gives every test the same
        // starting value whatever ran before.
        IntruderProvider.pendingIntruderCount = 0;
    }

    /** A wrong pattern shows its message; the right one opens home, or the screen the launching intent asks for. */
    @Test
    public void rightPatternOpensHomeOrTheScreenAsked() throws Exception {
        Activity unlock = open(new Intent());
        // No lucky number is stored in this test and the forgotten-passcode link is hidden; the
        // reset test stores one before it taps the link.
        assertEquals(View.GONE, unlock.findViewById(R.id.tv_forget_psw).getVisibility());
        // Cells 0, 1, 2, 4 differ from the stored 0125 only in the last cell.
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 0, 1, 2, 4);
        assertEquals(unlock.getString(R.string.wrong_pattern), ((TextView) unlock.findViewById(R.id.tv_guide)).getText().toString());
        // A wrong attempt launches nothing and keeps the screen open, so the second draw goes to
        // the same view.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(unlock.isFinishing());
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(unlock.isFinishing());

        // open() puts these extras on the SplashActivity intent, so this shows they survive the
        // handover and decide where the unlock screen goes.
        unlock = open(new Intent().putExtra("OpenIntruder", true));
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        assertEquals(IntruderSetupActivity.class.getName(), next());
        unlock = open(new Intent().putExtra("MessageSecurity", true));
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        assertEquals(MessageRecommendAppsActivity.class.getName(), next());
    }

    /** Each stored secret opens only with its own kind of input, even where the digits agree. */
    @Test
    public void storedSecretMatchesOnlyItsOwnInput() throws Exception {
        // Lock type 0 shows the PIN view. 0125 is the pattern's digit string typed as a PIN, and
        // it must be refused.
        AppPrefs.setLockType(app, 0);
        Activity unlock = open(new Intent());
        LockPinView pin = unlock.findViewById(R.id.lockPinView);
        TestSupport.type(pin, "0125");
        assertEquals(unlock.getString(R.string.wrong_pincode), ((TextView) unlock.findViewById(R.id.tv_guide)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        TestSupport.type(pin, "1234");
        assertEquals(MainActivity.class.getName(), next());

        // Lock type 1 switches to the pattern view. Cells 1, 2, 3, 4 spell the PIN's digits and
        // must not open either.
        AppPrefs.setLockType(app, 1);
        unlock = open(new Intent());
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 1, 2, 3, 4);
        assertNull(shadowOf(app).getNextStartedActivity());
        TestSupport.draw(unlock.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        assertEquals(MainActivity.class.getName(), next());
    }

    /** The lucky number opens the passcode change for the stored kind, whatever the relock mode; the new PIN then unlocks. */
    @Test
    public void forgottenPinIsResetThroughTheLuckyNumber() throws Exception {
        AppPrefs.setLockType(app, 0);
        // Relock mode 2 is set only to show that the lucky-number path does not depend on it.
        AppPrefs.setLockMode(app, 2);
        AppPrefs.setLuckyNum(app, "27");
        Activity unlock = open(new Intent());
        unlock.findViewById(R.id.tv_forget_psw).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText answer = dialog.findViewById(R.id.et_lucky_num_an);
        // One off from the stored 27: the error lands on the EditText itself and the dialog stays
        // up.
        answer.setText("28");
        dialog.findViewById(R.id.bt_lucky_num).performClick();
        assertEquals(app.getString(R.string.error_lucky_num), answer.getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        answer.setText("27");
        dialog.findViewById(R.id.bt_lucky_num).performClick();
        Intent change = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        // intent_mode 0 matches lock type 0, so the change screen is started for the PIN kind.
        assertEquals(0, change.getIntExtra("intent_mode", -1));
        assertTrue(unlock.isFinishing());

        Activity changer = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        // Typed twice, as entry and then confirmation; only after the second entry does the app
        // move on to MainActivity.
        TestSupport.type(changer.findViewById(R.id.pinView), "9090");
        TestSupport.type(changer.findViewById(R.id.pinView), "9090");
        assertEquals(MainActivity.class.getName(), next());
        unlock = open(new Intent());
        // The old PIN no longer opens anything, so the change replaced the stored hash.
        TestSupport.type(unlock.findViewById(R.id.lockPinView), "1234");
        assertNull(shadowOf(app).getNextStartedActivity());
        TestSupport.type(unlock.findViewById(R.id.lockPinView), "9090");
        assertEquals(MainActivity.class.getName(), next());
    }

    /** Back opens the launcher and the fingerprint stops listening: no request is left for a touch. */
    @Test
    public void backGoesHomeAndStopsTheFingerprint() throws Exception {
        // Resets TestSupport's fingerprint helper so state left by an earlier test does not carry
        // over into this screen.
        TestSupport.resetFingerprintHelper();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // Hardware present, one enrolled fingerprint and the app setting on give the unlock screen
        // a reason to start listening.
        fingerprints.setDefaultFingerprints(1);
        AppPrefs.setFingerprintEnabled(app, true);
        Activity unlock = open(new Intent());
        unlock.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The shadow's authenticationSucceeds throws IllegalStateException when no authenticate
        // call is pending, so the throw shows that back cancelled the request.
        assertThrows(IllegalStateException.class, fingerprints::authenticationSucceeds);
    }

    /** Starts the launcher screen with the given extras and opens the screen it hands over to. */
    private Activity open(Intent extras) throws Exception {
        // Whatever the splash starts is built as SetupPasswordActivity without checking its class,
        // so the test relies on the splash forwarding to that screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, extras.setClass(app, SplashActivity.class)).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the first intent it pops. waitFor evaluates
        // the condition once more after its loop, and the short-circuit stops that call from
        // popping a second intent over the first.
        TestSupport.waitFor(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(SetupPasswordActivity.class, next[0]).setup().get();
    }

    /**
     * Pops the next started activity. If none was started, getNextStartedActivity returns null and
     * this throws NullPointerException, so a missing launch fails the test.
     */
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }
}
