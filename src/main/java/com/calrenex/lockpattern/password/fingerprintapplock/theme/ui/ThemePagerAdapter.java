/*
 * Backs the theme pager with ThemeActivity's mFragments and tabTitles arrays, indexed by page
 * position. getCount returns 1, so only the first fragment and the first title are used.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class ThemePagerAdapter extends FragmentPagerAdapter {
    final ThemeActivity activity;

    ThemePagerAdapter(ThemeActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return this.activity.mFragments[position];
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.activity.getResources().getString(this.activity.tabTitles[position]);
    }
}
