/*
 * One ad slot's configuration, filled by Gson from config JSON whose keys match these field names.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

public class AdMate {

    /**
     * Network unit id used for the AdMob request.
     */
    private String admobId;

    //缓存时间
    private long cacheTime;

    private long bufferTime;

    private long rewardTime;

    /**
     * AdmobClickListener treats zero or negative as having no fallback source.
     */
    private int duAdId;

    /**
     * Key under which the config maps store this entry; duplicate ids keep the later entry.
     */
    private String id;

    private String name;

    public String getAdmobId() {
        return admobId;
    }

    public void setAdmobId(String admobId) {
        this.admobId = admobId;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getDuAdId() {
        return duAdId;
    }

    public void setDuAdId(int duAdId) {
        this.duAdId = duAdId;
    }

    public long getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(long bufferTime) {
        this.bufferTime = bufferTime;
    }

    public long getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(long rewardTime) {
        this.rewardTime = rewardTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
