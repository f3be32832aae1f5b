/*
 * Drives the message privacy feature end to end under Robolectric: choosing messengers, hiding
 * their notifications, and reviewing or removing the hidden messages. The tests flip AppPrefs,
 * write the secure setting that grants notification access, and record a subscription run through
 * BillingService. They then feed StatusBarNotifications straight into
 * MessageMonitorService.onNotificationPosted. Results are read back from the service's active
 * notification list, from its MessageBinder maps, from preview overlay windows and from the
 * adapters of the picker, manager and settings screens. The order of setup matters: whether a
 * message is taken depends on the saved apps, the protection switch and the payment state at the
 * time it is posted.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.bean.AppEntry;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingService;
import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;
import com.calrenex.lockpattern.password.fingerprintapplock.message.notification.NotificationInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.MessageManagerActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.MessageRecommendAppsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.MessageSettingsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.RecommendAppsAdapter;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppHeaderItem;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.AppItem;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.CategoryHeaderItem;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.PreviousMessagesHeaderItem;
import com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist.SubMessageItem;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** Message privacy: picking the messengers, the listener hiding their notifications, the manager, the settings. */
@RunWith(RobolectricTestRunner.class)
public class MessageSecurityTest {
    /**
     * Two messengers and one ordinary app; the picker is expected to preselect only the
     * messengers.
     */
    private static final String WHATSAPP = "com.whatsapp", TELEGRAM = "org.telegram.messenger", GAME = "com.example.game";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() throws Exception {
        // Installed before every test, so each screen has the same three apps to list.
        TestSupport.installLauncherApp(WHATSAPP, "WhatsApp");
        TestSupport.installLauncherApp(TELEGRAM, "Telegram");
        TestSupport.installLauncherApp(GAME, "Game");
    }

    @After
    public void forgetPurchases() {
        // Recorded purchases are static, so they are cleared to keep one test's payment from
        // unlocking the next.
        InAppBillingService.clearPurchases();
    }

