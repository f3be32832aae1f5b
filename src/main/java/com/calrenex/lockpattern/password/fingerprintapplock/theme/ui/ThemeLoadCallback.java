/*
 * Receives the result of the hot-theme sync for HotThemeFragment and posts a nonempty list to the
 * fragment's handler as a SetDataRunnable.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeRepository;

import java.util.List;

class ThemeLoadCallback implements ThemeRepository.ThemeListCallback {
   final HotThemeFragment fragment;

   ThemeLoadCallback(HotThemeFragment fragment) {
      this.fragment = fragment;
   }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(List<Theme> themes) {
      // Null or empty results, like errors, are dropped, so the grid keeps whatever themes it
      // already shows.
      if (themes != null && themes.size() != 0) {
         this.fragment.handler.post(new SetDataRunnable(this, themes));
      }
   }
}
