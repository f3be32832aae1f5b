/*
 * Fills the wallpaper page with a grid of thumbnails and marks the one that matches the stored
 * wallpaper index. Tapping a tile either saves its index and has LockScreenWindow reload the
 * background, or, for the last tile, leaves through handleBack and opens CustomWallpaperActivity.
 * The grid is built in the constructor only while the wallpaper guide is unseen; otherwise it is
 * built when the pager selects this page.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.preview.CustomWallpaperActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

public class WallpaperPicker  implements AdapterView.OnItemClickListener{

    /**
     * Positions 0 to 4 line up with LockScreenWindow's wallpaper list. The last position is the
     * custom-wallpaper tile, and it is never stored as an index.
     */
    private String[] wallpaperUrls = {"http://www.wallpaper-host.example/res/wallpapers/thumb/wallpaper_thumb_0.webp",
            "http://www.wallpaper-host.example/res/wallpapers/thumb/wallpaper_thumb_1.webp",
            "http://www.wallpaper-host.example/res/wallpapers/thumb/wallpaper_thumb_2.webp",
            "http://www.wallpaper-host.example/res/wallpapers/thumb/wallpaper_thumb_3.webp",
            "http://www.wallpaper-host.example/res/wallpapers/thumb/wallpaper_thumb_4.webp",
            "file:///android_asset/wallpapers/thumb/wallpaper_thumb_5.png"};

    private View rootView;
    private Context context;
    private GridView gridView;
    private WallpaperAdapter gridAdapter;
    private LockScreenWindow lockScreen;

    public WallpaperPicker(LockScreenWindow lockScreen, View rootView, Context context) {
        this.lockScreen = lockScreen;
        this.rootView = rootView;
        this.context = context;
        if(!AppPrefs.isWallpaperGuideShown(context)) {
            initGrid();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, with six thumbnails, taps on positions 0 to 4 store that position, and a
        // tap on 5 takes the else branch. notifyDataSetChanged redraws the grid so the check mark
        // moves.
        if(position < wallpaperUrls.length-1){
            AppPrefs.setWallpaperIndex(context,position);
            gridAdapter.notifyDataSetChanged();
            lockScreen.loadWallpaper();
        }else{
            // last item opens the custom wallpaper screen
            lockScreen.handleBack();
            // handleBack runs first, so without a password the overlay is removed before the
            // activity opens; with a password, the pager moves to password entry.
            Intent intent = new Intent(context, CustomWallpaperActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The GridView reference serves as the built flag, so only the first call does any work.
     */
    public void initGrid(){
        if(gridView == null){
            gridView = rootView.findViewById(R.id.gridView);
            gridAdapter = new WallpaperAdapter(context);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(this);
        }
    }

    class WallpaperAdapter extends BaseAdapter{

        private Context context;

        public WallpaperAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return wallpaperUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row instead of reusing convertView, and it rereads the
            // stored index, so notifyDataSetChanged shows the latest choice.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lockscreen_wallpaper,parent,false);
            ImageView imageView = convertView.findViewById(R.id.imageView);
            View selected =convertView.findViewById(R.id.iv_selected);
            Glide.with(context).load(wallpaperUrls[position]).into(imageView);
            int selectedPos = AppPrefs.getWallpaperIndex(context);
            // The custom index has no tile of its own, so it highlights the last tile instead. For
            // example, with six thumbnails, a stored 50000 checks position 5.
            if(selectedPos == position || (selectedPos == 50000 && position == wallpaperUrls.length-1)){
                selected.setVisibility(View.VISIBLE);
            }else{
                selected.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
