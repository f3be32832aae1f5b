/*
 * Shows hot themes in a grid inside a swipe-refresh layout, with each item sized so three fit
 * across. Once the view exists, setupGrid sizes the grid and builds its ThemeAdapter.
 * bindListeners then attaches the refresh listener and starts ThemeRepository.syncHotThemes, whose
 * results return through ThemeLoadCallback and the handler into setData. Themes may arrive before
 * or after the adapter exists, so setData keeps the list and setupGrid applies any kept list once
 * the adapter is built.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeRepository;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;

import java.util.List;

public class HotThemeFragment extends ThemeFragment {
   GridView gridView;
    SwipeRefreshLayout refreshLayout;
   private ThemeAdapter adapter;
   /**
    * Created along with the fragment; ThemeLoadCallback posts loaded themes through it.
    */
   Handler handler = new Handler();
   /**
    * The latest list given to setData, kept so that setupGrid can fill an adapter created later.
    */
   private List<Theme> themes;

   /**
    * Runs on every onViewCreated, so each newly created view starts a fresh hot-theme sync.
    */
   private void bindListeners() {
      this.refreshLayout.setOnRefreshListener(new RefreshListener(this));
      ThemeRepository.syncHotThemes(new ThemeLoadCallback(this));
   }

    @Override
    public void refreshAdapter() {
      if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

    @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      Log.i("HotThemeFragment", "onAttach-" + this.title);
   }

    @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.i("HotThemeFragment", "onCreate-" + this.title);
   }

    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.i("HotThemeFragment", "onCreateView-" + this.title);
      return inflater.inflate(R.layout.fragment_theme, container, false);
   }

    @Override
   public void onDetach() {
      super.onDetach();
      Log.i("HotThemeFragment", "onDetach-" + this.title);
   }

    @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Log.i("HotThemeFragment", "onViewCreated-" + this.title);
      // Both views must be found here, before setupGrid and bindListeners use them.
      this.refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipefresh);
      this.gridView = (GridView)view.findViewById(R.id.gridView);
      this.setupGrid(this.gridView);
      this.bindListeners();
   }

    @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      StringBuilder message = new StringBuilder();
      message.append(this.title);
      message.append("-setUserVisibleHint: ");
      message.append(isVisibleToUser);
      Log.i("HotThemeFragment", message.toString());
   }

    @Override
    public void setData(List<Theme> themes) {
      Log.i("HotThemeFragment", "setData");
      this.themes = themes;
      if (this.adapter != null) {
         this.adapter.setThemes(themes);
      }

   }

   // Spacing and item sizes are scaled from a 1080x1920 reference screen
   private void setupGrid(GridView grid) {
      int screenWidth = DensityUtil.getScreenWidth(LockApplication.getInstance());
      int screenHeight = DensityUtil.getScreenHeight(LockApplication.getInstance());
      float width = (float)screenWidth;
      // On a 1080x1920 screen this gives hSpacing 15 and vSpacing 24, so sidePadding is 24,
      // itemWidth is (1080 - 78) / 3 = 334, and item height is 334 * 586 / 330 = 593.
      int hSpacing = (int)(15.0F * width / 1080.0F);
      int vSpacing = (int)(24.0F * (float)screenHeight / 1920.0F);
      grid.setHorizontalSpacing(hSpacing);
      grid.setVerticalSpacing(vSpacing);
      float spacing = (float)hSpacing;
      int sidePadding = (int)(spacing * 1.6F);
      grid.setPadding(sidePadding, vSpacing, sidePadding, 0);
      ViewCompat.setOverScrollMode(grid, View.OVER_SCROLL_ALWAYS);
      // The 5.2 spacings are the two side paddings of 1.6 each plus the two gaps between three
      // items.
      int itemWidth = (int)((width - spacing * 5.2F) / 3.0F);
      this.adapter = new ThemeAdapter((ThemeActivity)this.getActivity(), itemWidth, (int)(itemWidth * 586 / 330.0F));
      // Uses the gridView field, which onViewCreated assigns before it calls this method with the
      // same view.
      this.gridView.setAdapter(this.adapter);
      this.gridView.setOnItemClickListener(this.adapter);
      if (this.themes != null && this.themes.size() > 0) {
         this.adapter.setThemes(this.themes);
      }

   }
}
