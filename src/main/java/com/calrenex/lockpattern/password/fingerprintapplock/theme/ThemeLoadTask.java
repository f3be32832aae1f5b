/*
 * Loads the stored theme list in the task's background step, indexes it by id, then restores
 * ThemeManager's current theme from the saved lock type and theme id. A saved theme that is
 * missing is replaced by the built-in default of the same kind. So is a remote theme whose package
 * can no longer be opened.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.util.SparseArray;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;

import java.util.List;

class ThemeLoadTask extends ParallelAsyncTask<Void, Void, SparseArray<Theme>> {
    final ThemeManager manager;

    ThemeLoadTask(ThemeManager themeManager) {
        this.manager = themeManager;
    }

    @Override
    protected SparseArray<Theme> doInBackground(Void... voids) {
        List<Theme> themes = ThemeRepository.loadThemes();
        SparseArray<Theme> mThemes = new SparseArray();
        for (Theme theme : themes) {
            mThemes.put(theme.getId(), theme);
        }
        return mThemes;
    }

    @Override
    protected void onPostExecute(SparseArray<Theme> mThemes) {
        // The count covers every stored theme, pin and pattern alike.
        this.manager.themeCount = mThemes.size();

        // Lock type 0 selects the saved pin theme id; any other value selects the pattern theme
        // id. For example, type 0 with saved pin id 5 absent from the list leaves currentTheme
        // null, so applyTheme installs and saves the default pin theme with id 0.
        if (AppPrefs.getLockType(manager.context) == 0) {
            int currentPinThemeId = AppPrefs.getPinThemeId(manager.context);
            this.manager.currentTheme = mThemes.get(currentPinThemeId);

            if (manager.currentTheme == null) {
                this.manager.applyTheme(this.manager.createDefaultPinTheme(), false);
            } else if (manager.currentTheme.getResType() == Theme.THEME_REMOTE) {
                // Loading the remote package here lets later lookups through PackageThemeResources
                // resolve against it.
                boolean loaded = PackageThemeResources.getInstance().init(manager.context, manager.currentTheme.getPackageName());
                if (!loaded) {
                    this.manager.applyTheme(this.manager.createDefaultPinTheme(), false);

                }
            }
        } else {
            int currentPatternThemeId = AppPrefs.getPatternThemeId(manager.context);
            this.manager.currentTheme = mThemes.get(currentPatternThemeId);
            if (manager.currentTheme == null) {
                this.manager.applyTheme(this.manager.createDefaultPatternTheme(), false);
            } else if (manager.currentTheme.getResType() == Theme.THEME_REMOTE) {
                boolean loaded = PackageThemeResources.getInstance().init(manager.context, manager.currentTheme.getPackageName());
                if (!loaded) {
                    this.manager.applyTheme(this.manager.createDefaultPatternTheme(), false);
                }
            }
        }
    }


}
