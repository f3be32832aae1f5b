/*
 * Shows a grid of theme previews at a fixed cell size and opens a theme's detail screen when one
 * is tapped. setThemes copies themes into the adapter's own list. getView binds that list by
 * position, loading the preview through Glide and setting three badges from ThemeManager's current
 * theme, the theme's flags and whether its package is installed. A tap goes through AdCacheManager
 * first, and ThemeDetailActivity starts for a result only inside that callback.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.ThemeDetailActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ui.ThemeActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    ThemeActivity activity;
    ArrayList<Theme> themes;
    private final PackageManager packageManager;
    private int itemWidth;
    private int itemHeight;

    public ThemeAdapter(ThemeActivity activity, int itemWidth, int itemHeight) {
        this.activity = activity;
        this.themes = new ArrayList<Theme>();
        packageManager = this.activity.getPackageManager();
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return null and 0 for every position; getView and onItemClick read
        // themes directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThemeHolder holder;
        Theme theme = themes.get(i);
        // A view without a holder tag is handled like no view: it is inflated again and its root
        // gets the fixed cell size.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_theme, viewGroup, false);
            holder = new ThemeHolder(view);
            view.setTag(holder);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            view.setLayoutParams(layoutParams);
        } else {
            holder = (ThemeHolder) view.getTag();
        }

        // The preview's size is set on every bind, for new and recycled rows alike.
        ViewGroup.LayoutParams layoutParams = holder.preview.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;
        holder.preview.setLayoutParams(layoutParams);
        // Asks Glide to load the theme's preview URL into the preview, with theme_preview as the
        // placeholder.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(activity).load(theme.getPreviewUrl());
        drawableRequestBuilder.apply(RequestOptions.placeholderOf(R.drawable.theme_preview));
        drawableRequestBuilder.into(holder.preview);

        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // The selected badge marks the theme whose id matches the current theme's; when there is
        // no current theme, its visibility is not changed.
        if (currentTheme != null) {
            if (currentTheme.getId() == theme.getId()) {
                holder.selectedBadge.setVisibility(View.VISIBLE);
            } else {
                holder.selectedBadge.setVisibility(View.INVISIBLE);
            }
        }

        // The download badge appears only for a remote theme whose package is not installed.
        if (theme.getResType() == Theme.THEME_REMOTE && !isPackageInstalled(theme.getPackageName())) {
            holder.downloadBadge.setVisibility(View.VISIBLE);
        } else {
            holder.downloadBadge.setVisibility(View.INVISIBLE);
        }

        // A locked theme shows the VIP image even when it is also new. The new image appears only
        // while the theme's package is not installed.
        if (theme.isLocked()) {
            holder.newBadge.setImageResource(R.drawable.item_vip);
            holder.newBadge.setVisibility(View.VISIBLE);
        } else if (theme.isNew() && !isPackageInstalled(theme.getPackageName())) {
            holder.newBadge.setImageResource(R.drawable.item_new);
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        // The position i is captured by the callback and looked up in themes only when onComplete
        // runs.
        AdCacheManager.getInstance().notifyCallback(new AdCacheManager.CompletionCallback() {
            @Override
            public void onComplete() {
                Theme theme = themes.get(i);
                Intent intent = new Intent(activity, ThemeDetailActivity.class);
                intent.putExtra("Theme", theme);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Request code 100 identifies this launch when its result comes back to the
                // activity.
                activity.startActivityForResult(intent, 100);
            }
        }, true);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves packageInfo null and the result false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }

        return (packageInfo != null);
    }

    /**
     * Replaces any earlier themes with the given ones, then redraws.
     */
    public void setThemes(List<Theme> themes) {
        this.themes.clear();
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    static class ThemeHolder {
        ImageView preview;
        ImageView selectedBadge;
        ImageView newBadge;
        ImageView downloadBadge;

        public ThemeHolder(View view) {
            preview = (ImageView) view.findViewById(R.id.iv_theme_preview);
            selectedBadge = (ImageView) view.findViewById(R.id.iv_selected);
            downloadBadge = (ImageView) view.findViewById(R.id.iv_download);
            newBadge = (ImageView) view.findViewById(R.id.iv_new);
        }
    }
}
