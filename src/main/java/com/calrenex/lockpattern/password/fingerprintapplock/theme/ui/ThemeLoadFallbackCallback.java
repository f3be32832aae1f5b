/*
 * Receives the fallback theme sync started by LoadThemesTask and posts the list to the activity's
 * handler, where SelectActiveThemeRunnable picks the active theme. Errors are ignored.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeRepository;

import java.util.List;

class ThemeLoadFallbackCallback implements ThemeRepository.ThemeListCallback {
    final LoadThemesTask task;

    ThemeLoadFallbackCallback(LoadThemesTask task) {
        this.task = task;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(List<Theme> themes) {
        this.task.activity.handler.post(new SelectActiveThemeRunnable(this, themes));
    }
}
