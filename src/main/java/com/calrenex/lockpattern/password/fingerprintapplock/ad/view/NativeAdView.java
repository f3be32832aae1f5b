/*
 * A RelativeLayout that hosts a native ad; the constructor reads a layout style from the
 * AdViewStyle attributes, and that style picks one of twelve layout resources to inflate into the
 * view. Closing goes through a Handler: setCloseListener posts a CloseClickTask 300 ms later,
 * which shows the close icon and sets the listener. reset and onAdClosed remove every pending post
 * and return the close view to the other icon with no listener. closeView is package-visible so
 * the task can reach it, and it stays null until initViews looks it up, so the close methods skip
 * it until then.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.wang.avi.AVLoadingIndicatorView;

public class NativeAdView extends RelativeLayout{

    /**
     * A 1-based index into normalLayouts, with default 1. initViews subtracts 1, so 1 picks the
     * first layout and 12 the last, while 0 or any value above 12 throws
     * ArrayIndexOutOfBoundsException there.
     */
    private int layoutStyle;

     /**
      * Indexed by layoutStyle - 1 when initViews inflates.
      */
     private static final int normalLayouts[] ={
             R.layout.ad_du_native_layout_normal,
             R.layout.ad_du_native_layout_two,
             R.layout.ad_du_native_layout_three,
             R.layout.ad_du_native_layout_four,
             R.layout.ad_du_native_layout_five,
             R.layout.ad_du_native_layout_six,
             R.layout.ad_du_native_layout_seven,
             R.layout.ad_du_native_layout_eight,
             R.layout.ad_du_native_layout_nine,
             R.layout.ad_du_native_layout_ten,
             R.layout.ad_du_native_layout_eleven,
             R.layout.ad_du_native_layout_twelve
     };

     private static final int[] appInstalledLayouts = {
             R.layout.ad_admob_appinstalled_normal,
             R.layout.ad_admob_appinstalled_two,
             R.layout.ad_admob_appinstalled_three,
             R.layout.ad_admob_appinstalled_four,
             R.layout.ad_admob_appinstalled_five,
             R.layout.ad_admob_appinstalled_six,
             R.layout.ad_admob_appinstalled_seven,
             R.layout.ad_admob_appinstalled_seven,
             R.layout.ad_admob_appinstalled_nine,
             R.layout.ad_admob_appinstalled_ten,
             R.layout.ad_admob_appinstalled_eleven,
             R.layout.ad_admob_appinstalled_twelve

     };
    private ImageView iconView;

    private TextView titleView;
    private TextView detailView;
    private ImageView mediaView;
    private TextView actionView;
    /**
     * Package-private so CloseClickTask can set its image and listener.
     */
    ImageView closeView;

    private ViewGroup choicesContainer;

    private View bodyLayout;
    private View topLayout;
    private View spareView;
    private RatingBar ratingBar;
    private AVLoadingIndicatorView loadingView;

    String[] loadingIndicatorNames = {
            "SquareSpinIndicator",
            "LineScalePulseOutRapidIndicator",
            "BallClipRotatePulseIndicator",
            "BallSpinFadeLoaderIndicator",
            "PacmanIndicator",
            "BallClipRotatePulseIndicator",
            "LineScalePartyIndicator"
    };

    /**
     * Inflates the chosen layout straight into this view (attachToRoot true), then looks up the
     * children by id; any id missing from that layout leaves its field null.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(normalLayouts[layoutStyle-1],this,true);

        topLayout = findViewById(R.id.ll_ad_top);
        bodyLayout = findViewById(R.id.fl_ad_body);

        closeView = (ImageView) findViewById(R.id.iv_ad_close);
        iconView = (ImageView) findViewById(R.id.iv_ad_icon);
        titleView = (TextView) findViewById(R.id.tv_ad_title);
        detailView = (TextView) findViewById(R.id.tv_ad_detail);
        mediaView = (ImageView) findViewById(R.id.alpha_ad_media_view);
        actionView = (TextView) findViewById(R.id.tv_ad_action);
        choicesContainer = (ViewGroup) findViewById(R.id.ad_choices_container);

        ratingBar = (RatingBar) findViewById(R.id.alpha_ad_rating);

        loadingView = (AVLoadingIndicatorView) findViewById(R.id.ad_loading_view);
    }

    /**
     * Holds the delayed CloseClickTask posts so that reset can cancel them.
     */
    private Handler handler;
    public NativeAdView(Context context) {
        // Null attrs make the style fall back to 1.
        this(context,null);
    }

    public void reset(){
        // A null token removes every pending callback and message on this handler, so a close task
        // still inside its 300 ms never runs after a reset.
        handler.removeCallbacksAndMessages(null);
        if(closeView != null){
            closeView.setImageResource(R.drawable.ad_new);
            closeView.setOnClickListener(null);
        }
    }

    /**
     * The ad is gone: the close icon and its pending listener are dropped.
     */
    public void onAdClosed() {
        reset();
    }

    public void hide() {
        setVisibility(GONE);
    }

    // Shows the close icon and attaches the listener after a short delay
    public void setCloseListener(View.OnClickListener listener){
        // A null listener or a missing close view posts nothing. Two calls within 300 ms post two
        // tasks, and the later listener replaces the earlier one.
        if(closeView != null && listener != null){
            handler.postDelayed(new CloseClickTask(this,listener),300);
        }
    }


    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the first attribute listed in R.styleable.AdViewStyle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdViewStyle);
        // Index 0 falls back to 1 when the attribute is absent, which keeps initViews inside the
        // array.
        layoutStyle = typedArray.getInt(0,1);
        // The TypedArray is returned to the pool here and must not be read afterwards.
        typedArray.recycle();


        setClickable(true);
        // Created in the constructor because reset and setCloseListener use it without a null
        // check.
        handler = new Handler();
    }

    public void onBindView() {
    }

    private void beforeMeasure(){

    }

    private void afterLayout(){
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the superclass has positioned the children; afterLayout is empty here.
        afterLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // beforeMeasure runs before the superclass measures; it is empty here.
        beforeMeasure();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
