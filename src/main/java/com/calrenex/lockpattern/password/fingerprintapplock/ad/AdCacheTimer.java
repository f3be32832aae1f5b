/*
 * Keeps per-ad timestamps and configured cache lifetimes to decide whether a loaded ad is still
 * fresh and whether enough time has passed since the last interstitial. Lifetimes come from the
 * AdMate map that AdCacheManager.setAdMates pushes in through updateMates. When an id has no
 * entry, a 30-minute default applies, and if there is no config at all a server fetch starts
 * through the manager. Load times live in memory, while the interstitial time goes through
 * AppPrefs.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import android.content.Context;
import android.util.SparseArray;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import java.util.HashMap;

public class AdCacheTimer {

  /**
   * Copy of the config; the source of each id's cacheTime.
   */
  private final HashMap<String, AdMate> mates = new HashMap();

  private final HashMap<String, Long> showTimes = new HashMap();

  private final HashMap<String, Long> rewardTimes = new HashMap();

  private final HashMap<String, Long> bufferTimes = new HashMap();

  /**
   * Emptied together with bufferTimes by clearClickAndBufferTimes.
   */
  private final HashMap<String, Long> clickTimes = new HashMap();

  /**
   * Keyed by integer duAdId, holding the millis stored by recordDuLoad.
   */
  private final SparseArray<Long> duLoadTimes = new SparseArray();

  /**
   * Keyed by string ad id, holding the millis stored by recordLoadTime.
   */
  private final HashMap<String, Long> loadTimes = new HashMap();

  private AdCacheManager manager;

  private Context context;


  public AdCacheTimer(AdCacheManager manager, Context context) {
    this.manager = manager;
    this.context = context;
  }

  public void recordDuLoad(int duAdId) {
    duLoadTimes.put(duAdId, System.currentTimeMillis());
  }

  public void clearClickAndBufferTimes() {
    clickTimes.clear();
    bufferTimes.clear();
  }

  //缓存有效时间
  public boolean isCacheValid(String adId) {
    Long localLong = loadTimes.get(adId);
    AdMate localAdMate = mates.get(adId);
    long cacheTime;
    if (localAdMate == null) {
      // Default lifetime 1,800,000 ms (30 minutes) for ids without config.
      cacheTime = 30*60*1000L;
      fetchConfigIfEmpty();
    } else {
      cacheTime = localAdMate.getCacheTime();
    }
    // A missing load time counts as 0, so an ad never recorded is reported stale unless the
    // lifetime exceeds the whole epoch time.
    if (localLong == null) {
      localLong = 0L;
    }
    // Example: lifetime 1,800,000 ms, loaded 600,000 ms ago, so 600,000 < 1,800,000 and the cache
    // is valid; a lifetime of 0 gives false for any non-negative elapsed time.
    return System.currentTimeMillis() - localLong < cacheTime;
  }

  public boolean isDuCacheValid(int duAdId, String adId) {
    // Load time is found by duAdId but the lifetime by adId, so both must name the same ad.
    Long localLong = duLoadTimes.get(duAdId);
    AdMate localAdMate = mates.get(adId);
    long cacheTime;
    if (localAdMate == null) {
      cacheTime = 30*60*1000L;
      fetchConfigIfEmpty();
    } else {
      cacheTime = localAdMate.getCacheTime();
    }
    if (localLong == null) {
      localLong = 0L;
    }
    return System.currentTimeMillis() - localLong < cacheTime;
  }

  /**
   * True once at least 120,000 ms, two minutes, have passed since the interstitial time saved by
   * saveInterstitialTime.
   */
  public boolean isInterstitialGapOver(String adId) {
    long l = AppPrefs.getLastInterstitialTime(this.context);

    return System.currentTimeMillis() - l >= (2*60*1000L);
  }

  private void fetchConfigIfEmpty() {
    if (this.mates.size() == 0) {
      AdLogger.log("getNativeAd :无服务器缓存时间，去检查");
      // syncServerConfig returns early while another request runs, so repeated checks without
      // config do not stack requests.
      this.manager.syncServerConfig("http://www.127.0.0.1/config/applock/ad_applock_config_213.json");
    }
  }

  //记录加载时间
  public void recordLoadTime(String adId) {
    this.loadTimes.put(adId, System.currentTimeMillis());
  }

  /**
   * isInterstitialGapOver measures its two-minute gap from the value this stores.
   */
  public void saveInterstitialTime() {
    AppPrefs.saveLastInterstitialTime(this.context);
  }

  //更新缓存时间
  public void updateMates(HashMap<String, AdMate> mates) {
    // Null or empty input keeps the previous lifetimes.
    if ((mates != null) && (mates.size() > 0)) {
      AdLogger.log("updateCacheServerTime：更新服务器广告缓存时间");
      this.mates.clear();
      this.mates.putAll(mates);
      return;
    }
  }

}
