/*
 * Drives the home screen's permission dialog under Robolectric. Each switch click is checked for
 * the settings intent it fires, then for the guide activity started after a short delay, then for
 * the return to home once the shadowed system reports the grant. The ROM handler is a static field
 * in RomManager that the tests overwrite by reflection, so a hook after every test puts a
 * GenericRom back. Brand detection is tested on a second copy of RomManager. Delays are passed by
 * advancing the main looper's clock instead of sleeping.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.dialog.PermitDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.GenericRom;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.RomManager;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.XiaomiRom;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/** The permission dialog on home, its settings screens and guides, and the ROM handler behind it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, passed or failed. The field is static and outlives a test, so without
     * this a swapped-in handler would leak into later tests.
     */
    @After
    public void genericRom() {
        ReflectionHelpers.setStaticField(RomManager.class, "romHandler", new GenericRom());
    }

    /**
     * Pops the next started activity from the shadow's queue, or null if there is none. Each call
     * consumes one, so calls must follow the order in which the app started them.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock by ms and runs whatever became due, so posted delays fire
     * without real waiting.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void eachSwitchOpensItsSettingsWithAGuideAndTurnsOnOnceGranted() {
        // setup() runs create, start and resume, which shows the dialog. With the generic handler
        // the auto-run row is hidden.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        PermitDialog dialog = home.get().permissionDialog;
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.ll_usage).isShown());
        assertTrue(dialog.findViewById(R.id.ll_overdraw).isShown());
        assertFalse(dialog.findViewById(R.id.ll_autoRun).isShown());

        CompoundButton usage = dialog.findViewById(R.id.sc_app_usage);
        usage.performClick();
        // The settings intent is queued first. The guide is posted after a delay, which 80 ms of
        // looper time lets fire.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started().getAction());
        idle(80);
        assertEquals(PermissionListGuideActivity.class.getName(), started().getComponent().getClassName());
        // A usage record makes usage access look granted. The following 200 ms idle lets the app
        // notice this and start home again.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.notes").setFirstTimeStamp(1000).setLastTimeStamp(2000).build());
        idle(200);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // Pausing and resuming home makes the dialog re-read the permissions, so the granted
        // switch shows checked and can no longer be toggled.
        home.pause().resume();
        assertTrue(usage.isChecked());
        assertFalse(usage.isEnabled());

        dialog.findViewById(R.id.sc_overdraw).performClick();
        Intent overlay = started();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay request names this app through a package: data URI.
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        idle(80);
        Activity guide = Robolectric.buildActivity(PermissionTextGuideActivity.class, started()).setup().get();
        assertEquals(app.getString(R.string.guide_drawing_over_other_apps), ((TextView) guide.findViewById(R.id.tv_guide)).getText().toString());
        // Got it only closes the guide. The grant itself comes from ShadowSettings below.
        guide.findViewById(R.id.tv_got_it).performClick();
        assertTrue(guide.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        idle(200);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        home.pause().resume();
        // With both shown permissions granted, resume leaves the dialog hidden.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoStartRowShowsOnARomThatNeedsIt() {
        // The handler is swapped before home is built, so the dialog is created with the auto-run
        // row. The after-test hook restores the generic one.
        ReflectionHelpers.setStaticField(RomManager.class, "romHandler", new XiaomiRom());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        PermitDialog dialog = home.get().permissionDialog;
        assertTrue(dialog.findViewById(R.id.ll_autoRun).isShown());
        CompoundButton autoRun = dialog.findViewById(R.id.sc_auto_run);
        autoRun.performClick();
        assertEquals("com.miui.securitycenter", started().getComponent().getPackageName());
        idle(80);
        Activity guide = Robolectric.buildActivity(PermissionListGuideActivity.class, started()).setup().get();
        guide.findViewById(R.id.tv_got_it).performClick();
        assertTrue(guide.isFinishing());
        // Dismissing the guide records the prompt in AppPrefs, and on resume the switch is then
        // shown checked.
        assertTrue(AppPrefs.getAutoStartPrompted(app));
        home.pause().resume();
        assertTrue(autoRun.isChecked());
    }

    @Test
    public void romHandlerIsChosenByBrand() throws Exception {
        // Each pair is a brand string and the simple name of the handler expected for it. For
        // example, lower-case honor and upper-case HUAWEI both give HuaweiDeviceCheck, and google
        // falls back to GenericRom.
        String[][] brands = {{"Xiaomi", "XiaomiRom"}, {"HUAWEI", "HuaweiDeviceCheck"}, {"honor", "HuaweiDeviceCheck"},
                {"OPPO", "OppoRom"}, {"vivo", "VivoRom"}, {"samsung", "SamsungRom"}, {"google", "GenericRom"}};
        for (String[] brand : brands) {
            ShadowBuild.setBrand(brand[0]);
            // getHandler is invoked by reflection because the fresh class is not the RomManager
            // type this test was compiled against. The brand serves as the failure message.
            assertEquals(brand[0], brand[1], freshRomManager().getMethod("getHandler").invoke(null).getClass().getSimpleName());
        }
    }

    /** RomManager chooses once, when its class loads: a fresh copy of the class chooses again. */
    private static Class<?> freshRomManager() throws Exception {
        // Only RomManager's own bytes are defined anew, so its static setup runs again under the
        // brand just set. Every other class, the handlers included, is delegated to the parent, so
        // their simple names still compare as expected.
        String name = RomManager.class.getName();
        ClassLoader parent = RomManager.class.getClassLoader();
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                if (!className.equals(name)) {
                    return super.loadClass(className, resolve);
                }
                try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    // A read failure is reported the way a loader reports a missing class.
                    throw new ClassNotFoundException(name, e);
                }
            }
        }.loadClass(name);
    }
}
