/*
 * Shows one AdMob native ad inside a LinearLayout. It inflates one of two layouts chosen by a
 * remote config value, binds the child views by name at run time, keeps the ad root hidden, and
 * requests an ad with this view as listener. When an ad loads, its text and images go into the
 * child views, which are registered on a new UnifiedNativeAdView. The content layout moves into
 * that view, and the ad shown before is destroyed. A click triggers a reload. A failed load or a
 * setup exception hides the whole view.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.admatrix.Channel;
import com.admatrix.channel.admob.AdMobNativeAdMatrix;
import com.admatrix.channel.admob.AdMobNativeOptions;
import com.admatrix.nativead.GenericNativeAd;
import com.admatrix.nativead.MatrixNativeAd;
import com.admatrix.nativead.MatrixNativeAdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.rxconfig.app.RxConfigApp;
import com.rxconfig.app.RxConfigNode;

/**
 * Display native admob
 */
public class AdMessagePassWordView extends LinearLayout implements MatrixNativeAdListener {
    private ImageView mAdIcon;
    private TextView mNativeTitle;
    private TextView mNativeBody;
    private Button mNativeCTA;
    private LinearLayout mNativeAdChoiceView;
    private LinearLayout mLayoutContentAd;
    private LinearLayout mLayoutRootAd;
    private LinearLayout mLayoutMediaview;
    /**
     * Screen width in pixels, used only to size the media area. It remains 0 if reading the
     * display metrics throws.
     */
    private int mScreenWith;

    // Main Native Ad
    private MatrixNativeAd matrixNativeAd;
    /**
     * The ad currently on screen. It is held so that the next loaded ad can destroy it.
     */
    private UnifiedNativeAd mNativeAd;

