/*
 * Loads ad configuration either from the server over OkHttp or from a bundled asset. Both paths
 * end in AdCacheManager.setAdMates through ConfigCallback or AssetConfigTask.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import android.content.Context;
import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Request;

public class AdConfigLoader {
    Context context;

    /**
     * Shared by all instances, so only one server request runs at a time; ConfigCallback clears it
     * on every outcome.
     */
    static boolean syncing;

    public AdConfigLoader(Context paramContext) {
        this.context = paramContext;
    }


    public void syncServerConfig(String configPath) {
        if (AdConfigLoader.syncing) {
            AdLogger.log("syncServerConfig：正在同步服务器");
            return;
        }
        // Checked before the flag is set, so an empty path cannot leave syncing stuck.
        if (TextUtils.isEmpty(configPath)) {
            return;
        }
        AdConfigLoader.syncing = true;
        Request.Builder localBuilder = new Request.Builder();
        localBuilder.url(configPath);
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        // Allows OkHttp to answer with a cached copy up to 24 hours old; ConfigCallback skips
        // parsing such answers.
        cacheBuilder.maxAge(24, TimeUnit.HOURS);
        localBuilder.cacheControl(cacheBuilder.build());
        Request request = localBuilder.build();
        LockApplication.getHttpClient().newCall(request).enqueue(new ConfigCallback(this));
    }

    public void readAssetConfig(String configFile) {
        new AssetConfigTask(this).execute2(new String[]{configFile});
        AdLogger.log("readAssetConfig：读取本地配置文件");
    }
}
