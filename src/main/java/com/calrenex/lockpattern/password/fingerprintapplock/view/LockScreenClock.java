/*
 * Builds a vertical clock layout in code: a 64sp time text above a row holding two 16sp texts, all
 * white with a dark shadow. Attaching to a window posts a ClockTicker bound to this view unless
 * stop() has been called. stop() sets a flag and removes the queued ticker, so later attachments
 * post nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The lock screen clock: the time above the weekday and date, refreshed by ClockTicker while
 * attached until stop() is called.
 */
public class LockScreenClock extends LinearLayout {
    /**
     * Package-private, so other classes in this package can reach the calendar and the three
     * texts.
     */
    Calendar calendar;
    TextView timeView, dayView, dateView;
    boolean stopped;
    private final ClockTicker ticker = new ClockTicker(this);

    public LockScreenClock(Context context) {
        this(context, null);
    }

    public LockScreenClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        timeView = createText(64);
        addView(timeView);
        LinearLayout dateRow = new LinearLayout(context);
        dayView = createText(16);
        dateView = createText(16);
        dateRow.addView(dayView);
        dateRow.addView(dateView);
        addView(dateRow);
    }

    private TextView createText(float sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(sizeSp);
        text.setShadowLayer(2f, 0f, 1f, Color.BLACK);
        return text;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stopped) {
            // Removing first keeps a re-attach from queueing a second copy of the same ticker.
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    public void stop() {
        stopped = true;
        removeCallbacks(ticker);
    }
}
