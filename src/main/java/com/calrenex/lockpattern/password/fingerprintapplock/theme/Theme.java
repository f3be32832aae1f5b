/*
 * Holds a lock-screen theme's identity and flags, and turns its resources into names looked up
 * either locally or through PackageThemeResources, depending on resType. Subclasses supply the
 * background, preview and text colour names. getTextColor and setThemeBackground combine those
 * names with the resType check. Instances are passed around as Parcelables, so writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.content.res.AssetFileDescriptor;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

public class Theme implements Parcelable {
    public static final Parcelable.Creator<Theme> CREATOR = new ThemeCreator();

    /**
     * resType values: THEME_LOCAL selects ThemeResourceUtils, and the resource methods treat any
     * other value as package-backed.
     */
    public static final int THEME_REMOTE = 2000;
    public static final int THEME_LOCAL = 1000;
    public static final int THEME_PATTERN = 200;
    public static final int THEME_PIN = 100;

    protected int id;
    protected boolean isLocked;
    protected String name;
    protected boolean isNew;
    protected String packageName;
    protected String previewUrl;
    protected int resType;
    protected int themeType;
    protected boolean isVideo;

    public Theme() {
    }

    /**
     * The base class supplies no real names; subclasses such as PinTheme override these three
     * builders with their own resource names.
     */
    protected String buildBackgroundName() {
        return "";
    }

    protected String buildPreviewResName() {
        return "";
    }

    protected String buildTextColorName() {
        return "";
    }

    /**
     * Builds the video asset name from the theme name; for example, the name Ocean gives
     * Ocean.mp4.
     */
    protected String buildVideoName() {
        return name + ".mp4";
    }

    public int getId() {
        return this.id;
    }
    public String getName() {
        return this.name;
    }
    public String getPackageName() {
        return this.packageName;
    }
    public String getPreviewUrl() {
        return this.previewUrl;
    }
    public int getResType() {
        return this.resType;
    }
    public int getTextColor() {
        if (this.resType == THEME_LOCAL) {
            return ThemeResourceUtils.getColorRes(buildTextColorName());
        } else {
            return PackageThemeResources.getInstance().getColor(buildTextColorName());
        }
    }
    public int getThemeType() {
        return this.themeType;
    }
    /**
     * Local themes get null. All others open the buildVideoName asset through
     * PackageThemeResources, so callers must handle a null result.
     */
    public AssetFileDescriptor getVideFileDesc() {
        if (this.resType == THEME_LOCAL) {
            return null;
        } else {
            return PackageThemeResources.getInstance().openAsset(buildVideoName());
        }
    }
    public boolean isLocked() {
        return this.isLocked;
    }
    public boolean isNew() {
        return this.isNew;
    }
    public boolean isVideo() {
        return isVideo;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setLocked(boolean isVip) {
        this.isLocked = isVip;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
    public void setResType(int resType) {
        this.resType = resType;
    }
    /**
     * Pairs the subclass's background name with the resource source chosen by resType.
     */
    public void setThemeBackground(View background) {
        if (this.resType == THEME_LOCAL) {
            background.setBackgroundDrawable(ThemeResourceUtils.getDrawableRes(buildBackgroundName()));
        } else {
            background.setBackgroundDrawable(PackageThemeResources.getInstance().getDrawable(buildBackgroundName()));
        }
    }
    /**
     * Reads the preview through ThemeResourceUtils for every resType.
     */
    public void setThemePreview(ImageView preview) {
        preview.setImageDrawable(ThemeResourceUtils.getDrawableRes(buildPreviewResName()));
    }
    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }
    public void setVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the parcel layout, and the Parcel constructor reads the same sequence.
     * Each boolean is one byte, and any nonzero byte reads back as true.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.id);
        out.writeString(this.name);
        out.writeString(this.packageName);
        out.writeInt(this.themeType);
        out.writeInt(this.resType);
        out.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        out.writeString(this.previewUrl);
        out.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        out.writeByte(this.isLocked ? (byte) 1 : (byte) 0);
    }

    public Theme(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.packageName = in.readString();
        this.themeType = in.readInt();
        this.resType = in.readInt();
        this.isNew = in.readByte() != 0;
        this.previewUrl = in.readString();
        this.isVideo = in.readByte() != 0;
        this.isLocked = in.readByte() != 0;
    }
}