    public AdMessagePassWordView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AdMessagePassWordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdMessagePassWordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Any setup failure hides the view. For instance, getIdentifier returns 0 for an unknown name,
     * findViewById then returns null, and the later setVisibility call throws into the catch.
     */
    private void initView() {
        try {
            // The inner try lets a failed metrics lookup leave the width at 0 while the rest of
            // the view is still built.
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(displayMetrics);
               mScreenWith = displayMetrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            RxConfigNode node = RxConfigApp.getNode(getContext(), "node2");
            // With the key absent, "default" does not equal "banner", so msc_ad_nobanner is
            // inflated. Only the exact value "banner" picks msc_ad_banner.
            String lib_type = node.getString("extra_msc_type", "default");
            int layout_id = TextUtils.equals(lib_type, "banner") ? getResources().getIdentifier("msc_ad_banner", "layout", getContext().getPackageName()) : getResources().getIdentifier("msc_ad_nobanner", "layout", getContext().getPackageName());
            // The layout is inflated directly into this view as its child.
            inflate(getContext(), layout_id, this);

            mAdIcon = findViewById(getId("native_ad_icon"));
            mNativeTitle = findViewById(getId("native_ad_title"));
            mNativeBody = findViewById(getId("native_ad_body"));
            mNativeCTA = findViewById(getId("native_cta"));
            mNativeAdChoiceView = findViewById(getId("native_adchoice_view"));
            mLayoutContentAd = findViewById(getId("layout_content_ad"));
            mLayoutRootAd = findViewById(getId("root_ad_view"));
            mLayoutMediaview = findViewById(getId("native_layout_media"));
            // The chosen layout may have no media container, so every use of it checks for null.
            if (mLayoutMediaview != null) {
                // Height is 9/16 of the screen width using integer division. A width of 720 gives
                // 720 / 16 = 45, then 45 * 9 = 405 pixels. A width of 0 gives 0.
                mLayoutMediaview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mScreenWith / 16 * 9));
                mLayoutMediaview.requestLayout();
            }
            // INVISIBLE reserves the ad's space until onAdLoaded shows it.
            mLayoutRootAd.setVisibility(INVISIBLE);
            // The request is sent only after all fields are set, since the callbacks use them.
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(GONE);
        }
    }

    /**
     * Reads node1 config. The live flag defaults to true, and an empty or missing ad unit id is
     * replaced by the fixed unit id literal. The request is AdMob-only with "gad" priority. The
     * built object is stored so onAdClicked can reload it.
     */
    private void loadAd() {
        // Main native admob
        RxConfigNode appConfigNode = RxConfigApp.get().getNode1();
        String adUnitId = appConfigNode.getEString("gad_nt_message");
        AdMobNativeOptions adMobNativeOptions = new AdMobNativeOptions.Builder()
                .setEnabled(appConfigNode.getBool("gad_nt_message_live", true))
                .setAdUnitId(TextUtils.isEmpty(adUnitId) ? "ca-app-pub-3940256099942544/1033173712" : adUnitId).build();
        MatrixNativeAd.Builder builder = new MatrixNativeAd.Builder(getContext())
                .setAdPriority("gad")
                .setListener(AdMessagePassWordView.this);
        builder.setAdMobOptions(adMobNativeOptions);
        matrixNativeAd = builder.build();
        matrixNativeAd.load();
    }


    /**
     * Resolves a view id from its name at run time. An unknown name yields 0, so findViewById
     * returns null.
     */
    private int getId(@NonNull String idName) {
        return getResources().getIdentifier(idName, "id", getContext().getPackageName());
    }

    // BUILD ADMATRIX CALLBACK
    @Override
    public void onAdImpression(GenericNativeAd genericNativeAd) {

    }

    @Override
    public void onAdClicked(GenericNativeAd genericNativeAd) {
        // Each click asks for a new ad, which replaces the current one through onAdLoaded. If
        // initView failed before loadAd, the null matrixNativeAd throws and the exception is
        // printed.
        try {
            matrixNativeAd.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(GenericNativeAd genericNativeAd) {
        try {
            // The root becomes visible before the channel is checked, so a channel other than GAD
            // leaves it showing whatever it held before.
            mLayoutRootAd.setVisibility(VISIBLE);
            switch (genericNativeAd.getChannel()) {
                case GAD:
                    // If this view is missing from the layout, the call throws and the catch hides
                    // the whole view.
                    mNativeAdChoiceView.removeAllViews();
                    UnifiedNativeAd nativeAd = ((AdMobNativeAdMatrix) genericNativeAd).getNativeAd();
                    mNativeTitle.setText(nativeAd.getHeadline());
                    mNativeCTA.setText(nativeAd.getCallToAction());

                    UnifiedNativeAdView gadView = new UnifiedNativeAdView(getContext());
                    gadView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                    // The icon changes only when the ad provides a drawable; otherwise the old
                    // image remains.
                    NativeAd.Image img = nativeAd.getIcon();
                    if (img != null && img.getDrawable() != null)
                        mAdIcon.setImageDrawable(img.getDrawable());

                    if (mLayoutMediaview != null) {
                        mLayoutMediaview.removeAllViews();
                        MediaView mediaView = new MediaView(getContext());
                        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        mLayoutMediaview.addView(mediaView, layoutParams);
                        // The container is cleared and given a new MediaView on every load, so
                        // just one is present.
                        gadView.setMediaView(mediaView);
                    }

                    if (mNativeBody != null){
                        mNativeBody.setText(nativeAd.getBody());
                        gadView.setBodyView(mNativeBody);
                    }

                    gadView.setHeadlineView(mNativeTitle);
                    gadView.setCallToActionView(mNativeCTA);
                    gadView.setIconView(mAdIcon);
                    // The ad is attached only after all asset views are registered on gadView.
                    gadView.setNativeAd(nativeAd);

                    // remove ad layout then add to gadView
                    ViewGroup adParent = (ViewGroup) mLayoutContentAd.getParent();
                    // A view may have only one parent, so the content layout must be detached
                    // before it is added to gadView. On the first load its parent is from the
                    // inflated layout. Afterwards it is the previous UnifiedNativeAdView.
                    if (adParent != null)
                        adParent.removeView(mLayoutContentAd);
                    // The previous ad view, now empty, leaves the root, and its ad is destroyed.
                    if (adParent instanceof UnifiedNativeAdView)
                        mLayoutRootAd.removeView(adParent);
                    if (mNativeAd != null)
                        mNativeAd.destroy();
                    // The newly shown ad is the one destroyed when the next ad arrives.
                    mNativeAd = nativeAd;

                    gadView.addView(mLayoutContentAd);
                    mLayoutRootAd.addView(gadView);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(GONE);
        }
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd genericNativeAd, Channel channel, String s, int i) {
        // The whole view is hidden and takes no space. The failure details passed in are not used.
        setVisibility(GONE);
    }
}
