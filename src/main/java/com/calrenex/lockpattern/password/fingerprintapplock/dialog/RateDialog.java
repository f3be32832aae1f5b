/*
 * Shows a star-rating dialog in a title-less, transparent-background window and plays a short demo
 * first: a hand image slides across while a ValueAnimator fills the bar from one to five stars,
 * twice. Rating changes that arrive while the demo runs are ignored. When the demo ends or is
 * cancelled, the hand is hidden and the bar is reset to zero. After that, each star count sets the
 * title, description and the rate button's state. Pressing close or rate stores the current time
 * as the shown time; rate also submits the rating, routing five stars to AppUtils.requestDownload
 * and fewer stars to AppUtils.sendFeedback, and marks the app as rated.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.bumptech.glide.Glide;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Acts as its own listener for clicks, bar touches, rating changes and the demo animator's updates
 * and lifecycle, so initViews does all the wiring.
 */
public class RateDialog extends Dialog implements View.OnClickListener,
        MaterialRatingBar.OnRatingChangeListener,
        View.OnTouchListener,
        ValueAnimator.AnimatorUpdateListener,
        Animator.AnimatorListener {

    private Context context;

    private TextView titleText;
    private TextView descText;
    private TextView rateButton;
    private View handView;
    private ValueAnimator animator;

    private MaterialRatingBar ratingBar;
    /**
     * Whole stars taken from the bar's float value; it stays 0 until the user picks a star after
     * the demo, and submitRating reads it.
     */
    private int rating;

    public RateDialog(Context context) {
        super(context);
        this.context = context;
    }


    private void initViews() {
        findViewById(R.id.tv_close).setOnClickListener(this);

        ImageView bgView = findViewById(R.id.iv_bg);

        Glide.with(context)
                .load(R.drawable.dialog_bg)
                .into(bgView);

        descText = findViewById(R.id.tv_desc);
        titleText = findViewById(R.id.tv_title);

        rateButton = findViewById(R.id.tv_rate);
        rateButton.setOnClickListener(this);
        // Stays disabled until onRatingChanged sees at least one star.
        rateButton.setClickable(false);

        handView = findViewById(R.id.iv_hand);

        ratingBar = findViewById(R.id.ratingBar);
        ratingBar.setOnRatingChangeListener(this);
        ratingBar.setOnTouchListener(this);

        // Hand hint slides across the stars while the demo animation fills them
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        // One repeat at 1400 ms matches the animator below, so the hand sweeps twice alongside the
        // two star fills, each time moving from one parent width to the left back to its laid-out
        // place.
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setDuration(1400);
        handView.startAnimation(translateAnimation);

        // Counts up to 10 over 1400 ms and plays twice after a 120 ms delay; onAnimationUpdate
        // turns each value into a star count, and the end or cancel callbacks reset the bar.
        animator = ValueAnimator.ofInt(10);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1400);
        animator.addUpdateListener(this);
        animator.setStartDelay(120);
        animator.addListener(this);
        animator.start();
    }

    /**
     * True only when the app has not been rated and AppPrefs reports that it is time to ask; it
     * uses the application instance, so it needs no dialog or activity.
     */
    public static boolean shouldShowRate() {
        return !AppPrefs.hasRated(LockApplication.getInstance()) &&
                AppPrefs.isRateTime(LockApplication.getInstance());
    }

    private void submitRating() {
        // The bar gives at most five stars, so only a five-star rating goes to requestDownload
        // with this package name, and 1 to 4 stars go to feedback; in both cases the app is then
        // marked as rated.
        if (rating > 4) {
            AppUtils.requestDownload(context, context.getPackageName());
        } else {
        	AppUtils.sendFeedback(context);
        }
        AppPrefs.setRated(context, true);
        dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch to the bar itself, so the user can still pick stars.
        return false;
    }

    @Override
    public void onRatingChanged(MaterialRatingBar ratingBar,
                                float rating) {
        // The demo's own setRating calls also arrive here, and skipping them keeps the texts and
        // the button unchanged while it plays.
        if (animator.isRunning()) {

            return;
        }
        // The cast drops any fraction, so 3.5 becomes 3.
        this.rating = (int) rating;
        // Zero stars, as after the demo reset, restores the default texts and greys out and
        // disables the button.
        if (this.rating < 1) {
            rateButton.setClickable(false);
            rateButton.setTextColor(context.getResources().getColor(R.color.secondary_text));

            titleText.setText(R.string.rate_title);
            descText.setText(R.string.rate_desc);
        } else {
            rateButton.setClickable(true);
            rateButton.setTextColor(context.getResources().getColor(R.color.white));

            if (this.rating == 1) {
                titleText.setText(R.string.hate_it);
                descText.setText(R.string.rate_feedback);
            } else if (this.rating == 2) {
                titleText.setText(R.string.disliked_it);
                descText.setText(R.string.rate_feedback);
            } else if (this.rating == 3) {
                titleText.setText(R.string.it_is_ok);
                descText.setText(R.string.rate_feedback);
            } else if (this.rating == 4) {
                titleText.setText(R.string.liked_it);
                descText.setText(R.string.rate_feedback);
            } else if (this.rating == 5) {
                titleText.setText(R.string.loved_it);
                descText.setText(R.string.rate_five_stars);
            }
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hides the hint and clears the demo stars whether the demo ran to its end or was
        // cancelled.
        handView.setVisibility(View.INVISIBLE);
        ratingBar.setRating(0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        handView.setVisibility(View.INVISIBLE);
        ratingBar.setRating(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        // Two values per star: 0 to 2 give 1 star, 7 gives 4, and 9 or 10 give 5.
        if (value <= 2) {

            ratingBar.setRating(1);
        } else if (value <= 4) {

            ratingBar.setRating(2);
        } else if (value <= 6) {

            ratingBar.setRating(3);
        } else if (value <= 8) {

            ratingBar.setRating(4);
        } else {

            ratingBar.setRating(5);
        }
    }

    @Override
    public void onClick(View v) {
        // Both record the shown time in milliseconds; rating then submits the chosen stars, which
        // marks the dialog as rated.
        int id = v.getId();
        if (id == R.id.tv_close || id == R.id.tv_rate) {
            AppPrefs.setRateShownTime(context, System.currentTimeMillis());
            if (id == R.id.tv_rate) {
                submitRating();
            }
            dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The no-title feature must be requested before setContentView, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_rate);
        // Touches outside do not dismiss the dialog, leaving the close and rate buttons as the
        // on-screen way out, and both record the shown time.
        setCanceledOnTouchOutside(false);
        // Has to follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
        AppUtils.logEvent("RateDialog");
    }
}
