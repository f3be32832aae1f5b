/*
 * Loads the stored themes off the UI thread behind a progress dialog the user cannot cancel, then
 * passes the theme whose id matches the activity's active theme to checkTheme. If no loaded theme
 * matches, it starts ThemeRepository.syncThemes and leaves the dialog showing.
 * ThemeLoadFallbackCallback then repeats the id match on the synced list.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import android.app.ProgressDialog;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeRepository;

import java.util.Iterator;
import java.util.List;

class LoadThemesTask extends com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask<Void, Void, List<Theme>> {
    final ThemeActiveActivity activity;

    LoadThemesTask(ThemeActiveActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Theme> doInBackground(Void... voids) {
        return ThemeRepository.loadThemes();
    }

    // Applies the target theme if it is already loaded, otherwise syncs themes first
    @Override
    protected void onPostExecute(List<Theme> themes) {
        // themes must not be null, and a match is decided by id alone.
        Theme target = null;
        Iterator<Theme> themeIterator = themes.iterator();
        while (themeIterator.hasNext()) {
            Theme candidate = themeIterator.next();
            if (candidate.getId() == this.activity.activeTheme.getId()) {
                target = candidate;
                break;
            }
        }
        if (target == null) {
            ThemeRepository.syncThemes(new ThemeLoadFallbackCallback(this), true);
            return;
        }
        // The dialog is closed only while the activity is still alive, but checkTheme runs either
        // way.
        if (!this.activity.isDestroyed()) {
            this.activity.dismissProgressDialog();
        }
        this.activity.checkTheme(target);
    }

    @Override
    protected void onPreExecute() {
        // Stored on the activity so that dismissProgressDialog can close it later.
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.unzip_theme));
        this.activity.progressDialog.setCanceledOnTouchOutside(false);
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.show();
    }
}
