/*
 * Tests theme choice across the app's screens, with ThemeManager's singleton reloaded before each
 * test as the application does at start. The source of the theme list is steered through the
 * themesConfig.cache preference. Theme plug-ins are faked by install(), which adds a package and a
 * small APK holding the theme's video to the shadow package manager. Screens are built with
 * Robolectric and linked by hand: detail() turns a grid tap into a ThemeDetailActivity, and the
 * tests pass on the results and broadcasts that the framework would otherwise route. waitFor
 * advances the main looper's clock so that loads posted with delays finish, and current() reads
 * the theme ThemeManager holds.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrenex.lockpattern.password.fingerprintapplock.ChangePasswordActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.LockService;
import com.calrenex.lockpattern.password.fingerprintapplock.MainActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.SetupPasswordActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.ThemeDetailActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.AppInstallReceiver;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.ThemeActiveReceiver;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActiveActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.video.VideoPlayerView;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.util.PrefsStore;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Themes through their screens, with ThemeManager as LockApplication starts it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    /**
     * Package prefix of every theme plug-in; install() and the cache entries append the plug-in's
     * name to it.
     */
    static final String PLUGIN = "com.calrenex.lockpattern.password.fingerprintapplock.plugin.";
    /**
     * Five themes in the form the cache holds them. Pattern themes have themeType 200 and PIN
     * themes 100. Entries with a packageName come from plug-ins and carry resType 2000. Themes 3
     * and 9 are locked for unpaid users.
     */
    static final String LOCKED_CACHE = "[{\"id\":2,\"name\":\"Default Pattern\",\"resType\":1000,\"themeType\":200},"
            + "{\"id\":0,\"name\":\"Default Pin\",\"resType\":1000,\"themeType\":100},"
            + "{\"id\":3,\"name\":\"Steel mesh\",\"resType\":1000,\"themeType\":100,\"isLocked\":true},"
            + "{\"id\":9,\"name\":\"Sea\",\"packageName\":\"" + PLUGIN + "sea\",\"resType\":2000,\"themeType\":100,\"isLocked\":true},"
            + "{\"id\":15,\"name\":\"Valentines\",\"packageName\":\"" + PLUGIN + "valentines\",\"resType\":2000,\"themeType\":200}]";
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reload();
    }

    /** What LockApplication does at start and on intent_new_theme_action. */
    void reload() throws Exception {
        ShadowLooper.idleMainLooper(); // switch broadcasts still queued
        // Clearing the current theme gives the wait below meaning; otherwise the previous theme
        // would satisfy it before the new load finished.
        ThemeManager.getInstance().currentTheme = null;
        ThemeManager.getInstance().loadThemes(app);
        waitFor(() -> ThemeManager.getInstance().getCurrentTheme() != null);
    }

    /**
     * Each of up to 100 steps runs the main looper 100 ms ahead and sleeps 5 ms of real time for
     * background loads. About ten seconds of looper time pass before the final assert fails.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int step = 0; step < 100 && !condition.call(); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    /**
     * getCurrentTheme() is null until a load finishes, and then this call throws
     * NullPointerException; reload() waits for a current theme for that reason.
     */
    static int current() {
        return ThemeManager.getInstance().getCurrentTheme().getId();
    }

    /** A theme plug-in app: its package, with the theme's video (e.g. Sea.mp4) in its APK's assets. */
    void install(String name) throws Exception {
        // A new temporary file per install, deleted when the JVM exits, so each plug-in gets its
        // own APK.
        File apk = File.createTempFile("plugin", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The asset is named after the theme with its first letter upper-cased, so
            // install("sea") writes assets/Sea.mp4.
            ZipEntry entry = new ZipEntry("assets/" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + ".mp4");
            // Sixteen zero bytes are enough for the entry to exist; in the video tests the player
            // gets its media info from the provider, not from this content.
            byte[] data = new byte[16];
            CRC32 crc = new CRC32();
            crc.update(data);
            // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
            // throws a ZipException.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(data);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN + name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Both source paths point at the written APK, so the plug-in's assets are read from that
        // file.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registers the package's resources in the shadow's static map so that later lookups of
        // that package's resources find them.
        ShadowPackageManager.resources.put(info.packageName, app.createPackageContext(info.packageName, 0).getResources());
    }

    static void type(LockPinView view, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns the character into its int value, '7' into 7, which autoboxes to
            // the Integer compared against each key's tag.
            view.findViewWithTag(digit - '0').performClick();
        }
    }

    static GridView openGrid() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // Cells appear only after the adapter's load and a layout pass, so the looper runs until
        // at least one is there.
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /** Opens the detail of the theme in the grid's cell at the position, as a tap does. */
    static ThemeDetailActivity detail(GridView grid, int position) {
        // performItemClick fires the grid's listener as a tap would. Robolectric only records the
        // started-for-result intent, so the test builds the detail screen from it.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
    }

    /** Start: the saved pattern theme (default id 2), then the saved PIN theme, which the setup screen draws with. */
    @Test
    public void startMakesSavedThemeCurrentAndLockViewsDrawWithIt() throws Exception {
        assertEquals(2, current());
        // Lock type 0 with a stored PIN makes the PIN kind active at the next load.
        AppPrefs.setLockType(app, 0);
        AppPrefs.setPinPassword(app, Crypto.hash("1234"));
        reload();
        assertEquals(0, current());
        // 100 marks a PIN theme, as in LOCKED_CACHE.
        assertEquals(100, ThemeManager.getInstance().getCurrentTheme().getThemeType());

        SetupPasswordActivity setup = Robolectric.buildActivity(SetupPasswordActivity.class).setup().get();
        assertNotNull(setup.findViewById(R.id.lockPinView));
        // The setup screen's content background takes the current theme's colour, pin_0_bg_color
        // for theme 0.
        GradientDrawable bg = (GradientDrawable) setup.findViewById(R.id.rl_content).getBackground();
        assertEquals(app.getColor(R.color.pin_0_bg_color), bg.getColor().getDefaultColor());
    }

    /** The grid: local themes and installed plug-ins, the current one and the VIP one marked, placeholder previews. */
    @Test
    public void gridMarksCurrentAndLockedThemesWithPlaceholderPreviews() throws Exception {
        // With LOCKED_CACHE in the cache, the grid is built only from its five entries.
        PrefsStore.putString("themesConfig.cache", LOCKED_CACHE);
        install("valentines");
        GridView grid = openGrid();

        // Cells 0-3: themes 2, 0, 3 and the installed plug-in 15; 9 is not installed.
        assertEquals(4, grid.getCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            ImageView preview = cell.findViewById(R.id.iv_theme_preview);
            // Every cell shows the placeholder drawable, identified by the resource it was created
            // from.
            assertEquals(R.drawable.theme_preview, shadowOf(preview.getDrawable()).getCreatedFromResId());
        }
        // The columns are as wide as the cells: each cell starts after the one to its left.
        assertTrue(grid.getChildAt(1).getLeft() >= grid.getChildAt(0).getRight());
        // Cell 0 holds theme 2, the current one, so only it carries the selected mark.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        // Cell 2 holds the locked theme 3, so its corner image is the VIP badge; cell 3's theme 15
        // is unlocked and shows none.
        ImageView vip = grid.getChildAt(2).findViewById(R.id.iv_new);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(R.drawable.item_vip, shadowOf(vip.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.iv_new).getVisibility());
        ThemeActivity activity = (ThemeActivity) grid.getContext();
        assertFalse(activity.findViewById(R.id.swipefresh).isEnabled());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Detail: the button reads Applied for the current theme, Apply for a free one, which it makes current and broadcasts. */
    @Test
    public void detailAppliesFreeThemeAndSendsSwitch() throws Exception {
        // A pattern is stored, so applying the pattern theme 15 needs no passcode setup first.
        AppPrefs.setPatternPassword(app, Crypto.hash("0125"));
        install("valentines");
        GridView grid = openGrid();

        // Cells: themes 2, 0 and the plug-in 15.
        ThemeDetailActivity current = detail(grid, 0);
        assertEquals(app.getString(R.string.applied), ((Button) current.findViewById(R.id.tv_apply)).getText().toString());
        ThemeDetailActivity detail = detail(grid, 2);
        Button apply = detail.findViewById(R.id.tv_apply);
        assertEquals(app.getString(R.string.apply), apply.getText().toString());
        // Theme 15 is a pattern theme, so applying it also saves it as the pattern theme id.
        apply.performClick();

        assertEquals(15, current());
        assertEquals(15, AppPrefs.getPatternThemeId(app));
        Intent sent = null;
        // Keeps the last intent_switch_theme sent, so an earlier switch with an older id cannot
        // pass the check.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent = "intent_switch_theme".equals(i.getAction()) ? i : sent;
        }
        assertEquals(15, sent.getIntExtra("CurrentThemeId", -1));
        assertTrue(detail.isFinishing());
        // The detail finishes with RESULT_OK for the grid screen that started it for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** Detail: a PIN theme with no PIN stored opens the PIN setup first, and is applied once it is saved. */
    @Test
    public void detailOfKindWithoutSecretSetsSecretFirst() throws Exception {
        AppPrefs.setPatternPassword(app, Crypto.hash("0125"));
        GridView grid = openGrid();
        ThemeDetailActivity detail = detail(grid, 1); // theme 0, the default PIN
        detail.findViewById(R.id.tv_apply).performClick();

        // Only a pattern is stored, so applying a PIN theme first starts the PIN change for a
        // result, in mode 0.
        Intent change = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(0, change.getIntExtra("intent_mode", -1));
        ChangePasswordActivity setPin = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        // Entered twice, as the PIN and then its confirmation.
        type(setPin.findViewById(R.id.pinView), "1234");
        type(setPin.findViewById(R.id.pinView), "1234");
        assertTrue(setPin.isFinishing());
        // Robolectric does not pass a finished activity's result back, so it is handed to the
        // detail screen here; the detail then applies the theme.
        shadowOf(detail).receiveResult(change, shadowOf(setPin).getResultCode(), shadowOf(setPin).getResultIntent());

        assertEquals(Crypto.hash("1234"), AppPrefs.getPinPassword(app));
        assertEquals(0, current());
        // Applying the PIN theme also switches the lock type to PIN.
        assertEquals(0, AppPrefs.getLockType(app));
        assertTrue(detail.isFinishing());
        assertEquals(app.getString(R.string.apply_theme), ShadowToast.getTextOfLatestToast());
    }

    /** Detail of a plug-in removed while the grid shows it: the button reads Download and opens its store page. */
    @Test
    public void detailOfMissingPluginAsksToDownload() throws Exception {
        install("valentines");
        GridView grid = openGrid();
        // Removed after the grid is built, so the grid still lists theme 15 while the detail finds
        // its package missing.
        shadowOf(app.getPackageManager()).removePackage(PLUGIN + "valentines");
        ThemeDetailActivity detail = detail(grid, 2);
        Button button = detail.findViewById(R.id.tv_apply);
        assertEquals(app.getString(R.string.download), button.getText().toString());
        button.performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + PLUGIN + "valentines"), store.getData());
        // Nothing is applied, and the pattern default stays current.
        assertEquals(2, current());
    }

    /** A built-in local theme applied from its detail draws the lock service's overlay in its own colours. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appliedLocalThemeDrawsLockOverlay() throws Exception {
        // The NATIVE graphics mode gives bitmaps real pixels, which the getPixel check needs. A
        // stored PIN lets the overlay draw a PIN lock.
        AppPrefs.setPinPassword(app, Crypto.hash("1234"));
        install("sea"); // the app to lock
        // Only this package is locked, so the window event sent below for it brings up the
        // overlay.
        AppPrefs.saveLockedApps(app, new HashSet<>(Collections.singleton(PLUGIN + "sea")));
        // Created without a start; the startCommand calls below carry the window event and then
        // the stop, with distinct start ids.
        ServiceController<LockService> lock = Robolectric.buildService(LockService.class).create();
        GridView grid = openGrid();
        // Cells 2, 0, 9, 4, 3: PIN theme 3 loads its own preview (the shipped list's android.resource URL).
        ImageView preview = grid.getChildAt(4).findViewById(R.id.iv_theme_preview);
        // The preview is ready when its bitmap's pixel at (1, 1) has theme 3's background colour,
        // which means the theme's own image has replaced the placeholder.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1) == app.getColor(R.color.pin_3_bg_color));
        detail(grid, 4).findViewById(R.id.tv_apply).performClick();
        ShadowLooper.idleMainLooper();
        // The window event for the locked package makes the service add its lock overlay to the
        // window manager.
        lock.withIntent(new Intent("accessibility__window_action").putExtra("accessibility_packageName", PLUGIN + "sea")).startCommand(0, 2);
        ShadowLooper.idleMainLooper();

        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        View overlay = windows.get(windows.size() - 1); // shown last, over the theme screens
        GradientDrawable bg = (GradientDrawable) overlay.findViewById(R.id.rl_content).getBackground();
        // The overlay is drawn in theme 3's colour, so the theme applied from the detail reached
        // the service.
        assertEquals(app.getColor(R.color.pin_3_bg_color), bg.getColor().getDefaultColor());
        lock.withIntent(new Intent("stop_monitor")).startCommand(0, 3);
    }

    /** A plug-in app asks for its theme; the passcode screen hands it to the preview, which applies it; the PIN opens home. */
    @Test
    public void pluginThemeActivatesThroughReceiverAndPreview() throws Exception {
        install("sea");
        AppPrefs.setPinPassword(app, Crypto.hash("1234"));
        // An explicit intent to the receiver naming the plug-in's package, its name, id 9 and type
        // 100, a PIN theme.
        Intent ask = new Intent().setClassName(app, ThemeActiveReceiver.class.getName())
                .putExtra("theme_receiver_packagename", PLUGIN + "sea").putExtra("theme_receiver_name", "Sea")
                .putExtra("theme_receiver_id", 9).putExtra("theme_receiver_type", 100);
        app.sendBroadcast(ask);
        // Delivers the broadcast; the receiver then starts the passcode screen.
        ShadowLooper.idleMainLooper();

        Intent setup = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupPasswordActivity.class.getName(), setup.getComponent().getClassName());
        // Building the passcode screen from the receiver's intent hands straight on to the preview
        // and finishes the passcode screen.
        SetupPasswordActivity passcode = Robolectric.buildActivity(SetupPasswordActivity.class, setup).setup().get();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeActiveActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(passcode.isFinishing());

        ThemeActiveActivity active = Robolectric.buildActivity(ThemeActiveActivity.class, preview).setup().get();
        // Applying happens asynchronously, so the test waits until ThemeManager holds theme 9.
        waitFor(() -> current() == 9);
        // The dialog the preview showed is closed by the time the theme is applied.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9, AppPrefs.getPinThemeId(app));
        // The preview still locks with the stored PIN, and the right PIN opens MainActivity.
        type(active.findViewById(R.id.lockPinView), "1234");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A video theme plays its clip from the plug-in behind the lock view, and the still background goes once frames show. */
    @Test
    public void videoThemePlaysBehindLockView() throws Exception {
        install("sea");
        AppPrefs.setPinPassword(app, Crypto.hash("1234"));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the view creates so the test can read its state.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        // Every data source gets default media info, so the shadow player can be prepared and
        // started without a real clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // isVideo is set, so the preview puts a VideoPlayerView behind the lock view.
        Intent preview = new Intent(app, ThemeActiveActivity.class).putExtra("ThemeId", 9).putExtra("ThemeName", "Sea")
                .putExtra("ThemePackageName", PLUGIN + "sea").putExtra("ThemeType", 100).putExtra("isVideo", true);
        ThemeActiveActivity active = Robolectric.buildActivity(ThemeActiveActivity.class, preview).setup().get();
        waitFor(() -> current() == 9);

        ViewGroup root = (ViewGroup) active.findViewById(R.id.rl_content).getParent();
        // Child 0 is drawn first, so the video sits behind rl_content.
        assertTrue(root.getChildAt(0) instanceof VideoPlayerView && root.getChildAt(0).isShown());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
        // The first-frame event hides the still background. The PIN view stays shown, so it does
        // not sit inside rl_content.
        shadowOf(player[0]).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, active.findViewById(R.id.rl_content).getVisibility());
        assertTrue(active.findViewById(R.id.lockPinView).isShown());
    }

    /** A video view built in code, without the scale-type attribute, plays the clip it is given. */
    @Test
    public void videoViewBuiltInCodePlays() {
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Built with the context-only constructor, so no XML attributes are read.
        new VideoPlayerView(app).setDataSource("/sdcard/clip.mp4");
        // The idle lets preparing and starting finish before the state is read.
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
    }

    /** The list comes from the server's cache, else the shipped assets, else the built-in list; a bad cache skips the assets. */
    @Test
    public void themeListFallsBackFromCacheToAssetsToBuiltIn() {
        // With no cache, the list comes from the shipped assets, whose third theme is 9.
        assertEquals(9, ThemeRepository.loadThemes().get(2).getId()); // the assets' order
        PrefsStore.putString("themesConfig.cache", LOCKED_CACHE);
        // A valid cache replaces the list wholesale with its five entries.
        assertEquals(5, ThemeRepository.loadThemes().size());
        PrefsStore.putString("themesConfig.cache", "{not a list");
        // An unparsable cache skips the assets and falls back to the built-in list, whose third
        // theme is 4.
        assertEquals(4, ThemeRepository.loadThemes().get(2).getId()); // the built-in list's order
        // The stored count is 18 after these loads.
        assertEquals(18, AppPrefs.getThemeCount(app));
        PrefsStore.putString("themesConfig.cache", LOCKED_CACHE);
        ThemeRepository.loadThemes();
        // Loading the five-entry cache again leaves the count at 18, because a shorter list does
        // not lower it.
        assertEquals(18, AppPrefs.getThemeCount(app));
    }

    /** A locked theme is never applied for a user who has not paid: the detail opens billing, the preview the billing dialog. */
    @Test
    public void lockedThemeNeverAppliedForUnpaidUser() throws Exception {
        PrefsStore.putString("themesConfig.cache", LOCKED_CACHE);
        AppPrefs.setPinPassword(app, Crypto.hash("1234"));
        install("sea");
        GridView grid = openGrid();
        ThemeDetailActivity detail = detail(grid, 2); // theme 3, locked
        detail.findViewById(R.id.tv_apply).performClick();
        // The detail opens billing instead of applying, and tags the intent with where the request
        // came from.
        Intent billing = shadowOf(app).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals("ThemeDetailApply", billing.getStringExtra("source"));
        // The pattern default stays current.
        assertEquals(2, current());

        Intent preview = new Intent(app, ThemeActiveActivity.class).putExtra("ThemeId", 9).putExtra("ThemeName", "Sea")
                .putExtra("ThemePackageName", PLUGIN + "sea").putExtra("ThemeType", 100);
        // The preview of the locked theme 9 shows a BillingDialog instead of applying the theme.
        Robolectric.buildActivity(ThemeActiveActivity.class, preview).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BillingDialog);
        assertEquals(2, current());
        // The PIN theme id keeps its default of 0, so nothing was saved.
        assertEquals(0, AppPrefs.getPinThemeId(app));
    }

    /** Removing the plug-in that gives the current theme restores the default of its kind, at once and at the next start. */
    @Test
    public void removingPluginRestoresDefault() throws Exception {
        install("valentines");
        install("sea");
        // With both plug-ins installed, index 6 of the loaded list is theme 15, Valentines.
        ThemeManager.getInstance().applyTheme(ThemeRepository.loadThemes().get(6), false); // 15, valentines
        ShadowLooper.idleMainLooper();
        assertEquals(15, current());
        shadowOf(app.getPackageManager()).removePackage(PLUGIN + "valentines");
        // Robolectric does not deliver this system broadcast to the manifest receiver: it is handed over here.
        new AppInstallReceiver().onReceive(app, new Intent("android.intent.action.PACKAGE_FULLY_REMOVED", Uri.parse("package:" + PLUGIN + "valentines")));
        ShadowLooper.idleMainLooper();
        // Theme 15 was a pattern theme, so the pattern default 2 takes its place and is saved.
        assertEquals(2, current());
        assertEquals(2, AppPrefs.getPatternThemeId(app));

        AppPrefs.setLockType(app, 0);
        // PIN lock type, with the Sea theme saved as the PIN theme.
        AppPrefs.setPinThemeId(app, 9);
        reload();
        assertEquals(9, current());
        shadowOf(app.getPackageManager()).removePackage(PLUGIN + "sea");
        reload();
        // The saved theme's plug-in is gone at load time, so the PIN default 0 is used and saved
        // in its place.
        assertEquals(0, current());
        assertEquals(0, AppPrefs.getPinThemeId(app));
    }
}
