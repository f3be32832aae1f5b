/*
 * Builds the theme screen. onCreate inflates the layout, wires the toolbar, tab strip and pager
 * over the fragment array, then runs the startup tasks. Those mark the ad cache as loading for
 * users with neither purchase flag and request a theme sync whose callback holds this activity.
 * onPostLoad may pass an ad callback to the cache depending on the current theme. A Handler shared
 * by onResume and onDestroy runs a delayed refresh that destruction cancels.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.MainActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.RateDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeRepository;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;
import com.facebook.android.gms.ads.m;
import com.google.android.material.tabs.TabLayout;

import lib.resource.core.ResourceManager;

public class ThemeActivity extends BaseActivity {
    Handler handler = new Handler();
    int[] tabTitles = new int[]{R.string.tab_local};
    ThemeFragment[] mFragments = new ThemeFragment[]{
            new LocalThemeFragment(),
    };
    /**
     * When true, showThemeInterstitial requests the ad callback whatever the current theme is.
     */
    private boolean pendingThemeUpdate = false;

    private void initStartupTasks() {
        // Preload ads only for users who have neither flag set
        if (!AppPrefs.isPaidForAd(this) && !AppPrefs.isRewardedForVip(this)) {
            AdCacheManager.getInstance().setLoading(true);
        }

        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("fromNotification", false)) {
        }

        ThemeRepository.syncThemes(new ThemeActivityLoadCallback(this), true);

    }

    private void showThemeInterstitial() {
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // && binds tighter than ||, so this holds when there is no theme, when the id is neither 0
        // nor 2, or when an update is pending; id 2 with nothing pending skips the call, while id
        // 5 makes it.
        if (currentTheme == null || currentTheme.getId() != 0 && currentTheme.getId() != 2 || pendingThemeUpdate) {
            AdCacheManager.getInstance().notifyCallback(new AdLoadCallback(this), true);
        }
    }

    @Override
    protected void onPostLoad() {
        showThemeInterstitial();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Relies on an action bar existing after super.setupViews(); without one this throws
        // NullPointerException.
        getSupportActionBar().setTitle(R.string.theme);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // Arguments must be attached before the adapter hands the fragments to the fragment
        // manager; each fragment receives key_tag_id 5.
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            Bundle bundle = new Bundle();
            bundle.putInt("key_tag_id", 5);
            fragment.setArguments(bundle);
        }
        viewPager.setAdapter(new ThemePagerAdapter(this, getSupportFragmentManager()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request code 100 leads to the rate dialog or the toast.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (RateDialog.shouldShowRate()) {
                new RateDialog(this).show();
            } else {
                ToastHelper.showToast(getApplicationContext(), R.string.apply_theme);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        m.loadAds(this);
        MainActivity.showResult();
        initWindow();
        // The layout must be inflated before setupViews, because its findViewById lookups would
        // otherwise return null.
        setContentView(R.layout.activity_theme);
        setupViews();
        initStartupTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Passing null removes every pending post, including the 350 ms refresh task, so it cannot
        // run after destruction.
        this.handler.removeCallbacksAndMessages(null);
        ResourceManager.getInstance(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a fresh task, so quick repeated resumes can queue more than one
        // refresh.
        this.handler.postDelayed(new DelayedRefreshTask(this), 350);
    }

    private PackageManager packageManager;

    /**
     * Caches the PackageManager on first use and returns true only when getPackageInfo with flags
     * 0 yields a non-null result; NameNotFoundException leaves the result false.
     */
    final boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        if (this.packageManager == null) {
            this.packageManager = getPackageManager();
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }
}
