/*
 * Holds one app's icon, package name, label and selection flag, and orders items so that selected
 * ones come before unselected ones, with labels in natural string order inside each group.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.cleaner;

import android.graphics.drawable.Drawable;

public class AppItem implements Comparable<AppItem> {
    private Drawable icon;
    private String packageName;
    private String label;
    private boolean selected;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(AppItem another) {
        // When both flags match, String.compareTo on the labels decides, so a null label throws.
        // Otherwise the selected item sorts first: a selected this against an unselected other
        // returns -1.
        if ((this.selected && another.isSelected()) || !this.selected && !(another.isSelected())) {
            return this.label.compareTo(another.getLabel());
        } else if (another.isSelected()) {
            return 1;
        } else {
            return -1;
        }
    }
}
