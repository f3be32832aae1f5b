/*
 * Supplies the app's theme list from three sources. loadThemes reads synchronously from the JSON
 * stored under themesConfig.cache, else from themes.json in assets, else from a list built in
 * code, so it never returns null or an empty list. syncThemes and syncHotThemes request the same
 * server address through the app's OkHttp client and hand the reply to ThemeSyncCallback or
 * HotThemeSyncCallback, which parse it with parseThemes. Only ThemeSyncCallback writes the stored
 * JSON that loadThemes later reads. The static syncing flag stops syncThemes from sending a new
 * request while its previous one is still open.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import com.google.gson.Gson;

import okhttp3.CacheControl;
import okhttp3.Request;

import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.PrefsStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ThemeRepository {

    /**
     * Network results arrive on OkHttp's background thread, while the in-flight shortcut in
     * syncThemes calls onSuccess on the caller's thread.
     */
    public interface ThemeListCallback {
        void onSuccess(List<Theme> themes);
        void onError();
    }

    /**
     * syncThemes sets this to true before queuing its request, and ThemeSyncCallback sets it back
     * to false at the end of both onFailure and onResponse. syncHotThemes ignores it.
     */
    static boolean syncing = false;


    /**
     * 从本地读取主题,同步读取主题，优先读取sp缓存，如果没有，则读取asset目录
     * @return 主题列表 ，没有则返回默认的主题列表
     */
    public static List<Theme> loadThemes() {
        List<Theme> themes = null;
        // A missing or empty stored string falls through to assets. A stored string that fails to
        // parse yields null here and leads to the default list, without trying assets.
        String cacheThemes = PrefsStore.getString(LockApplication.getInstance(),"themesConfig.cache");
        if (TextUtils.isEmpty(cacheThemes)){
            ThemeUtils.trackEvent("读取asset");
            themes = loadThemesFromAssets();
        }else{
            ThemeUtils.trackEvent("读取服务器缓存");
            // This string is written only by ThemeSyncCallback after a network reply.
            themes = parseThemes(cacheThemes);
        }

        //没有获取到可用的主题列表，使用临时列表
        if(themes == null || themes.size() == 0){
            //使用默认的主题列表
            themes = defaultThemes();
        }

        //更新主题总数
        if(AppPrefs.getThemeCount(LockApplication.getInstance()) < themes.size()){
            // The stored count only grows: a stored 10 with 17 themes becomes 17, while a stored
            // 20 with 17 themes stays 20. ThemeSyncCallback compares against this count to decide
            // whether to broadcast new themes.
            AppPrefs.setThemeCount(LockApplication.getInstance(),themes.size());
        }

        return themes;
    }

    /**
     * Builds eighteen fixed entries covering ids 0 to 17 once each, listed out of id order, all
     * with isNew false. Only the entries with resType 2000 are given a packageName.
     */
    private static List<Theme> defaultThemes() {
        List<Theme> themes = new ArrayList<>();
        Theme theme2 = new Theme();
        theme2.setId(2);
        theme2.setName("Default Pattern");
        theme2.setResType(1000);
        theme2.setThemeType(200);
        theme2.setPreviewUrl("http://www.themeres.example/res/pattern_2_preview.jpg");
        theme2.setNew(false);
        themes.add(theme2);
        Theme theme2_1 = new Theme();
        theme2_1.setId(0);
        theme2_1.setName("Default Pin");
        theme2_1.setResType(1000);
        theme2_1.setThemeType(100);
        theme2_1.setPreviewUrl("http://www.themeres.example/res/pin_0_preview.jpg");
        theme2_1.setNew(false);
        themes.add(theme2_1);
        Theme theme4 = new Theme();
        theme4.setId(4);
        theme4.setName("Night sky");
        theme4.setResType(1000);
        theme4.setThemeType(200);
        theme4.setPreviewUrl("http://www.themeres.example/res/pattern_4_preview.jpg");
        theme4.setNew(false);
        themes.add(theme4);
        Theme theme3 = new Theme();
        theme3.setId(3);
        theme3.setName("Steel mesh");
        theme3.setResType(1000);
        theme3.setThemeType(100);
        theme3.setPreviewUrl("http://www.themeres.example/res/pin_3_preview.jpg");
        theme3.setNew(false);
        themes.add(theme3);
        Theme theme5 = new Theme();
        theme5.setId(5);
        theme5.setName("Night sky");
        theme5.setResType(1000);
        theme5.setThemeType(200);
        theme5.setPreviewUrl("http://www.themeres.example/res/pattern_5_preview.jpg");
        theme5.setNew(false);
        themes.add(theme5);
        Theme theme6 = new Theme();
        theme6.setId(6);
        theme6.setName("Girl Love");
        theme6.setResType(1000);
        theme6.setThemeType(200);
        theme6.setPreviewUrl("http://www.themeres.example/res/pattern_6_preview.jpg");
        theme6.setNew(false);
        themes.add(theme6);
        Theme theme7 = new Theme();
        theme7.setId(1);
        theme7.setName("Water Blur");
        theme7.setResType(1000);
        theme7.setThemeType(100);
        theme7.setPreviewUrl("http://www.themeres.example/res/pin_1_preview.jpg");
        theme7.setNew(false);
        themes.add(theme7);
        Theme theme8 = new Theme();
        theme8.setId(7);
        theme8.setName("Lock button2");
        theme8.setResType(1000);
        theme8.setThemeType(200);
        theme8.setPreviewUrl("http://www.themeres.example/res/pattern_7_preview.jpg");
        theme8.setNew(false);
        themes.add(theme8);
        Theme theme9 = new Theme();
        theme9.setId(8);
        theme9.setName("Christmas");
        theme9.setResType(1000);
        theme9.setThemeType(200);
        theme9.setPreviewUrl("http://www.themeres.example/res/pattern_8_preview.jpg");
        theme9.setNew(false);
        themes.add(theme9);
        Theme theme10 = new Theme();
        theme10.setId(9);
        theme10.setName("Sea");
        theme10.setResType(2000);
        theme10.setThemeType(100);
        theme10.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.sea");
        theme10.setPreviewUrl("http://www.themeres.example/res/pin_9_preview.jpg");
        theme10.setNew(false);
        themes.add(theme10);
        Theme theme11 = new Theme();
        theme11.setId(10);
        theme11.setName("Kayak");
        theme11.setResType(2000);
        theme11.setThemeType(100);
        theme11.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.kayak");
        theme11.setPreviewUrl("http://www.themeres.example/res/pin_10_preview.jpg");
        theme11.setNew(false);
        themes.add(theme11);
        Theme theme12 = new Theme();
        theme12.setId(11);
        theme12.setName("Beach");
        theme12.setResType(2000);
        theme12.setThemeType(100);
        theme12.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.beach");
        theme12.setPreviewUrl("http://www.themeres.example/res/pin_11_preview.jpg");
        theme12.setNew(false);
        themes.add(theme12);
        Theme theme13 = new Theme();
        theme13.setId(12);
        theme13.setName("Seagulls");
        theme13.setResType(2000);
        theme13.setThemeType(100);
        theme13.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.seagulls");
        theme13.setPreviewUrl("http://www.themeres.example/res/pin_12_preview.jpg");
        theme13.setNew(false);
        themes.add(theme13);
        Theme theme14 = new Theme();
        theme14.setId(15);
        theme14.setName("Valentines");
        theme14.setResType(2000);
        theme14.setThemeType(200);
        theme14.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.valentines");
        theme14.setPreviewUrl("http://www.themeres.example/res/pattern_15_preview.jpg");
        theme14.setNew(false);
        themes.add(theme14);
        Theme theme15 = new Theme();
        theme15.setId(13);
        theme15.setName("Jellyfish");
        theme15.setResType(2000);
        theme15.setThemeType(100);
        theme15.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.jellyfish");

        theme15.setPreviewUrl("http://www.themeres.example/res/pin_13_preview.jpg");
        theme15.setNew(false);
        themes.add(theme15);
        Theme theme16 = new Theme();
        theme16.setId(14);
        theme16.setName("Seaturtles");
        theme16.setResType(2000);
        theme16.setThemeType(100);
        theme16.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.seaturtles");
        theme16.setPreviewUrl("http://www.themeres.example/res/pin_14_preview.jpg");
        theme16.setNew(false);
        themes.add(theme16);
        Theme theme17 = new Theme();
        theme17.setId(16);
        theme17.setName("SeaPattern");
        theme17.setResType(2000);
        theme17.setThemeType(200);
        theme17.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.sea.pattern");
        theme17.setPreviewUrl("http://www.themeres.example/res/pattern_16_preview.jpg");
        theme17.setNew(false);
        themes.add(theme17);
        Theme theme18 = new Theme();
        theme18.setId(17);
        theme18.setName("KayakPattern");
        theme18.setResType(2000);
        theme18.setThemeType(200);
        theme18.setPackageName("com.calrenex.lockpattern.password.fingerprintapplock.plugin.kayak.pattern");
        theme18.setPreviewUrl("http://www.themeres.example/res/pattern_17_preview.jpg");
        theme18.setNew(false);
        themes.add(theme18);

        return themes;
    }

    /**
     * 从服务器同步主题
     * @param callback 获取到主题时的回调
     * @param forceNetwork 是否强制走网络
     */
    public static void syncThemes(final ThemeListCallback callback, boolean forceNetwork){
        //正在同步，则 return;
        if(syncing){
            // A call made while a sync is in flight sends no second request; its callback gets the
            // local list.
            ThemeUtils.trackEvent("正在同步服务器--return");
            // The callback may be null, in which case this shortcut only logs and returns.
            if (callback != null) {
                callback.onSuccess(loadThemes());
            }
            return;
        }else{
            ThemeUtils.trackEvent("正在同步服务器");
            // The flag is set before the request is queued, so a second call made before the reply
            // arrives takes the early return.
            syncing = true;
        }
        CacheControl cacheControl;
        // forceNetwork bypasses the HTTP cache. Otherwise a stored reply up to 12 hours old may be
        // served, and ThemeSyncCallback then takes its cache branch.
        if(forceNetwork){
            //不使用缓存
            cacheControl = CacheControl.FORCE_NETWORK;
        }else{
            //设置缓存时间
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.maxAge(12, TimeUnit.HOURS);
            cacheControl = cacheBuilder.build();
        }
        Request.Builder builder = new Request.Builder();
        builder.url("https://themes.example/raw/them_applock");
        builder.cacheControl(cacheControl);
        final Request request = builder.build();
        // enqueue returns at once. The list reaches callback later through ThemeSyncCallback, and
        // syncing stays true until that callback finishes.
        LockApplication.getInstance().getHttpClient().newCall(request).enqueue(new ThemeSyncCallback(callback));
    }

    /**
     * 解析主题列表
     * @param themeContent 主题列表json
     * @return 主题列表
     */
    static List<Theme> parseThemes(String themeContent) {
        // Returns a non-empty list or null. Malformed JSON, a JSON null, an empty string and an
        // empty array all give null.
        try {
            Gson gson = new Gson();
            Type type = new ThemeListCacheTypeToken().getType();
            List<Theme> themes = gson.fromJson(themeContent,type);
            if(themes != null && themes.size() > 0){
                return themes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 同步热门主题
     */
    public static void syncHotThemes(final ThemeListCallback callback){
        // Uses an 8-hour cache window instead of the 12 hours in syncThemes. It has no
        // forceNetwork option and no syncing guard, so it can run while a syncThemes request is
        // still open.
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.maxAge(8, TimeUnit.HOURS);
        CacheControl cacheControl = cacheBuilder.build();

        Request.Builder builder = new Request.Builder();
        // The address matches syncThemes, so any cached response for it serves both requests, and
        // only the freshness window differs.
        builder.url("https://themes.example/raw/them_applock");
        builder.cacheControl(cacheControl);
        final Request request = builder.build();
        LockApplication.getInstance().getHttpClient().newCall(request).enqueue( new HotThemeSyncCallback(callback));

    }

    /**
     * 读取当前主题列表 从 assets
     */
    public static List<Theme> loadThemesFromAssets() {
        // Declared outside the try so that finally can close the stream even when opening or
        // parsing throws.
        InputStream is = null;
        try {
            is = LockApplication.getInstance().getAssets().open("themes.json");
            Gson gson = new Gson();
            Type type = new ThemeListTypeToken().getType();
            // Gson reads straight from the stream, with InputStreamReader using the platform
            // default charset.
            List<Theme> themes = gson.fromJson(new InputStreamReader(is), type);
            // A missing file, bad JSON or an empty array returns null, and loadThemes then falls
            // back to defaultThemes.
            if (themes != null && themes.size() > 0) {
                return themes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
