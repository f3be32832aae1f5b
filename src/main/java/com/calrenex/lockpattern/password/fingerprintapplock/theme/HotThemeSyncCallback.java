/*
 * Handles the OkHttp reply for the hot-theme request started by ThemeRepository.syncHotThemes and
 * passes a theme list to the caller's callback. A failed request falls back to
 * ThemeRepository.loadThemes. A successful body, whether from the network or the cache, is parsed
 * with ThemeRepository.parseThemes. Unlike ThemeSyncCallback, it never writes the stored theme
 * JSON and never touches ThemeRepository.syncing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

final class HotThemeSyncCallback implements Callback {

    /**
     * May be null; every call on it is null-checked first.
     */
    final ThemeRepository.ThemeListCallback callback;


    HotThemeSyncCallback(ThemeRepository.ThemeListCallback callback){
        this.callback = callback;
    }



    @Override
    public void onFailure(Call call, IOException e) {
        ThemeUtils.trackEvent("同步hot服务器onFailure");
        //从sp读取
        List<Theme> cache = ThemeRepository.loadThemes();
        if(cache != null && cache.size() > 0){
            if(callback != null){
                callback.onSuccess(cache);
            }
        }else{
            if(callback != null){
                callback.onError();
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Any exception in this block ends in onError. That includes a non-2xx status and an
        // exception thrown by the callback's own onSuccess.
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            // read the response
            if (response.cacheResponse() == null) {
                //网络获取到的响应
                List<Theme> themes = ThemeRepository.parseThemes(response.body().string());
                // parseThemes gives null for malformed JSON or an empty array, and that null is
                // passed to onSuccess as is.
                if(callback != null){
                    callback.onSuccess(themes);
                }
                ThemeUtils.trackEvent("OkHttp：读取服务器主题文件-hot-Net");
            } else {
                //来自缓存的响应
                ThemeUtils.trackEvent("OkHttp：读取服务器主题文件-hot-Cache");
                List<Theme> themes = ThemeRepository.parseThemes(response.body().string());
                if(callback != null){
                    callback.onSuccess(themes);
                }
            }
            if (response.body() != null) {
                response.body().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null){
                callback.onError();
            }
        }
        response.close();
    }
}
