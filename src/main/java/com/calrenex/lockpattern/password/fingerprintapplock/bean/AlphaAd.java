/*
 * Mutable holder for one ad entry: a name, a package name, an icon URL and two int counters. The
 * fields stay null or 0 until a setter runs, and AlphaAdConfig keeps a list of these entries.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.bean;

public class AlphaAd {
    private String name;
    private int showCount;
    private int logCount;
    private String packageName;
    private String iconUrl;

    public AlphaAd(){
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLogCount() {
        return logCount;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
