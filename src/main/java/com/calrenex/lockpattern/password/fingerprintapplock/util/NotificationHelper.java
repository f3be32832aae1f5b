/*
 * Builds and posts the app's custom-layout notifications. createChannels registers a
 * low-importance and a default-importance channel on API 26 and up, and should run before any show
 * method there, since each show method posts on CHANNEL_HIGH. Each show method follows the same
 * path: take the Application from LockApplication.getInstance(), build an Intent for its target
 * screen, wrap it in a PendingIntent, fill a RemoteViews layout, and post it through a
 * NotificationCompat.Builder under a fixed ID. The IDs differ by kind, so posting a kind again
 * replaces its earlier notification rather than adding a second one.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.SplashActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.memory.batterysaver.BatterySaverScanActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;

public class NotificationHelper {

    /**
     * On API 26 and up the system keeps a channel's importance and settings once it exists, so
     * changes to createChannels reach existing installs only under a new ID.
     */
    private static final String CHANNEL_HIGH = "com.calrenex.lockpattern.password.fingerprintapplock.1100";
    private static final String CHANNEL_LOW = "com.calrenex.lockpattern.password.fingerprintapplock.1000";

    public static void createChannels() {
        NotificationManager notificationManager =
                (NotificationManager) LockApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26; below that nothing is registered, and
        // NotificationCompat ignores the channel ID passed to each builder.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel lowChannel =
                    new NotificationChannel(CHANNEL_LOW, "Core protection", NotificationManager.IMPORTANCE_LOW);
            lowChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(lowChannel);

            // Default importance lets the alert make a sound but not pop up over the screen;
            // vibration is turned off and the notification light is turned on.
            NotificationChannel defaultChannel =
                    new NotificationChannel(CHANNEL_HIGH, "Issues Alert", NotificationManager.IMPORTANCE_DEFAULT);
            defaultChannel.enableVibration(false);
            defaultChannel.enableLights(true);
            notificationManager.createNotificationChannel(defaultChannel);
        }
    }

    /**
     * The suppression covers the deprecated setContent call that attaches the custom layout.
     */
    @SuppressWarnings("deprecation")
    public static void showIssuesNotification() {
        Application app = LockApplication.getInstance();
        Resources r = app.getResources();
        Intent actionIntent = new Intent(LockApplication.getInstance(), SplashActivity.class);
        actionIntent.putExtra("notifyIssues", true);
        // Request code 0 is also used by other kinds, but PendingIntents are matched by target
        // component and not by extras, so this SplashActivity one stays separate.
        PendingIntent action = PendingIntent.getActivity(app, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews rv = new RemoteViews(app.getPackageName(), R.layout.layout_notify_msg_security);
        rv.setTextViewText(R.id.tv_title, r.getString(R.string.issue_notifi_title));
        rv.setTextViewText(R.id.tv_content, r.getString(R.string.issue_notifi_content));
        rv.setTextViewText(R.id.tv_renew, r.getString(R.string.resolve));

        final NotificationManager mNotificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(app, CHANNEL_HIGH);
        mBuilder.setAutoCancel(true);
        // Priority 0 is PRIORITY_DEFAULT, which sets ranking only below API 26, where channel
        // importance does not apply.
        mBuilder.setPriority(0);
        mBuilder.setSmallIcon(R.drawable.ic_foreground_noti);
        mBuilder.setContentIntent(action);
        mBuilder.setContent(rv);
        // 1300 is this kind's fixed slot; the intruder, VIP, message, theme and battery kinds use
        // 1200, 1500, 1600, 1100 and 1400.
        mNotificationManager.notify(1300, mBuilder.build());
    }

    @SuppressWarnings("deprecation")
    public static void showIntruderExpiredNotification() {
        Application app = LockApplication.getInstance();
        final int NOTIFY_ID = 1200;

        Intent actionIntent = new Intent(LockApplication.getInstance(), BillingActivity.class);
        actionIntent.putExtra("showQuitDialog", true);
        actionIntent.putExtra("source", "notifyIntruderExpired");
        // CLEAR_TOP removes the activities above an existing BillingActivity in its task instead
        // of stacking a second copy on top.
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // This method and showMessageExpiredNotification both use request code 0 on
        // BillingActivity, so they resolve to one PendingIntent, and FLAG_UPDATE_CURRENT makes the
        // latest posted source extra apply to whichever of the two is tapped.
        PendingIntent action = PendingIntent.getActivity(app, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources r = app.getResources();
        RemoteViews rv = new RemoteViews(app.getPackageName(), R.layout.layout_notify_msg_security);
        // Only tv_content is set here; tv_title and tv_renew show whatever the layout itself
        // holds.
        rv.setTextViewText(R.id.tv_content, r.getString(R.string.notify_intruder_content));

        NotificationManager mNotificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(app, CHANNEL_HIGH);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(0);
        mBuilder.setSmallIcon(R.drawable.ic_foreground_noti);
        mBuilder.setContentIntent(action);
        mBuilder.setContent(rv);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    @SuppressWarnings("deprecation")
    public static void showMessageExpiredNotification() {
        Application app = LockApplication.getInstance();
        final int NOTIFY_ID = 1600;

        Intent actionIntent = new Intent(LockApplication.getInstance(), BillingActivity.class);
        actionIntent.putExtra("showQuitDialog", true);
        actionIntent.putExtra("source", "notifyMessageExpired");
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent action = PendingIntent.getActivity(app, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // No text is set on rv, so this notification shows the layout's own contents unchanged.
        RemoteViews rv = new RemoteViews(app.getPackageName(), R.layout.layout_notify_msg_security);
        NotificationManager mNotificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(app, CHANNEL_HIGH);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(0);
        mBuilder.setSmallIcon(R.drawable.ic_foreground_noti);
        mBuilder.setContentIntent(action);
        mBuilder.setContent(rv);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    /** The reminder to upgrade, for users who have not paid; it opens the billing screen. */
    public static void showVipNotification() {
        Application app = LockApplication.getInstance();
        Resources r = app.getResources();
        Intent actionIntent = new Intent(app, BillingActivity.class);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 2 keeps this BillingActivity intent apart from the code-0 one shared by the
        // intruder and message notifications, so their extras never replace this one's.
        PendingIntent action = PendingIntent.getActivity(app, 2, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews rv = new RemoteViews(app.getPackageName(), R.layout.layout_notify_msg_security);
        rv.setTextViewText(R.id.tv_title, r.getString(R.string.notify_vip_title));
        rv.setTextViewText(R.id.tv_content, r.getString(R.string.notify_vip_content));
        rv.setTextViewText(R.id.tv_renew, r.getString(R.string.notify_vip_action));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(app, CHANNEL_HIGH);
        mBuilder.setAutoCancel(true);
        // Unlike the issues, intruder, message and battery kinds, this uses ic_notification_small
        // and sets no priority, leaving the builder's default.
        mBuilder.setSmallIcon(R.drawable.ic_notification_small);
        mBuilder.setContentIntent(action);
        mBuilder.setContent(rv);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1500, mBuilder.build());
    }

    public static void showThemeNotification(int label) {
        // The whole body sits in one try block, so a failure such as a label that is not a string
        // resource is printed instead of thrown, and the shown-mark is skipped.
        try {
            Application app = LockApplication.getInstance();
            final int NOTIFICATION_ID = 1100;

            Resources r = app.getResources();
            Intent actionIntent = new Intent(app, ThemeActivity.class);
            actionIntent.putExtra("fromNotification", true);
            // FLAG_ONE_SHOT allows this PendingIntent to be sent only once, unlike the
            // FLAG_UPDATE_CURRENT intents of the other kinds.
            PendingIntent action = PendingIntent.getActivity(app, 1, actionIntent, PendingIntent.FLAG_ONE_SHOT);
            RemoteViews rv = new RemoteViews(app.getPackageName(), R.layout.layout_notify_theme);
            // label must be a string resource ID; its text becomes the title.
            rv.setTextViewText(R.id.tv_title, r.getString(label));

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(app, CHANNEL_HIGH);
            mBuilder.setSmallIcon(R.drawable.ic_notification_small);
            mBuilder.setContentIntent(action);
            mBuilder.setPriority(0);
            mBuilder.setContent(rv);
            mBuilder.setAutoCancel(true);
            Notification notification = mBuilder.build();
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);

            // Reached only when notify returned without throwing, so the mark is recorded only for
            // a notification that was actually posted.
            AppPrefs.markThemeNotificationShown(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public static void showBatterySaverNotification() {
        Application app = LockApplication.getInstance();
        final int NOTIFY_ID = 1400;
        Resources r = app.getResources();

        Intent actionIntent = new Intent(LockApplication.getInstance(), BatterySaverScanActivity.class);
        actionIntent.putExtra("source", "notification");
        PendingIntent action = PendingIntent.getActivity(app, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews rv = new RemoteViews(app.getPackageName(), R.layout.layout_notify_battery_saver);
        // Html.fromHtml turns markup in the string resource into styled text; this overload is
        // deprecated from API 24, which the suppression covers.
        rv.setTextViewText(R.id.tv_content, Html.fromHtml(r.getString(R.string.notify_bs_content)));
        NotificationManager mNotificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(app, CHANNEL_HIGH);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(0);
        mBuilder.setSmallIcon(R.drawable.ic_foreground_noti);
        mBuilder.setContentIntent(action);
        mBuilder.setContent(rv);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }
}
