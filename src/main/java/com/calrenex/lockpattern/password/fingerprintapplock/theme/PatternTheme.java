/*
 * A pattern-lock theme that maps its id to resource names of the form pattern_<id>_<part> and
 * looks up the dot and selected bitmaps and the dot and path colors by those names. Each getter
 * picks its source from resType: bundled resources through ThemeResourceUtils when resType equals
 * THEME_LOCAL, otherwise the PackageThemeResources singleton. An instance can be created empty,
 * copied from a plain Theme, or rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * must keep one shared field order.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class PatternTheme extends Theme {

    /**
     * For id 4 this gives pattern_4_selected; the other builders differ only in the suffix.
     */
    private String buildSelectedBitmapName(){
        return "pattern_" + id +"_selected";
    }
    private String buildDotBitmapName(){
        return "pattern_" + id +"_dot";
    }
    private String buildDotColorResName(){
        return "pattern_" + id +"_dot_color";
    }
    private String buildPathColorResName(){
        return "pattern_" + id +"_path_color";
    }


    public Bitmap getDotBitmap() {
        // THEME_LOCAL reads bundled resources; any other value goes through
        // PackageThemeResources.
        if(resType == THEME_LOCAL){
            return ThemeResourceUtils.getBitmapRes(buildDotBitmapName());
        }else{
            return PackageThemeResources.getInstance().getBitmap(buildDotBitmapName());
        }

    }

    /**
     * The dot color is looked up under pattern_<id>_dot_color in the same source that the bitmaps
     * come from, and is returned as an int.
     */
    public int getDotColor() {
        if(resType == THEME_LOCAL){
            return ThemeResourceUtils.getColorRes(buildDotColorResName());
        }else{
            return PackageThemeResources.getInstance().getColor(buildDotColorResName());
        }
    }

    public int getPathColor() {
        if(resType == THEME_LOCAL){
            return ThemeResourceUtils.getColorRes(buildPathColorResName());
        }else{
            return PackageThemeResources.getInstance().getColor(buildPathColorResName());
        }
    }

    public Bitmap getSelectedBitmap() {
        if(resType == THEME_LOCAL){
            return ThemeResourceUtils.getBitmapRes(buildSelectedBitmapName());
        }else{
            return PackageThemeResources.getInstance().getBitmap(buildSelectedBitmapName());
        }
    }

    @Override
    protected String buildPreviewResName() {
        return "pattern_" + id +"_preview";
    }

    @Override
    protected String buildTextColorName() {
        return "pattern_" + id +"_text_color";
    }

    @Override
    protected String buildBackgroundName() {
        return "pattern_" + id +"_bg";
    }

    public PatternTheme() {
    }

    /**
     * Copies the seven fields shared with Theme, so a Theme parsed from JSON can be used as a
     * PatternTheme.
     */
    public PatternTheme(Theme t) {
        this.id = t.getId();
        this.name = t.getName();
        this.packageName = t.getPackageName();
        this.themeType = t.getThemeType();
        this.resType = t.getResType();
        this.previewUrl = t.getPreviewUrl();
        this.isNew = t.isNew();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with isNew before previewUrl. A
     * field added on one side must be added at the same position on the other.
     */
    public PatternTheme(Parcel in) {
        id = in.readInt();
        name = in.readString();
        packageName = in.readString();
        themeType = in.readInt();
        resType = in.readInt();
        isNew = in.readByte() != 0;
        previewUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeInt(themeType);
        dest.writeInt(resType);
        dest.writeByte((byte) (isNew ? 1 : 0));     //if isNew == true, byte == 1
        dest.writeString(previewUrl);
    }

    public static final Parcelable.Creator<PatternTheme> CREATOR = new PatternThemeCreator();

}
