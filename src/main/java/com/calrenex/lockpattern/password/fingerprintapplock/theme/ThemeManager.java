/*
 * Keeps the single active lock-screen theme, persists the choice, and announces changes with an
 * intent_switch_theme broadcast carrying the theme id and object. loadThemes must run first: it
 * stores the context every other method uses and starts ThemeLoadTask, which fills currentTheme
 * and themeCount. Lock type 0 means pin and 1 means pattern; the built-in defaults are pin id 0
 * and pattern id 2. Switching to a remote theme also loads its package through
 * PackageThemeResources, falling back to the default of the same kind when that fails.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import java.util.List;

public class ThemeManager implements ThemeRepository.ThemeListCallback {
    private static final ThemeManager instance = new ThemeManager();
    /**
     * Set by loadThemes; null until then.
     */
    Context context;
    Theme currentTheme;
    /**
     * Written by ThemeLoadTask; zero until that load has finished.
     */
    int themeCount;

    public static ThemeManager getInstance() {
        return instance;
    }

    private ThemeManager() {

    }

    /**
     * Builds a fresh local pin theme on each call; id 0 is the value the fallback paths broadcast
     * for the default pin.
     */
    public Theme createDefaultPinTheme() {
        Theme theme = new Theme();
        theme.setId(0);
        theme.setName("Default Pin");
        theme.setResType(Theme.THEME_LOCAL);
        theme.setThemeType(Theme.THEME_PIN);
        theme.setPreviewUrl("http://themes.example/res/pin_0_preview.jpg");
        theme.setNew(false);
        return theme;
    }

    public Theme createDefaultPatternTheme() {
        Theme theme = new Theme();
        theme.setId(2);
        theme.setName("Default Pattern");
        theme.setResType(Theme.THEME_LOCAL);
        theme.setThemeType(Theme.THEME_PATTERN);
        theme.setPreviewUrl("http://themes.example/res/pattern_2_preview.jpg");
        theme.setNew(false);
        return theme;
    }

    public int getThemeCount() {
        return this.themeCount;
    }


    /**
     * Rebuilds the id map from the repository instead of relying on currentTheme, then broadcasts
     * the saved theme for the current lock type. The saved id must exist in the stored list.
     */
    public void broadcastCurrentTheme() {
        int mode = AppPrefs.getLockType(this.context);
        List<Theme> items = ThemeRepository.loadThemes();
        SparseArray<Theme> map = new SparseArray();
        for (Theme theme : items) {
            map.put(theme.getId(), theme);
        }
        if (mode == 0) {
            this.currentTheme = map.get(AppPrefs.getPinThemeId(this.context));
        } else {
            this.currentTheme = map.get(AppPrefs.getPatternThemeId(this.context));
        }
        Intent intent = new Intent("intent_switch_theme");
        intent.putExtra("CurrentThemeId", this.currentTheme.getId());
        intent.putExtra("CurrentTheme", this.currentTheme);
        this.context.sendBroadcast(intent);
    }


    /**
     * Keeps the kind of the active theme, so a pattern user stays on pattern; currentTheme must
     * already be set.
     */
    public void resetToDefault() {
        if (this.currentTheme.getThemeType() == Theme.THEME_PIN) {
            applyTheme(createDefaultPinTheme(), false);
        } else {
            applyTheme(createDefaultPatternTheme(), false);
        }
    }

    public Theme getCurrentTheme() {
        return this.currentTheme;
    }

    /**
     * These are the callbacks for ThemeRepository.syncThemes, reached through refreshThemes;
     * neither one changes any state here.
     */
    @Override
    public void onSuccess(List<Theme> items) {
    }

    @Override
    public void onError() {
    }

    /**
     * The context must be stored before the task runs, because the task's onPostExecute reads
     * manager.context.
     */
    public void loadThemes(Context context) {
        this.context = context;
        (new ThemeLoadTask(this)).execute2(new Void[0]);
    }

    /**
     * Looks the id up in the stored list, so an unknown id changes nothing and sends no broadcast.
     * A request for the id already active also returns early.
     */
    public void setThemeById(int themeId) {
        if (this.currentTheme != null && this.currentTheme.getId() == themeId) {
            return;
        }
        int id;
        List<Theme> items = ThemeRepository.loadThemes();
        SparseArray<Theme> map = new SparseArray();
        for (Theme theme : items) {
            map.put(theme.getId(), theme);
        }
        Theme theme = map.get(themeId);
        if (theme != null) {
            this.currentTheme = theme;
            id = this.currentTheme.getId();
            if (this.currentTheme.getThemeType() == Theme.THEME_PIN) {
                AppPrefs.setLockType(this.context, 0);
                AppPrefs.setPinThemeId(this.context, this.currentTheme.getId());
                if (this.currentTheme.getResType() == Theme.THEME_REMOTE) {
                    boolean loaded = PackageThemeResources.getInstance().init(this.context, this.currentTheme.getPackageName());
                    if (!loaded) {
                        // The retry looks up id 0 in the stored list rather than building the
                        // default. When it succeeds, it sends its own broadcast before this call's
                        // broadcast.
                        setThemeById(0);
                        id = 0;
                    }
                }
            } else {
                AppPrefs.setLockType(this.context, 1);
                AppPrefs.setPatternThemeId(this.context, this.currentTheme.getId());
                if (this.currentTheme.getResType() == Theme.THEME_REMOTE) {
                    boolean loaded = PackageThemeResources.getInstance().init(this.context, this.currentTheme.getPackageName());
                    if (!loaded) {
                        setThemeById(2);
                        id = 2;
                    }
                }
            }
            Intent intent = new Intent("intent_switch_theme");
            intent.putExtra("CurrentThemeId", id);
            intent.putExtra("CurrentTheme", this.currentTheme);
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * Unlike setThemeById, this takes the Theme object itself, so defaults that are not in the
     * stored list can be applied. With inComingMode set to true, it skips persisting and
     * broadcasting but still loads remote resources.
     */
    public void applyTheme(Theme theme, boolean inComingMode) {
        if (this.currentTheme != null && this.currentTheme.getId() == theme.getId()) {
            return;
        }

        if (theme != null) {
            this.currentTheme = theme;
            int id = this.currentTheme.getId();
            if (this.currentTheme.getThemeType() == Theme.THEME_PIN) {
                if (!inComingMode) {
                    AppPrefs.setLockType(this.context, 0);
                    AppPrefs.setPinThemeId(this.context, id);
                }
                if (this.currentTheme.getResType() == Theme.THEME_REMOTE) {
                    boolean loaded = PackageThemeResources.getInstance().init(this.context, this.currentTheme.getPackageName());
                    if (!loaded) {
                        // Example: a remote pin theme with id 7 whose package fails to load makes
                        // the nested call save and broadcast default pin 0. This call then
                        // broadcasts again with id 0, with the default now in currentTheme.
                        applyTheme(createDefaultPinTheme(), false);
                        id = 0;
                    }
                }
            } else {
                if (!inComingMode) {
                    AppPrefs.setLockType(this.context, 1);
                    AppPrefs.setPatternThemeId(this.context, id);
                }
                if (this.currentTheme.getResType() == Theme.THEME_REMOTE) {
                    boolean loaded = PackageThemeResources.getInstance().init(this.context, this.currentTheme.getPackageName());
                    if (!loaded) {
                        applyTheme(createDefaultPatternTheme(), false);
                        id = 2;
                    }
                }
            }
            if (!inComingMode) {
                Intent intent = new Intent("intent_switch_theme");
                intent.putExtra("CurrentThemeId", id);
                intent.putExtra("CurrentTheme", this.currentTheme);
                this.context.sendBroadcast(intent);
            }
        }
    }

    public void refreshThemes(boolean reload) {
        ThemeRepository.syncThemes(this, reload);
    }

}
