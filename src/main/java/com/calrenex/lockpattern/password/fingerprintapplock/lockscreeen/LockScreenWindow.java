/*
 * Builds and runs a full-screen lock screen that is drawn as a system overlay window, not as an
 * activity. init registers a battery receiver, prepares the window parameters, inflates a
 * three-page pager (password entry, main page, wallpaper grid) that opens on the middle page, and
 * starts the wallpaper load. showLockScreen then adds the root view to the WindowManager. Three
 * paths lead to hideLockScreen: swiping to the password page when no password is set, a
 * fingerprint success, and handleBack when no password is set. hideLockScreen releases the
 * receiver and pages through destroy and then removes the overlay. After that, the instance has no
 * battery receiver and no main or password page until init runs again.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FakeFPLockScreenActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.fingerprint.FingerprintHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.preview.CustomWallpaperActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.view.CustomViewPager;

@SuppressWarnings("ALL")
public class LockScreenWindow implements View.OnClickListener, FingerprintHelper.FingerprintListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private CustomViewPager viewPager;
    FrameLayout rootLayout;

    private LockScreenPage mainPage;
    private WallpaperPicker wallpaperPage;
    private LockInputView passwordPage;
    private View indicatorView;

    private BatteryReceiver batteryReceiver;
    /**
     * destroy sets this and init clears it. onFingerprintSucceeded checks it, so a late callback
     * does not hide a window that is already torn down.
     */
    private boolean destroyed;
    Context context;
    /**
     * This is read from preferences in initContentView. It decides whether back and a swipe to
     * page 0 lead to password entry or unlock at once.
     */
    private boolean hasPassword;
    /**
     * The stored wallpaper index picks an entry from this array directly. WallpaperPicker stores
     * only positions 0 to 4, which match these five entries.
     */
    private String[] wallpaperUrls = {"file:///android_asset/wallpapers/wallpaper_0.webp",
            "http://www.wallpaper-host.example/res/wallpapers/wallpaper_1.webp",
            "http://www.wallpaper-host.example/res/wallpapers/wallpaper_2.webp",
            "http://www.wallpaper-host.example/res/wallpapers/wallpaper_3.webp",
            "http://www.wallpaper-host.example/res/wallpapers/wallpaper_4.webp"};
    private LockPagerAdapter pagerAdapter;

    public LockScreenWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    /**
     * Each instantiateItem call creates a new page helper and overwrites the matching field of the
     * outer window. Those fields therefore always refer to the most recently inflated pages.
     */
    class LockPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
        private boolean hasPassword;
        int[] layoutIds = new int[]{R.layout.layout_win_lockscreen_password,
                R.layout.layout_win_lockscreen_main, R.layout.layout_win_lockscreen_wallpaper};

        public LockPagerAdapter(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(context).inflate(layoutIds[position],container, false);
            if(position == 0){
                passwordPage = new LockInputView(LockScreenWindow.this, page, context,hasPassword);
            }else if(position == 1){
                mainPage = new LockScreenPage(LockScreenWindow.this, page, context, hasPassword);
            }else{
                wallpaperPage = new WallpaperPicker(LockScreenWindow.this, page, context);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // When no password is set, selecting page 0 unlocks at once. For example, with
            // hasPassword false, a swipe from the main page to position 0 removes the window.
            if(position == 0 && !hasPassword){
                hideLockScreen();
            }
            // A non-null indicatorView means the swipe hint is running, and the first page change
            // of any kind stops it. Reaching the wallpaper page also records that the guide has
            // been seen, so onResume stops restarting the hint.
            if(indicatorView != null){
                if(position == 2){
                    indicatorView.clearAnimation();
                    indicatorView.setVisibility(View.INVISIBLE);
                    AppPrefs.setWallpaperGuideShown(context,true);
                    indicatorView = null;
                }else{
                    indicatorView.clearAnimation();
                    indicatorView.setVisibility(View.INVISIBLE);
                    indicatorView = null;
                }
            }else if(position == 2){
                // Outside the hint branch, the grid is built lazily on the first visit. Later
                // visits do nothing because initGrid returns once a GridView exists.
                wallpaperPage.initGrid();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * mainPage is null until the pager instantiates page 1, and again after destroy, so broadcasts
     * that arrive then are dropped. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering
     * in init also delivers the current battery state right away.
     */
    class BatteryReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mainPage != null){
                mainPage.onBatteryChanged(intent);
            }
        }
    }

    /**
     * Moves the hint from dpToPx(12) left of its place to dpToPx(8) right of it, 550 ms per leg,
     * and reverses forever until a page change or destroy clears it. The view is stored in
     * indicatorView, and onPageSelected treats that field as the flag that the hint is active.
     */
    private void startIndicatorAnimation(){
        indicatorView = rootLayout.findViewById(R.id.iv_indicator);
        int end = DensityUtil.dpToPx(context, 8.0F);
        int width = DensityUtil.dpToPx(context, 12.0F);
        TranslateAnimation ta = new TranslateAnimation(-width,end, 0,0);
        ta.setDuration(550);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setRepeatMode(Animation.REVERSE);
        ta.setInterpolator(new LinearInterpolator());
        indicatorView.startAnimation(ta);
    }

    private void initContentView(){
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_win_lockscreen, null);
        // On API 25 and later, the navigation bar is hidden with sticky immersive mode. On API 16
        // to 24, the layout only extends under the system bars and does not hide them.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        viewPager = rootLayout.findViewById(R.id.viewPaper);
        hasPassword = AppPrefs.isLockScreenPasswordEnabled(context);
        pagerAdapter = new LockPagerAdapter(hasPassword);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        // The listener is attached after page 1 is selected, so this first selection does not run
        // the onPageSelected logic.
        viewPager.addOnPageChangeListener(pagerAdapter);
    }

    private void initLayoutParams(){
        layoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; earlier
        // releases use TYPE_SYSTEM_ALERT.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_NOT_FOCUSABLE is not set, so the overlay can take focus and key input. On API
            // 19 and later the bars are translucent, and on API 28 and later the window also draws
            // into short-edge display cutouts.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }else{
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        }
        Log.i("LockScreenWindow", "WindowParams.flags: "+layoutParams.flags);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Zero turns off the window's enter and exit animations, so the overlay appears and
        // disappears at once.
        layoutParams.windowAnimations = 0;
    }

    @Override
    public void onFingerprintCancelled() {
    }

    @Override
    public void onFingerprintSucceeded() {
        if(!destroyed) {
            hideLockScreen();
        }
    }

    /**
     * Sets the destroyed flag first, then releases each resource. Every step is guarded and nulls
     * its field, so calling destroy again skips them. It does not remove the overlay view;
     * hideLockScreen does that.
     */
    public void destroy() {
        destroyed = true;
        if(batteryReceiver != null){
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if(mainPage != null) {
            mainPage.release();
            mainPage = null;
        }
        if(passwordPage != null){
            passwordPage.cancelCallbacks();
            passwordPage = null;
        }
        if(indicatorView != null){
            indicatorView.clearAnimation();
            indicatorView = null;
        }
        Glide.get(context).clearMemory();
    }

    /**
     * hide lock screen
     */
    public void hideLockScreen() {
        AppUtils.logEvent("hideLockScreen");
        // destroy runs before the attachment check, so resources are released even when the
        // overlay was never shown.
        destroy();
        // Removal runs only when rootLayout is attached. A failure is logged and
        // swallowed.
        if(rootLayout != null && ViewCompat.isAttachedToWindow(rootLayout)) {
            try {
                windowManager.removeView(rootLayout);
                // The fingerprint screen is dismissed under the same condition that showLockScreen
                // and onResume use to start it.
                if (FingerprintHelper.getInstance(context).isFingerprintAvailable() && AppPrefs.isFingerprintEnabled(context)) {
                    FakeFPLockScreenActivity.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * load wallpaper
     */
    public void loadWallpaper(){
        int pos = AppPrefs.getWallpaperIndex(context);
        // 50000 marks the custom wallpaper file
        String url = (pos == 50000) ? "file://"+CustomWallpaperActivity.getWallpaperFile(context).getAbsolutePath():wallpaperUrls[pos];
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(url);
        // The memory cache is bypassed, so a repeated load of the same path is not served from
        // memory.
        requestBuilder.apply(new RequestOptions().skipMemoryCache(true));
        requestBuilder.into(new BackgroundTarget(this, Integer.MIN_VALUE, Integer.MIN_VALUE));
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * init overlay view, layout params and pager adapter
     */
    public void init(){
        AppUtils.logEvent("LockScreenWindow-init");
        destroyed = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.setPriority(999);
        batteryReceiver = new BatteryReceiver();
        context.registerReceiver(batteryReceiver, intentFilter);
        if(layoutParams == null) {
            initLayoutParams();
        }
        initContentView();
        loadWallpaper();
    }

    /**
     * resume lock screen
     */
    public void onResume() {
        AppUtils.logEvent("ResumeLockScreen");
        if (mainPage != null) {
            mainPage.restartAnimations();
        }
        // The hint restarts on every resume until the user reaches the wallpaper page, which sets
        // the guide flag.
        if (!AppPrefs.isWallpaperGuideShown(context)) {
            startIndicatorAnimation();
        }
        if (FingerprintHelper.getInstance(context).isFingerprintAvailable() && AppPrefs.isFingerprintEnabled(context)) {
            FakeFPLockScreenActivity.start(context, this);
        }
    }

    /**
     * With a password set, back moves to password entry instead of unlocking. WallpaperPicker also
     * calls this before it opens the custom wallpaper screen.
     */
    public void handleBack() {
        if(hasPassword){
            viewPager.setCurrentItem(0);
        }else {
            hideLockScreen();
        }
    }

    /**
     * show lock screen window
     */
    public void showLockScreen() {
        AppUtils.logEvent("showLockScreen");
        try{
            // Added only when rootLayout is not attached. An addView failure is logged
            // and swallowed, and the lock screen stays hidden.
            if(rootLayout != null && !ViewCompat.isAttachedToWindow(rootLayout)) {
                // The constructor runs init, which sets layoutParams before it inflates
                // rootLayout, so the params exist whenever this line is reached.
                windowManager.addView(rootLayout, layoutParams);
                if (FingerprintHelper.getInstance(context).isFingerprintAvailable() && AppPrefs.isFingerprintEnabled(context)) {
                    FakeFPLockScreenActivity.start(context, this);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Returns to the main page. The adapter check skips this before initContentView
                // has set up the pager.
                if(pagerAdapter != null){
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }
}
