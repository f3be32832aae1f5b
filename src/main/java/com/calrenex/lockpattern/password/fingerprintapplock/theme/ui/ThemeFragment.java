/*
 * Base class for the pages of the pager. It reads its position from the arguments when created and
 * leaves refreshing and receiving the theme list to its subclasses.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;

import java.util.List;

/**
 * A page of ThemeActivity's pager: a grid of themes. position comes from the "key_tag_id" argument.
 */
public abstract class ThemeFragment extends Fragment {
    protected int position;
    protected String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, or no value under this key, position stays 0.
            this.position = getArguments().getInt("key_tag_id");
        }
    }

    public abstract void refreshAdapter();

    /**
     * Receives the themes this page should display; ThemeActivityLoadCallback passes only the
     * filtered list.
     */
    public abstract void setData(List<Theme> themes);
}
