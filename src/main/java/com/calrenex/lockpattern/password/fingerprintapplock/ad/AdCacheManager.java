/*
 * Singleton hub for ad state. It keeps per-id configuration, listeners and in-flight load ids, and
 * the listener classes in this package read and change these fields directly. init creates the
 * AdCacheTimer and starts reading the bundled config.json. The parsed entries arrive later through
 * setAdMates, which also copies them into the timer. Server config is fetched through
 * AdConfigLoader. Registering a listener marks the id as loading and posts a task to the main
 * thread, so callers always get their outcome asynchronously.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

import java.util.HashMap;
import java.util.HashSet;

public class AdCacheManager {
    /**
     * Lazily created shared instance; AssetConfigTask and ConfigCallback deliver config to it
     * through getInstance.
     */
    private static AdCacheManager instance;
    boolean loadFailed = false;
    AdCacheTimer timer;
    private final SparseArray<com.duapps.ad.DuNativeAd> duAds = new SparseArray();
    private final HashMap<String, com.google.android.gms.ads.formats.UnifiedNativeAd> admobAds = new HashMap();
    /**
     * At most one listener per ad id; a later put replaces the earlier one.
     */
    final HashMap<String, AdEventListener> listeners = new HashMap();
    /**
     * Ids with a load outstanding: addAdListener adds them and AdmobClickListener.onAdFailedToLoad
     * removes them on final failure.
     */
    final HashSet<String> loadingIds = new HashSet();
    /**
     * Configuration keyed by AdMate id, replaced as a whole by setAdMates.
     */
    HashMap<String, AdMate> adMates = new HashMap();

    private Context context;

    private Object interstitialAd;

    CompletionCallback callback;

    /**
     * 完成回调
     */
    public interface CompletionCallback {
        void onComplete();
    }

    private AdCacheManager() {
    }

    // Accessors to private members for the listener classes
    static HashMap getAdmobAds(AdCacheManager manager) {
        return manager.admobAds;
    }

    static SparseArray getDuAds(AdCacheManager manager) {
        return manager.duAds;
    }

    static void setReady(AdCacheManager manager, boolean flag) {
        manager.setReady(flag);
    }

    static void loadDuAd(AdCacheManager manager, String adId) {
        manager.loadDuAd(adId);
    }

    static void setInterstitialAd(AdCacheManager manager, Object ad) {
        manager.interstitialAd = ad;
    }

    private void loadDuAd(String adId) {
        AdLogger.log("加载百度广告");
        AdMate mate = adMates.get(adId);
        // Returns quietly when no config entry exists for the id.
        if (mate == null) {
            return;
        }
        mate.getDuAdId();
    }


    /**
     * Every caller shares one instance, so the one that config loaders reach is the one init must
     * have been called on.
     */
    public static AdCacheManager getInstance() {
        if (AdCacheManager.instance == null) {
            synchronized (AdCacheManager.class) {
                AdCacheManager.instance = new AdCacheManager();
            }
        }
        return AdCacheManager.instance;
    }

    /**
     * Must run before setAdMates or resetCache, since both dereference timer; the asset read
     * finishes later and then calls setAdMates on this instance.
     */
    public void init(Context context) {
        AppUtils.logEvent("AdCacheManager-init");
        this.context = context;

        //广告定时器
        this.timer = new AdCacheTimer(this, this.context);

        new AdConfigLoader(this.context).readAssetConfig("config.json");
    }

    public void syncServerConfig(String serverPath) {
        new AdConfigLoader(context).syncServerConfig(serverPath);
    }

    /**
     * A null or empty map leaves the current config in place; the timer applies the same rule, so
     * the two copies stay in step.
     */
    public void setAdMates(HashMap<String, AdMate> mates) {
        if (mates != null && mates.size() > 0) {
            this.adMates.clear();
            this.adMates.putAll(mates);
        }
        this.timer.updateMates(mates);
    }

    /**
     * Needs init first, because timer is null until then.
     */
    public void resetCache() {
        this.timer.clearClickAndBufferTimes();
    }

    /**
     * Only the listener goes; the id stays in loadingIds.
     */
    public void removeListener(String adId) {
        this.listeners.remove(adId);
    }

    private void setReady(boolean flag) {
    }

    final void markAdClicked(String adId) {
    }

    private boolean hasPendingLoad() {
        return false;
    }

    final void clearAdState(String adId) {
    }

    /**
     * Same as addAdListener, so setting a listener also starts a load round.
     */
    public void setAdListener(String adId, AdEventListener listener) {
        addAdListener(adId, listener);
    }

    public void setLoading(boolean flag) {
    }

    /**
     * A null listener keeps the one registered for the id. No ad network is bundled, so the load
     * ends as no fill, reported later on the main thread.
     */
    public void addAdListener(String adId, AdEventListener listener) {
        if (listener != null) {
            listeners.put(adId, listener);
        }
        // Marked before the post so the id is already loading when the task runs.
        loadingIds.add(adId);
        // Posting means the task runs after this call returns, even when called on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new NoFillTask(this, adId));
    }

    /**
     * The flag does not affect the result; callback must be non-null or this throws
     * NullPointerException.
     */
    public void notifyCallback(CompletionCallback callback, boolean flag) {
        callback.onComplete();
    }
}
