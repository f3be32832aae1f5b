/*
 * Plain holder for the update server's JSON, filled by Gson through its fields. With Gson's
 * default naming, each JSON key must match a field name exactly as spelled, including verisonName.
 * Keys absent from the JSON leave strings null and versionCode 0. The getters and setters only
 * read and write the fields, and toString lists all six fields for logging.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.update;

public class UpdateModel {
    
    private int    versionCode;
    private String packageName;
    private String verisonName;
    private String title;
    private String description;
    private String downloadUrl;

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getVerisonName() {
        return verisonName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerisonName(String verisonName) {
        this.verisonName = verisonName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "UpdateModel{" +
                "versionCode=" + versionCode +
                ", packageName='" + packageName + '\'' +
                ", verisonName='" + verisonName + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
