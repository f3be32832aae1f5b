package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;

import java.util.Iterator;
import java.util.List;

/**
 * Runs on the activity's handler after a sync: it picks the theme whose id matches the target and
 * applies it.
 */
class SelectActiveThemeRunnable implements Runnable {
    final ThemeLoadFallbackCallback callback;
    final List<Theme> themes;

    SelectActiveThemeRunnable(ThemeLoadFallbackCallback callback, List<Theme> themes) {
        this.callback = callback;
        this.themes = themes;
    }

    @Override
    public void run() {
        // Stays null when no id matches, and checkTheme is then called with null.
        Theme theme = null;
        Iterator<Theme> themeIterator = this.themes.iterator();
        while (themeIterator.hasNext()) {
            Theme candidate = themeIterator.next();
            if (candidate.getId() == this.callback.task.activity.activeTheme.getId()) {
                theme = candidate;
                break;
            }
        }
        // The dialog is left once the activity is destroyed, but checkTheme still runs.
        if (!this.callback.task.activity.isDestroyed()) {
            this.callback.task.activity.dismissProgressDialog();
        }
        this.callback.task.activity.checkTheme(theme);
    }
}
