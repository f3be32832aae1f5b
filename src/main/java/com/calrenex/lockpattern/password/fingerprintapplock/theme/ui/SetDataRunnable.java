/*
 * Delivers a loaded theme list to HotThemeFragment.setData. ThemeLoadCallback posts it through the
 * fragment's handler instead of calling setData directly from the callback.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;

import java.util.List;

class SetDataRunnable implements Runnable {
   final ThemeLoadCallback callback;
   final List<Theme> themes;

   SetDataRunnable(ThemeLoadCallback callback, List<Theme> themes) {
      this.callback = callback;
      this.themes = themes;
   }

    @Override
    public void run() {
        this.callback.fragment.setData(this.themes);
    }
}
