/*
 * Shared setup for every screen: a fixed window orientation, the back arrow wired to finish, and a
 * toolbar installed as the action bar when the layout has one. It also gives subclasses an
 * onPostLoad hook that runs on a Back press before the default handling.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The app's screens: a title bar (tv_title, with iv_back going back) or a Toolbar (toolbar) as
 * the action bar. Each screen calls initWindow before setContentView, then initViews or
 * setupViews after it.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** The title bar, rl_title; null on screens without one. */
    protected View titleLayout;
    /**
     * Set by initViews from tv_title; null before initViews runs or when the layout lacks that
     * view.
     */
    protected TextView titleView;

    /**
     * Portrait, as the other screens set inline; API 26 throws on a fixed orientation for
     * translucent activities, so it is left free there.
     */
    protected void initWindow() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void initViews() {
        // Called after setContentView; findViewById yields null for any id the current layout does
        // not contain.
        titleLayout = findViewById(R.id.rl_title);
        titleView = findViewById(R.id.tv_title);
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new BackClickListener(this));
        }
    }

    protected void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public void onBackPressed() {
        // The hook runs first, while the screen is still up, and the default Back handling then
        // closes it.
        onPostLoad();
        super.onBackPressed();
    }

    /** Runs when the user leaves the screen with Back, before it closes. */
    protected void onPostLoad() {
    }

    /** The back arrow of the title bar. */
    void onBackClick() {
        finish();
    }
}
