/*
 * Supplies the PIN keypad's layout sizes and key drawables for one theme, looking each one up by a
 * name built from the theme id. Themes whose resType is THEME_LOCAL read through
 * ThemeResourceUtils, and every other resType reads through the PackageThemeResources singleton.
 * Each size getter resolves lazily. A field at zero or below means the size is not known yet, so
 * the first call looks it up, falls back to a default when the lookup gives nothing positive, and
 * caches the result. The parcel form carries these cached sizes after the fields shared with
 * Theme.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;

public class PinTheme extends Theme {
    public static final Creator<PinTheme> CREATOR = new PinThemeCreator();
    
    // Default values (in dp)
    private static final int DEFAULT_DOT_MARGIN = 6;
    private static final int DEFAULT_DOT_SIZE = 10;
    private static final int DEFAULT_H_KEY_MARGIN = 28;
    private static final int DEFAULT_KEY_DOT_MARGIN = 12;
    private static final int DEFAULT_KEY_SIZE = 62;
    private static final int DEFAULT_V_KEY_MARGIN = 12;

    /**
     * Each size field stays at 0 until its getter first runs or a parcel supplies it; any value
     * above zero is returned without a new lookup.
     */
    private float dotMargin;
    private float dotSize;
    private float hKeyMargin;
    private float keyDotMargin;
    private float keySize;
    private float vKeyMargin;

    /**
     * Leaves every size at 0, so each getter looks up its dimension on first call.
     */
    public PinTheme() {
    }

    /**
     * Builds a dimension name from the theme id; for example, id 5 and suffix dot_margin give
     * pin_5_dot_margin.
     */
    private String buildDimenResName(String suffix) {
        return "pin_" + this.id + "_" + suffix;
    }

    /**
     * Builds a drawable name; for example, id 5 and resName del give pin_5_del_selector.
     */
    private String buildResName(String resName) {
        return "pin_" + this.id + "_" + resName + "_selector";
    }

    /**
     * The background, preview and text colour names all share the pin_<id> prefix; id 5 gives
     * pin_5_bg here.
     */
    @Override
    protected String buildBackgroundName() {
        return "pin_" + this.id + "_bg";
    }

    @Override
    protected String buildPreviewResName() {
        return "pin_" + this.id + "_preview";
    }

    @Override
    protected String buildTextColorName() {
        return "pin_" + this.id + "_text_color";
    }

    /**
     * Example: if pin_<id>_dot_margin yields nothing positive, the field becomes the 6 dp default
     * converted by DensityUtil, and later calls return that cached value with no lookup.
     */
    public float getDotMargin() {
        if (dotMargin <= 0) {
            if (resType == THEME_LOCAL) {
                dotMargin = ThemeResourceUtils.getDimenRes(buildDimenResName("dot_margin"));
            } else {
                dotMargin = PackageThemeResources.getInstance().getDimen(buildDimenResName("dot_margin"));
            }
            if (dotMargin <= 0) {
                dotMargin = DensityUtil.dpToPx(LockApplication.getInstance(), DEFAULT_DOT_MARGIN);
            }
        }
        return dotMargin;
    }

    public float getDotSize() {
        if (dotSize <= 0) {
            if (resType == THEME_LOCAL) {
                dotSize = ThemeResourceUtils.getDimenRes(buildDimenResName("dot_size"));
            } else {
                dotSize = PackageThemeResources.getInstance().getDimen(buildDimenResName("dot_size"));
            }
            if (dotSize <= 0) {
                dotSize = DensityUtil.dpToPx(LockApplication.getInstance(), DEFAULT_DOT_SIZE);
            }
        }
        return dotSize;
    }

    public float getKeyDotMargin() {
        if (keyDotMargin <= 0) {
            if (resType == THEME_LOCAL) {
                keyDotMargin = ThemeResourceUtils.getDimenRes(buildDimenResName("key_dot_margin"));
            } else {
                keyDotMargin = PackageThemeResources.getInstance().getDimen(buildDimenResName("key_dot_margin"));
            }
            if (keyDotMargin <= 0) {
                keyDotMargin = DensityUtil.dpToPx(LockApplication.getInstance(), DEFAULT_KEY_DOT_MARGIN);
            }
        }
        return keyDotMargin;
    }

    /**
     * Unlike the other getters, this one catches and prints lookup exceptions so the fallback
     * still runs. Its fallback is R.dimen.default_key_size from the app's own resources rather
     * than a dp constant.
     */
    public float getKeySize() {
        if (keySize <= 0) {
            try {
                if (resType == THEME_LOCAL) {
                    keySize = ThemeResourceUtils.getDimenRes(buildDimenResName("key_size"));
                } else {
                    keySize = PackageThemeResources.getInstance().getDimen(buildDimenResName("key_size"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (keySize <= 0) {
                keySize = LockApplication.getInstance().getResources().getDimension(R.dimen.default_key_size);
            }
        }
        return keySize;
    }

    public float gethKeyMargin() {
        if (hKeyMargin <= 0) {
            if (resType == THEME_LOCAL) {
                hKeyMargin = ThemeResourceUtils.getDimenRes(buildDimenResName("h_key_margin"));
            } else {
                hKeyMargin = PackageThemeResources.getInstance().getDimen(buildDimenResName("h_key_margin"));
            }
            if (hKeyMargin <= 0) {
                hKeyMargin = DensityUtil.dpToPx(LockApplication.getInstance(), DEFAULT_H_KEY_MARGIN);
            }
        }
        return hKeyMargin;
    }

    public float getvKeyMargin() {
        if (vKeyMargin <= 0) {
            if (resType == THEME_LOCAL) {
                vKeyMargin = ThemeResourceUtils.getDimenRes(buildDimenResName("v_key_margin"));
            } else {
                vKeyMargin = PackageThemeResources.getInstance().getDimen(buildDimenResName("v_key_margin"));
            }
            if (vKeyMargin <= 0) {
                vKeyMargin = DensityUtil.dpToPx(LockApplication.getInstance(), DEFAULT_V_KEY_MARGIN);
            }
        }
        return vKeyMargin;
    }

    /**
     * Looks up pin_<id>_<resName>_selector only in the source that matches resType; the early
     * return keeps the package lookup from also running for local themes.
     */
    public void setDrawable(ImageView image, String resName) {
        if (resType == THEME_LOCAL) {
            image.setImageDrawable(ThemeResourceUtils.getDrawableRes(buildResName(resName)));
            return;
        }
        image.setImageDrawable(PackageThemeResources.getInstance().getDrawable(buildResName(resName)));
    }

    /**
     * Writes the shared Theme fields, then six floats in the order hKeyMargin, vKeyMargin,
     * keyDotMargin, keySize, dotSize, dotMargin. The Parcel constructor reads this exact order, so
     * the two must change together.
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
        out.writeFloat(this.hKeyMargin);
        out.writeFloat(this.vKeyMargin);
        out.writeFloat(this.keyDotMargin);
        out.writeFloat(this.keySize);
        out.writeFloat(this.dotSize);
        out.writeFloat(this.dotMargin);
    }

    /**
     * Copies identity and resource fields from a plain Theme. The sizes start at 0, so each getter
     * resolves them from this theme's id on first use.
     */
    public PinTheme(Theme theme) {
        this.id = theme.getId();
        this.name = theme.getName();
        this.packageName = theme.getPackageName();
        this.themeType = theme.getThemeType();
        this.resType = theme.getResType();
        this.previewUrl = theme.getPreviewUrl();
        this.isNew = theme.isNew();
    }

    /**
     * Reads in the same order writeToParcel writes. Any size written as 0 is resolved again by its
     * getter.
     */
    public PinTheme(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.packageName = in.readString();
        this.themeType = in.readInt();
        this.resType = in.readInt();
        this.isNew = in.readByte() != 0;
        this.previewUrl = in.readString();
        this.hKeyMargin = in.readFloat();
        this.vKeyMargin = in.readFloat();
        this.keyDotMargin = in.readFloat();
        this.keySize = in.readFloat();
        this.dotSize = in.readFloat();
        this.dotMargin = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
