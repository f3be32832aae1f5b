/*
 * Completes a syncThemes request. On failure it hands the caller ThemeRepository.loadThemes. On a
 * network reply it parses the body, may store the raw JSON under themesConfig.cache, and
 * broadcasts intent_new_theme_action when the list is larger than the stored theme count. Both
 * onFailure and onResponse end by setting ThemeRepository.syncing back to false, which lets the
 * next syncThemes call send a request.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.PrefsStore;

import java.io.IOException;
import java.util.List;

final class ThemeSyncCallback implements Callback {

    final ThemeRepository.ThemeListCallback callback;


    ThemeSyncCallback(ThemeRepository.ThemeListCallback callback){
        this.callback = callback;
    }



    @Override
    public void onFailure(Call call, IOException e) {
        ThemeUtils.trackEvent("同步服务器onFailure");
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
        //同步结束
        ThemeRepository.syncing = false;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            // read the response
            if (response.cacheResponse() == null) {
                //网络获取到的响应
                String serverThemeList = response.body().string();
                List<Theme> themes = ThemeRepository.parseThemes(serverThemeList);
                // The server list is stored only if it has at least as many themes as ThemeManager
                // reports. With 17 known, a reply of 16 is not stored and sends no broadcast, yet
                // it is still passed to onSuccess below, as is a null from failed parsing.
                if(themes != null && themes.size() >= ThemeManager.getInstance().getThemeCount()){
                    //写入缓存
                    PrefsStore.putString("themesConfig.cache",serverThemeList);

                    //有新主题
                    if(AppPrefs.getThemeCount(LockApplication.getInstance()) < themes.size()){
                        // A stored count of 15 and a server list of 17 broadcast once and store
                        // 17, so the same list does not broadcast again.
                        Intent intent = new Intent("intent_new_theme_action");
                        LockApplication.getInstance().sendBroadcast(intent);// 发送广播
                        //更新主题总数
                        AppPrefs.setThemeCount(LockApplication.getInstance(),themes.size());
                    }
                }
                if(callback != null){
                    callback.onSuccess(themes);
                }
                ThemeUtils.trackEvent("OkHttp：读取服务器主题文件--Net");
            } else {
                //来自缓存的响应
                ThemeUtils.trackEvent("OkHttp：读取服务器主题文件--Cache");
                List<Theme> themes = ThemeRepository.parseThemes(response.body().string());
                // An empty or unparsable cached body calls neither onSuccess nor onError.
                if(themes != null && themes.size() > 0){
                    if(callback != null){
                        callback.onSuccess(themes);
                    }
                }
            }
            if (response.body() != null) {
                response.body().close();
            }
        } catch (Exception e) {
            // An exception thrown by the callback's onSuccess is also caught here and followed by
            // onError.
            e.printStackTrace();
            if(callback != null){
                callback.onError();
            }
        }
        response.close();
        //同步结束
        ThemeRepository.syncing = false;
    }
}
