package com.calrenex.lockpattern.password.fingerprintapplock.message.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * A notification taken off the status bar. Two infos are equal when package, title and text
 * match, so a repost of the same message counts as the same. The icon and the intent are not
 * saved, so after a restart they are null.
 */
public class NotificationInfo {
    private String packageName;
    private String title;
    private String text;
    private long time;
    private transient Bitmap icon;
    private transient PendingIntent contentIntent;

    public NotificationInfo(String packageName, CharSequence title, CharSequence text, long time, Bitmap icon,
                            PendingIntent contentIntent) {
        this.packageName = packageName;
        this.title = title == null ? "" : title.toString();
        this.text = text == null ? "" : text.toString();
        this.time = time;
        this.icon = icon;
        this.contentIntent = contentIntent;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    /** A preview shows the message text, so there must be some. */
    public boolean isPreviewable() {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationInfo)) {
            return false;
        }
        NotificationInfo other = (NotificationInfo) o;
        return TextUtils.equals(packageName, other.packageName) && TextUtils.equals(title, other.title)
                && TextUtils.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return (packageName + '\n' + title + '\n' + text).hashCode();
    }
}
