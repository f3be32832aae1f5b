/*
 * One app row, with an icon, a package name, a display name and a pinned flag. Its natural order
 * puts pinned entries before unpinned ones and sorts each group by name.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.bean;

import android.graphics.drawable.Drawable;

public class AppEntry implements Comparable<AppEntry>{

    private Drawable icon;
    private String packageName;
    private String name;

    private boolean pinned;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon(){
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isPinned() {
        return pinned;
    }



    public String getPackageName(){
        return packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    // Pinned entries first, then by name
    @Override
    public int compareTo(AppEntry another) {
        // When both entries have the same pin state, the names decide through String.compareTo,
        // which is case-sensitive and throws NullPointerException if this name is null. For
        // example, unpinned "Mail" against unpinned "Clock" gives a positive value, so Clock sorts
        // first.
        if((pinned&&another.isPinned())||(!pinned&&!another.isPinned())){
            return this.name.compareTo(another.getName());
        }else if (another.isPinned()){
            // Only the other entry is pinned, so this one sorts after it.
            return 1;
        }else {
            // Reached only when this entry is pinned and the other is not.
            return -1;
        }

    }
}
