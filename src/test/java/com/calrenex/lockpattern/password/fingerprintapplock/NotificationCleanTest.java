/*
 * Drives the notification cleaner end to end under Robolectric: the guide screen, the listener
 * service that takes notifications from apps not on the allowed list, the list of taken
 * notifications, the cleaning animation with its result screen, and the settings screen. Each test
 * first sets the allowed apps and the clean-enabled flag in NotificationPrefs and writes the
 * listener-access setting, then builds the service. Notifications are posted by hand through the
 * shadow. The list activity gets the service's binder registered in advance, so that its bind call
 * reaches the same service instance the test posts to.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;
import com.calrenex.lockpattern.password.fingerprintapplock.message.clean.NotificationCleanActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.clean.NotificationCleanGuideActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.clean.NotificationCleanResultActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.clean.NotificationCleanSettingsActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.message.clean.NotificationCleaningActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.NotificationPrefs;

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
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The notification cleaner: guide, the service taking notifications, the list, cleaning, settings. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest {
    /**
     * WHATSAPP is the only one of the three packages that the guide keeps allowed, while GAME and
     * MAIL get their notifications taken unless a test allows them.
     */
    private static final String GAME = "com.example.game", MAIL = "com.example.mail", WHATSAPP = "com.whatsapp";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() throws Exception {
        // Clears the enabled listener setting so that every test starts without notification
        // access; only grantAccess writes the service's component here.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // All three apps are installed as launcher apps so that the guide and settings screens
        // have rows to choose from; the display names "Game" and "WhatsApp" are the labels the
        // settings test looks for.
        TestSupport.installLauncherApp(WHATSAPP, "WhatsApp");
        TestSupport.installLauncherApp(GAME, "Game");
        TestSupport.installLauncherApp(MAIL, "Mail");
    }

    /** The guide animates, keeps the installed messengers allowed, asks for access, turns cleaning on. */
    @Test
    public void guideAsksAccessAndTurnsCleaningOn() throws Exception {
        ActivityController<NotificationCleanGuideActivity> guide = Robolectric.buildActivity(NotificationCleanGuideActivity.class).setup();
        // The guide fades in its picture and fills the allowed apps in the background, so the test
        // waits until both are done: the first image reaches full alpha and the allowed set is
        // exactly {WHATSAPP}, with GAME and MAIL left out.
        TestSupport.waitFor(() -> guide.get().findViewById(R.id.iv_guide_1).getAlpha() == 1f
                && NotificationPrefs.getAllowedNotificationApps().equals(new HashSet<>(Arrays.asList(WHATSAPP))));

        guide.get().findViewById(R.id.tv_start).performClick();
        // Lets a second of main-looper time pass so that every start the click queued has run
        // before the two started intents are read in order.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The start button launches two screens in order: first the permission guide, then the
        // system notification listener settings. Cleaning stays off until access has actually been
        // granted.
        assertEquals(PermissionListGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(NotificationPrefs.isNotificationCleanEnabled());

        MessageMonitorService service = grantAccess();
        // Cycling the activity through restart and resume is what makes the guide check access
        // again. With access now present, it turns cleaning on, opens the list and finishes
        // itself.
        guide.pause().stop().restart().start().resume();
        assertTrue(NotificationPrefs.isNotificationCleanEnabled());
        assertEquals(NotificationCleanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.get().isFinishing());
        post(service, GAME, 1, "Lives", "full");
        StatusBarNotification chat = post(service, WHATSAPP, 2, "Ann", "hi");
        // With cleaning on, the GAME notification is taken out of the active set while WhatsApp's
        // stays, because WhatsApp was kept allowed.
        assertEquals(Arrays.asList(chat), Arrays.asList(service.getActiveNotifications()));
    }

    /** The service takes the notifications of apps not allowed; the list shows them and updates. */
    @Test
    public void listShowsTakenNotifications() throws Exception {
        MessageMonitorService service = cleaningOn(WHATSAPP);
        post(service, GAME, 1, "Lives", "full");
        StatusBarNotification chat = post(service, WHATSAPP, 2, "Ann", "hi");
        assertEquals(Arrays.asList(chat), Arrays.asList(service.getActiveNotifications()));

        // Opens the list only after the GAME notification has been taken, so its first load
        // already holds "Lives". A later post must reach the open list without reopening it.
        NotificationCleanActivity list = openList(service);
        assertEquals(Arrays.asList("Lives"), titles(list));
        post(service, MAIL, 3, "Mail", "new");
        // The newer MAIL notification appears above "Lives", so the list is ordered newest first
        // and updates while it is open.
        assertEquals(Arrays.asList("Mail", "Lives"), titles(list));
        assertTrue(list.findViewById(R.id.tv_clean).isEnabled());

        shadowOf(list).clickMenuItem(R.id.action_setting);
        assertEquals(NotificationCleanSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clean: the animation, then the result with the count cleaned; one that came meanwhile stays. */
    @Test
    public void cleanShowsTheCountCleanedAndClearsThem() throws Exception {
        // No allowed apps, so both GAME and MAIL are taken.
        MessageMonitorService service = cleaningOn();
        post(service, GAME, 1, "Lives", "full");
        post(service, MAIL, 2, "Mail", "new");
        NotificationCleanActivity list = openList(service);
        list.findViewById(R.id.tv_clean).performClick();
        Intent cleaning = shadowOf(app).getNextStartedActivity();
        // Builds the cleaning screen from the exact intent the clean button started, so that its
        // result can be fed back to the list afterwards.
        NotificationCleaningActivity animation = Robolectric.buildActivity(NotificationCleaningActivity.class, cleaning).setup().get();
        // Posted after cleaning has begun, "Gift" must survive the clean, while the two earlier
        // notifications are counted and cleared.
        post(service, GAME, 3, "Gift", "free");
        TestSupport.waitFor(animation::isFinishing);
        // Once the animation finishes, the first notification icon has shrunk to zero scale.
        assertEquals(0f, animation.findViewById(R.id.iv_notifi_1).getScaleX(), 0f);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationCleanResultActivity.class.getName(), shown.getComponent().getClassName());

        // Hands the animation's result code back to the list, as the system would on return. The
        // list then reloads and shows only the notification that arrived during cleaning.
        shadowOf(list).receiveResult(cleaning, shadowOf(animation).getResultCode(), null);
        assertEquals(Arrays.asList("Gift"), titles(list));
        // A freshly created service still reports one kept notification, so the taken
        // notifications outlive the service instance that took them.
        assertEquals(1, kept(startService()).size());

        NotificationCleanResultActivity result = Robolectric.buildActivity(NotificationCleanResultActivity.class, shown).setup().get();
        // The result text carries the number cleaned, 2 here, not counting the "Gift" that arrived
        // meanwhile.
        assertEquals("cleaned 2 notifications", ((TextView) result.findViewById(R.id.tv_cleaning)).getText().toString());
        LottieAnimationView lottie = result.findViewById(R.id.lav_finish);
        // The finish animation ends at 72 dp, which is converted to pixels with the screen
        // density; at density 2.0 this is 144 px.
        int endWidth = Math.round(72 * result.getResources().getDisplayMetrics().density);
        TestSupport.waitFor(() -> lottie.getComposition() != null && lottie.getLayoutParams().width == endWidth);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After another second the ad view is still invisible.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.adview).getVisibility());
    }

    /** Settings: the switch turns cleaning off and on; leaving saves the allowed apps (before the list loads, nothing), which the service takes. */
    @Test
    public void settingsSaveTheAllowedAppsForTheService() throws Exception {
        MessageMonitorService service = cleaningOn(WHATSAPP);
        // Opening and closing settings before its app list has loaded must leave the allowed apps
        // as they were, {WHATSAPP}, rather than saving an empty set.
        Robolectric.buildActivity(NotificationCleanSettingsActivity.class).create().start().resume().pause().stop().destroy();
        assertEquals(new HashSet<>(Arrays.asList(WHATSAPP)), NotificationPrefs.getAllowedNotificationApps());
        ActivityController<NotificationCleanSettingsActivity> settings = Robolectric.buildActivity(NotificationCleanSettingsActivity.class).setup();
        SwitchCompat cleaningSwitch = settings.get().findViewById(R.id.sc);
        cleaningSwitch.performClick();
        assertFalse(NotificationPrefs.isNotificationCleanEnabled());
        StatusBarNotification game = post(service, GAME, 1, "Lives", "full");
        // While the switch has cleaning off, a GAME notification is left active instead of being
        // taken.
        assertEquals(Arrays.asList(game), Arrays.asList(service.getActiveNotifications()));
        cleaningSwitch.performClick();
        assertTrue(NotificationPrefs.isNotificationCleanEnabled());

        RecyclerView rows = settings.get().findViewById(R.id.recycler_view);
        // Waits until the adapter holds 5 items, which happens only once the app list has loaded.
        // Idling afterwards lets the RecyclerView lay out its child rows so they can be searched.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 5);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(i));
            TextView name = holder.itemView.findViewById(R.id.tv_appName);
            if (name != null && name.getText().toString().equals("Game")) {
                // Clicking the "Game" row toggles it into the allowed set; the change is only
                // saved when the screen is left.
                holder.itemView.performClick();
            }
        }
        settings.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // Leaving the screen saves WhatsApp plus the newly allowed Game.
        assertEquals(new HashSet<>(Arrays.asList(WHATSAPP, GAME)), NotificationPrefs.getAllowedNotificationApps());
        post(service, GAME, 2, "Gift", "free");
        post(service, MAIL, 3, "Mail", "new");
        assertEquals(2, service.getActiveNotifications().length);
        // The service picks up the saved set. "Gift" from the now allowed GAME stays active beside
        // the first "Lives" (2 active), while MAIL's notification is the one kept (1).
        assertEquals(1, kept(service).size());
    }

    /**
     * Sets up the preferences before the service is created, so the service starts with cleaning
     * on and the given packages allowed. Passing no arguments allows nothing.
     */
    private MessageMonitorService cleaningOn(String... allowed) {
        NotificationPrefs.saveAllowedNotificationApps(new HashSet<>(Arrays.asList(allowed)));
        NotificationPrefs.setNotificationCleanEnabled(true);
        return grantAccess();
    }

    /** The user grants notification access; the system then creates the listener. */
    private MessageMonitorService grantAccess() {
        // Puts the service's flattened component name into the enabled-listener setting, which is
        // what the guide checks for access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MessageMonitorService.class).flattenToString());
        return startService();
    }

    private MessageMonitorService startService() {
        // Only create is run, so each call makes a new service instance with no start command.
        return Robolectric.buildService(MessageMonitorService.class).create().get();
    }

    private Intent bindIntent() {
        // The "ReadMessages" action is what both the list screen and kept() bind with; kept()
        // casts the binder from this intent to MessageBinder.
        return new Intent(app, MessageMonitorService.class).setAction("ReadMessages");
    }

    private List<?> kept(MessageMonitorService service) {
        // Reads the service's current kept notifications through its binder, the same way the list
        // screen reaches them.
        return ((MessageMonitorService.MessageBinder) service.onBind(bindIntent())).getNotifications();
    }

    private NotificationCleanActivity openList(MessageMonitorService service) {
        Intent bind = bindIntent();
        // Registers the service's own binder for this intent, so that the activity's bindService
        // connects to the instance the test posts to instead of a new one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        NotificationCleanActivity list = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static List<String> titles(NotificationCleanActivity list) {
        // Runs one second of main-looper time first so that list updates and item animations
        // settle before the rows are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        // The empty view is fully opaque exactly when the list shows no rows, so this checks the
        // empty state against the row count on every read.
        assertEquals(titles.isEmpty(), list.findViewById(R.id.empty_view).getAlpha() == 1f);
        return titles;
    }

    /** The system hands the listener a posted notification. */
    private static StatusBarNotification post(MessageMonitorService service, String pkg, int id, String title, String text) {
        // Builds a notification on channel "c" with just a title and text, which are what the list
        // shows.
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c").setContentTitle(title).setContentText(text).build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
        // Adds the notification to the shadow's active set before calling onNotificationPosted, as
        // the system would. The service can then see it among the active notifications and remove
        // it when it takes it.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }
}
