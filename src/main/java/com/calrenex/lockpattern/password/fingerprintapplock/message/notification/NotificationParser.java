package com.calrenex.lockpattern.password.fingerprintapplock.message.notification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;

/**
 * Reads package, title, text, large icon and content intent out of a posted notification.
 */
public class NotificationParser {

    /** Null for a group summary or a notification with neither title nor text. */
    public static NotificationInfo parse(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification == null || (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return null;
        }
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (TextUtils.isEmpty(text)) {
            text = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            return null;
        }
        return new NotificationInfo(sbn.getPackageName(), title, text, sbn.getPostTime(),
                getLargeIcon(extras.get(Notification.EXTRA_LARGE_ICON)), notification.contentIntent);
    }

    private static Bitmap getLargeIcon(Object icon) {
        if (icon instanceof Bitmap) {
            return (Bitmap) icon;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && icon instanceof Icon) {
            Drawable drawable = ((Icon) icon).loadDrawable(LockApplication.getInstance());
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }
}
