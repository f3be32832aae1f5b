/*
 * Shows a list of themes in a three-column grid inside a SwipeRefreshLayout. The themes can arrive
 * through setData before or after the view exists. onViewCreated finds the views, sizes the grid
 * and creates the ThemeAdapter in setupGrid, and then wires pull-to-refresh. If themes were stored
 * before the adapter existed, setupGrid hands them over. A later setData pushes straight into the
 * adapter. Most lifecycle overrides only log the fragment's position before delegating to the
 * superclass.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.adapter.ThemeAdapter;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;

import java.util.List;

public class LocalThemeFragment extends ThemeFragment {
    GridView gridView;
    SwipeRefreshLayout swipeRefresh;
    private ThemeAdapter themeAdapter;
    private List<Theme> themes;

    private void setupRefresh() {
        // Position 5 turns pull-to-refresh off entirely, and every other position gets the timed
        // listener.
        if (this.position == 5) {
            this.swipeRefresh.setEnabled(false);
        } else {
            // Pull to refresh only shows the spinner briefly; the list is not reloaded
            this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Posting on the grid's handler clears the spinner 1.5 seconds later on the UI
                    // thread.
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 1500L);
                }
            });
        }
    }

    @Override
    public void refreshAdapter() {
        // The adapter exists only after setupGrid runs in onViewCreated, so a refresh before the
        // view is created does nothing.
        if (this.themeAdapter != null) {
            this.themeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("ThemeFragment", "onAttach-" + this.position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ThemeFragment", "onCreate-" + this.position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ThemeFragment", "onCreateView-" + this.position);
        return inflater.inflate(R.layout.fragment_theme, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("ThemeFragment", "onDetach-" + this.position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("ThemeFragment", "onViewCreated-" + this.position);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipefresh);
        this.gridView = (GridView) view.findViewById(R.id.gridView);
        setupGrid(this.gridView);
        setupRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("ThemeFragment", this.position + "-setUserVisibleHint: " + isVisibleToUser);
    }

    @Override
    public void setData(List<Theme> themes) {
        Log.i("ThemeFragment", "setData");
        // The list is kept even when there is no adapter yet, so setupGrid can apply it once the
        // view exists.
        this.themes = themes;
        if (this.themeAdapter != null) {
            this.themeAdapter.setThemes(themes);
        }
    }

    private void setupGrid(final GridView gridView) {
        int screenWidth = DensityUtil.getScreenWidth(LockApplication.getInstance());
        int screenHeight = DensityUtil.getScreenHeight(LockApplication.getInstance());
        // Spacing is scaled from a 1080x1920 reference layout
        int widthSpace = (int) ((15.0f * screenWidth) / 1080.0f);
        int heightSpace = (int) ((24.0f * screenHeight) / 1920.0f);
        gridView.setHorizontalSpacing(widthSpace);
        gridView.setVerticalSpacing(heightSpace);
        // Side padding is 1.6 spacing units, so two paddings plus two column gaps take 5.2 units
        // of the screen width.
        int paddingCenter = (int) (1.6f * widthSpace);
        gridView.setPadding(paddingCenter, heightSpace, paddingCenter, 0);
        ViewCompat.setOverScrollMode(gridView, View.OVER_SCROLL_ALWAYS);
        // Each cell width is the screen width minus 5.2 spacing units, split over three columns.
        // At 1080 px wide, widthSpace is 15, so the width is (1080 - 78) / 3 = 334. The height
        // keeps a 330:586 ratio, so 334 * 586 / 330 gives 593.
        int width = (int) ((screenWidth - (5.2f * widthSpace)) / 3.0f);
        this.themeAdapter = new ThemeAdapter((ThemeActivity) getActivity(), width, (int) ((width * 586) / 330.0f));
        this.gridView.setAdapter(this.themeAdapter);
        this.gridView.setOnItemClickListener(this.themeAdapter);
        // An empty or absent list is not pushed, so the adapter keeps its initial state.
        if (this.themes != null && this.themes.size() > 0) {
            this.themeAdapter.setThemes(this.themes);
        }
    }
}