    /** From home: messengers start checked; one tap asks for access, then saves them, protects and opens the manager. */
    @Test
    public void oneTapProtectsThePickedAppsOnceAccessIsGranted() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_message).performClick();
        // The picker is built from the intent that the home screen actually started, so any extras
        // it set reach the activity.
        MessageRecommendAppsActivity picker = Robolectric.buildActivity(MessageRecommendAppsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        // Four list rows for three app entries: the list is wrapped with a header or footer view,
        // which entries() strips away.
        TestSupport.waitFor(() -> list.getCount() == 4);
        assertEquals(Arrays.asList("Telegram true", "WhatsApp true", "Game false"), entries(list));
        // Game starts unchecked; tapping it checks it, raising the button count from 2 to 3.
        shadowOf(list).clickFirstItemContainingText("Game");
        TextView oneTap = picker.findViewById(R.id.tv_one_tap);
        assertEquals("Protect 3 apps", oneTap.getText().toString());

        oneTap.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Without listener access, one second later nothing is saved or enabled yet.
        assertFalse(AppPrefs.isProtectEnabled(app));
        grantAccess();
        // Access is granted only after the settings screen opened; the picker then notices it on
        // its own, saves all three apps and turns protection on.
        TestSupport.waitFor(() -> AppPrefs.getMessageApps(app).size() == 3);
        assertTrue(AppPrefs.isProtectEnabled(app));
        assertTrue(picker.isFinishing());
        // The queue is drained here because more than one activity may have been started since the
        // settings intent.
        assertTrue(startedClasses().contains(MessageManagerActivity.class.getName()));

        MessageRecommendAppsActivity again = Robolectric.buildActivity(MessageRecommendAppsActivity.class).setup().get();
        // Once apps are saved, a second visit to the picker finishes at once and forwards to the
        // manager.
        assertTrue(again.isFinishing());
        assertEquals(MessageManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A protected app's message is taken off the bar, kept across a restart and previewed for three seconds. */
    @Test
    public void protectedMessageIsTakenKeptAndPreviewed() throws Exception {
        MessageMonitorService service = protect(WHATSAPP);
        // Turns the previews on, which are off by default as the next test shows.
        AppPrefs.setMessageProtected(app, false);
        post(service, WHATSAPP, 1, "Ann", "hi", null);
        // The service cancels the notification, so it no longer appears among the active ones.
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(Arrays.asList("hi"), previews());
        // Three seconds of looper time are enough for the preview window to be removed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(), previews());

        // A freshly created service instance still holds the message, so the taken messages are
        // stored somewhere that outlives the service object.
        List<NotificationInfo> kept = binder(startService()).getMonitoredByPackage().get(WHATSAPP);
        assertEquals("Ann", kept.get(0).getTitle().toString());
        assertEquals("hi", kept.get(0).getText().toString());
    }

    /** Only a paying user's protected apps are taken, unpreviewed by default; other apps, ongoing ones and the app's own pass. */
    @Test
    public void onlyProtectedAppsOfAPayingUserAreTaken() throws Exception {
        // The app's own package is saved among the protected ones on purpose, so it can be shown
        // to pass anyway.
        AppPrefs.saveMessageApps(app, new HashSet<>(Arrays.asList(WHATSAPP, app.getPackageName())));
        AppPrefs.setProtectEnabled(app, true);
        MessageMonitorService service = startService();
        // Posted before any payment, so it stays on the bar although WhatsApp is protected.
        StatusBarNotification unpaid = post(service, WHATSAPP, 1, "Ann", "hi", null);
        pay();
        post(service, WHATSAPP, 2, "Bob", "yo", null);
        StatusBarNotification game = post(service, GAME, 3, "Lives", "full", null);
        // Ongoing notifications pass even from a protected app once paid.
        StatusBarNotification ongoing = post(service, WHATSAPP, 4, new Notification.Builder(app, "c")
                .setContentTitle("Call").setContentText("1:02").setOngoing(true).build());
        StatusBarNotification own = post(service, app.getPackageName(), 5, "Locked", "on", null);
        // Everything but Bob's message stays active, in posting order.
        assertEquals(Arrays.asList(unpaid, game, ongoing, own), Arrays.asList(service.getActiveNotifications()));
        assertEquals(1, binder(service).getMonitoredByPackage().get(WHATSAPP).size());
        assertEquals(Arrays.asList(), previews());
    }

    /** New and previous messages grouped by app; a tap opens the message or its app, a swipe deletes, clean all empties. */
    @Test
    public void managerGroupsOpensDeletesAndCleans() throws Exception {
        MessageMonitorService service = protect(WHATSAPP, TELEGRAM);
        PendingIntent chat = PendingIntent.getActivity(app, 0, new Intent("open.chat").setPackage(WHATSAPP), PendingIntent.FLAG_IMMUTABLE);
        post(service, WHATSAPP, 1, "Ann", "hi", chat);
        post(service, WHATSAPP, 2, "Bob", "yo", chat);
        ActivityController<MessageManagerActivity> controller = openManager(service);
        MessageManagerActivity manager = controller.get();
        assertEquals(Arrays.asList("New messages", WHATSAPP, "Bob", "Ann"), rows(manager));
        holder(manager, 3).itemView.performClick();
        assertEquals("open.chat", shadowOf(app).getNextStartedActivity().getAction());

        controller.pause().resume();
        post(service, TELEGRAM, 3, "Cid", "hey", null);
        assertEquals(Arrays.asList("New messages", TELEGRAM, "Cid", "Previous messages", WHATSAPP, "Bob", "Ann"), rows(manager));
        RecyclerView.ViewHolder cid = holder(manager, 2);
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) manager.findViewById(R.id.recycler_view)).getAdapter();
        adapter.getItemTouchHelperCallback().onChildDraw(new Canvas(), (RecyclerView) manager.findViewById(R.id.recycler_view),
                cid, -300f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        adapter.getItemTouchHelperCallback().onSwiped(cid, ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("Previous messages", WHATSAPP, "Bob", "Ann"), rows(manager));
        assertTrue(binder(service).getMonitoredByPackage().isEmpty());

        chat.cancel();
        holder(manager, 2).itemView.performClick();
        assertEquals(WHATSAPP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        View cleanAll = manager.findViewById(R.id.tv_clean_all);
        assertEquals(View.VISIBLE, cleanAll.getVisibility());
        cleanAll.performClick();
        assertEquals(Arrays.asList(), rows(manager));
        assertEquals(View.GONE, cleanAll.getVisibility());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_empty_view).getVisibility());
        assertTrue(binder(startService()).getCachedByPackage().isEmpty());
    }

    /** Settings list hidden and allowed apps; a tap moves one; leaving saves (before the list loads, nothing), and the running service follows. */
    @Test
    public void settingsSaveTheHiddenAppsForTheService() throws Exception {
        MessageMonitorService service = protect(WHATSAPP);
        // The screen is closed before its list loads; leaving at that point must not overwrite the
        // saved apps with an empty selection.
        Robolectric.buildActivity(MessageSettingsActivity.class).create().start().resume().pause().stop().destroy();
        assertEquals(new HashSet<>(Arrays.asList(WHATSAPP)), AppPrefs.getMessageApps(app));
        ActivityController<MessageSettingsActivity> settings = Robolectric.buildActivity(MessageSettingsActivity.class).setup();
        RecyclerView list = settings.get().findViewById(R.id.recycler_view);
        // Five rows: two section headers and the three apps.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("Hidden apps", "WhatsApp true", "Allowed apps", "Game false", "Telegram false"), apps(list));
        tap(list, "Game");
        tap(list, "WhatsApp");
        // Tapping flips the checked state only; rows keep their sections while the screen is open,
        // and the move shows next time.
        assertEquals(Arrays.asList("Hidden apps", "WhatsApp false", "Allowed apps", "Game true", "Telegram false"), apps(list));
        settings.pause().stop().destroy();
        // Saving happens as the screen is left and may be posted, so the looper is run before the
        // prefs are read.
        ShadowLooper.idleMainLooper();

        assertEquals(new HashSet<>(Arrays.asList(GAME)), AppPrefs.getMessageApps(app));
        StatusBarNotification chat = post(service, WHATSAPP, 1, "Ann", "hi", null);
        post(service, GAME, 2, "Lives", "full", null);
        // The same running service picks up the new set without a restart: WhatsApp now passes and
        // Game is taken.
        assertEquals(Arrays.asList(chat), Arrays.asList(service.getActiveNotifications()));
    }

    /** The manager's switch shows the previews, the settings' switch turns protection off: the service follows both. */
    @Test
    public void screenSwitchesAreWhatTheServiceReads() throws Exception {
        MessageMonitorService service = protect(WHATSAPP);
        SwitchCompat hidePreviews = openManager(service).get().findViewById(R.id.sc);
        // Checked means previews are hidden; one click shows them.
        assertTrue(hidePreviews.isChecked());
        hidePreviews.performClick();
        post(service, WHATSAPP, 1, "Ann", "hi", null);
        assertEquals(Arrays.asList("hi"), previews());

        SwitchCompat protection = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get().findViewById(R.id.sc);
        assertTrue(protection.isChecked());
        // This switch is protection itself; off lets the next message pass untouched.
        protection.performClick();
        StatusBarNotification passed = post(service, WHATSAPP, 2, "Bob", "yo", null);
        assertEquals(Arrays.asList(passed), Arrays.asList(service.getActiveNotifications()));
    }

    /** The user's picks, protection on, notification access, and a paid subscription found by the billing check. */
    private MessageMonitorService protect(String... apps) {
        // Order matters: the service is started before pay(), so it must learn of the subscription
        // while running.
        AppPrefs.saveMessageApps(app, new HashSet<>(Arrays.asList(apps)));
        AppPrefs.setProtectEnabled(app, true);
        grantAccess();
        MessageMonitorService service = startService();
        pay();
        return service;
    }

    private void pay() {
        // Records a subscription purchase for this package; the billing service's start command
        // then runs the check, and idling delivers its result.
        InAppBillingService.recordPurchase(app.getPackageName(), "subs", "10001");
        Robolectric.buildService(BillingService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    private void grantAccess() {
        // Android lists the notification listeners that have access in this secure setting as
        // flattened component names.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MessageMonitorService.class).flattenToString());
    }

    private MessageMonitorService startService() {
        return Robolectric.buildService(MessageMonitorService.class).create().get();
    }

    private MessageMonitorService.MessageBinder binder(MessageMonitorService service) {
        // The cast only holds for a bind with the "ReadMessages" action, the one the manager uses.
        return (MessageMonitorService.MessageBinder) service.onBind(new Intent("ReadMessages"));
    }

    private ActivityController<MessageManagerActivity> openManager(MessageMonitorService service) {
        Intent bind = new Intent(app, MessageMonitorService.class).setAction("ReadMessages");
        // Registers this service's binder for the manager's bind intent, so the screen talks to
        // the same instance the test posts to; idling delivers the connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        ActivityController<MessageManagerActivity> controller = Robolectric.buildActivity(MessageManagerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private StatusBarNotification post(MessageMonitorService service, String pkg, int id, String title, String text, PendingIntent open) {
        return post(service, pkg, id, new Notification.Builder(app, "c").setContentTitle(title).setContentText(text).setContentIntent(open).build());
    }

    /** The system hands the listener a notification that pkg posted. */
    private static StatusBarNotification post(MessageMonitorService service, String pkg, int id, Notification n) {
        // The package is used both as the posting and the op package, with a null tag, this
        // process's uid and user, and the current time as post time.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
        // Added to the shadow's active list first, so a cancel by the service shows up as a
        // missing entry.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    /** The texts of the preview windows shown. */
    private List<String> previews() {
        // Runs pending work first, so preview windows that were just added or timed out are
        // reflected.
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only application overlay windows are previews; other added windows are ignored.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                texts.add(((TextView) window.findViewById(R.id.tv_content)).getText().toString());
            }
        }
        return texts;
    }

    private List<String> startedClasses() {
        List<String> started = new ArrayList<>();
        // Drains the started-activity queue; intents without a component, such as the settings
        // action, are recorded by their action.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return started;
    }

    private static List<String> entries(ListView list) {
        List<String> entries = new ArrayList<>();
        // Unwraps the header wrapper to read the picker's own entries; isPinned is the checked
        // state.
        for (AppEntry entry : ((RecommendAppsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems()) {
            entries.add(entry.getName() + " " + entry.isPinned());
        }
        return entries;
    }

    private static List<String> rows(MessageManagerActivity manager) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) manager.findViewById(R.id.recycler_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Headers give their title (for app headers, the package name) or their label; every
            // other row is assumed to be a message, and any other item type fails the cast.
            rows.add(item instanceof CategoryHeaderItem ? ((CategoryHeaderItem) item).getTitle()
                    : item instanceof PreviousMessagesHeaderItem ? ((PreviousMessagesHeaderItem) item).getLabel()
                    : ((SubMessageItem) item).getMessage().getTitle().toString());
        }
        return rows;
    }

    private static List<String> apps(RecyclerView list) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Section headers give their title; app rows give their name and whether they are
            // checked to be hidden.
            apps.add(item instanceof AppHeaderItem ? ((AppHeaderItem) item).getTitle()
                    : ((AppItem) item).getInfo().getName() + " " + ((AppItem) item).getInfo().isPinned());
        }
        return apps;
    }

    private static RecyclerView.ViewHolder holder(MessageManagerActivity manager, int position) {
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        // A holder exists only for a laid-out row, so the list scrolls to the position and idles
        // before the lookup.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void tap(RecyclerView list, String name) {
        // Lays the list out first; only attached child views are searched, and a missing name
        // fails the test.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_appName);
            if (label != null && label.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }
}
