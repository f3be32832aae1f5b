/*
 * Carries one push prompt. Gson fills its fields by name from the server's JSON or the cached
 * JSON, and a parcel carries it between components. The cache is a single JSON string under a
 * fixed key in PrefsStore. getPushInfoFromCache reads it back, and cachePushInfo overwrites it
 * whole, with no comparison made here.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.update.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.util.PrefsStore;
import com.google.gson.Gson;

/**
 * A pushed prompt from the push server: an image of width x height dp that links to downloadUrl.
 * A forced prompt has no close button. The latest one is cached as JSON; a higher version replaces
 * it.
 */
public class PushInfo implements Parcelable {
    private static final String CACHE_KEY = "PushInfo";

    /**
     * Gson maps fields by name, so renaming a field changes the JSON keys read from the server and
     * cache.
     */
    private int version;
    private String imageUrl;
    private String downloadUrl;
    private int width;
    private int height;
    private boolean force;
    /**
     * Has a setter but no getter; it still travels in the parcel and is written into the cached
     * JSON.
     */
    private long showTime;

    /** Null when no push was cached or the cached text cannot be read. */
    public static PushInfo getPushInfoFromCache() {
        String json = PrefsStore.getString(null, CACHE_KEY);
        // Empty or missing text returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PushInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void cachePushInfo(PushInfo pushInfo) {
        // Gson writes every non-transient instance field, showTime included, so the cache holds
        // the whole object.
        PrefsStore.putString(CACHE_KEY, new Gson().toJson(pushInfo));
    }

    public int getVersion() {
        return version;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isForce() {
        return force;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel below: version, both urls, width, height, force as
        // an int, then showTime.
        dest.writeInt(version);
        dest.writeString(imageUrl);
        dest.writeString(downloadUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        // Boolean stored as 1 or 0; any non-zero value reads back as true.
        dest.writeInt(force ? 1 : 0);
        dest.writeLong(showTime);
    }

    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel in) {
            PushInfo info = new PushInfo();
            info.version = in.readInt();
            info.imageUrl = in.readString();
            info.downloadUrl = in.readString();
            info.width = in.readInt();
            info.height = in.readInt();
            info.force = in.readInt() != 0;
            info.showTime = in.readLong();
            return info;
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
}
