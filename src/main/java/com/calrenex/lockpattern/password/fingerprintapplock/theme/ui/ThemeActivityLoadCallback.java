/*
 * Receives the theme repository's list and, if it holds any themes, posts work to the activity's
 * handler that chooses the themes to show and hands them to the first page. A theme is shown when
 * it is built in, or when its package is installed. The full list's size is then stored as the
 * theme count. Errors are ignored, so the grid keeps whatever it showed before.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeRepository;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

class ThemeActivityLoadCallback implements ThemeRepository.ThemeListCallback {
    /**
     * Kept for the callback's whole life, to reach the handler, the fragment array and the
     * installed-package check.
     */
    final ThemeActivity activity;

    ThemeActivityLoadCallback(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final List<Theme> themes) {
        Log.i("ThemeActivity", "onAsyncSuccess");
        // A null or empty result leaves the shown grid and the stored theme count as they were.
        if (themes == null || themes.size() == 0) {
            return;
        }
        // The list is built and handed to the fragment inside a runnable posted to the activity's
        // handler, not on the thread that delivered this callback.
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                List<Theme> patternThemes = new ArrayList<>();
                List<Theme> videoThemes = new ArrayList<>();
                List<Theme> pinThemes = new ArrayList<>();
                List<Theme> currentThemes = new ArrayList<>();
                for (Theme theme : themes) {
                    if (theme.isVideo()) {
                        videoThemes.add(theme);
                    }
                    // Any type other than THEME_PATTERN counts as PIN, so every theme falls into
                    // exactly one of these two lists.
                    if (theme.getThemeType() == Theme.THEME_PATTERN) {
                        patternThemes.add(theme);
                    } else {
                        pinThemes.add(theme);
                    }
                    // Shown: built-in themes and package themes whose package is installed
                    if (theme.getResType() == Theme.THEME_LOCAL) {
                        currentThemes.add(theme);
                    } else if (theme.getResType() == Theme.THEME_REMOTE && activity.isPackageInstalled(theme.getPackageName())) {
                        currentThemes.add(theme);
                    }
                }
                // Only the first fragment receives data, which matches the single page the pager
                // adapter reports.
                activity.mFragments[0].setData(currentThemes);
                // The stored count is the size of the full list, not the number of themes shown.
                AppPrefs.setThemeCount(LockApplication.getInstance(), themes.size());
            }
        });
    }

    /**
     * Empty on purpose: a failed load changes neither the grid nor the stored count.
     */
    @Override
    public void onError() {
    }
}
