/*
 * Previews a theme passed through Intent extras by putting up the matching lock screen, pattern or
 * PIN, styled with that theme. The user must unlock it with the stored password. onCreate sets the
 * layout and then calls setupViews. setupViews builds the theme, points PackageThemeResources at
 * its package, inflates one lock view from its ViewStub, styles the background and guide text, and
 * starts LoadThemesTask. onStart and onStop start and release an optional background video. A
 * correct pattern or PIN, checked by comparing Crypto.hash output with the value stored in
 * AppPrefs, opens MainActivity and finishes this screen. checkTheme decides whether a given theme
 * may be applied, based on whether it is locked, the purchase or reward flags, and whether a
 * password of the theme's kind is set.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.BaseActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.MainActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.dialog.CheckLuckyNumDialog;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PackageThemeResources;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PatternTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.PinTheme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.video.VideoPlayerView;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.Crypto;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPatternView;
import com.calrenex.lockpattern.password.fingerprintapplock.view.LockPinView;
import com.facebook.android.gms.ads.AdPolicy;

import java.util.List;

public class ThemeActiveActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener, LockPinView.OnPinListener {
    Theme activeTheme;
    View contentLayout;
    private TextView forgetPasswordText;
    private TextView guideText;
    private LockPatternView patternView;
    private LockPinView pinView;
    private int guideTextRes;
    ProgressDialog progressDialog;
    private VideoPlayerView videoView;
    Handler handler = new Handler();

    /**
     * The dialog is dropped after dismissing, so a second call does nothing.
     */
    final void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Missing extras fall back to -1 for the id and type and to false for video. Name and package
     * stay null when absent.
     */
    private Theme buildThemeFromIntent() {
        Intent intent = getIntent();
        int themeId = intent.getIntExtra("ThemeId", -1);
        String name = intent.getStringExtra("ThemeName");
        String pkg = intent.getStringExtra("ThemePackageName");
        int themeType = intent.getIntExtra("ThemeType", -1);
        boolean isVideo = intent.getBooleanExtra("isVideo", false);
        Theme theme = new Theme();
        theme.setId(themeId);
        theme.setName(name);
        theme.setPackageName(pkg);
        theme.setThemeType(themeType);
        // The previewed theme is always marked THEME_REMOTE, the type ThemeActivityLoadCallback ties
        // to an installed package.
        theme.setResType(Theme.THEME_REMOTE);
        theme.setVideo(isVideo);
        return theme;
    }

    /**
     * Hands this activity to LoadThemesTask and starts it with no arguments.
     */
    private void loadThemeAsync() {
        LoadThemesTask loadThemesTask = new LoadThemesTask(this);
        loadThemesTask.execute2(new Void[0]);
    }

    @Override
    protected void setupViews() {
        Theme aTheme;
        super.setupViews();
        this.activeTheme = ThemeManager.getInstance().getCurrentTheme();
        this.patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        this.pinView = (LockPinView) findViewById(R.id.pinView);
        this.contentLayout = findViewById(R.id.rl_content);
        this.guideText = (TextView) findViewById(R.id.tv_guide);
        this.forgetPasswordText = (TextView) findViewById(R.id.tv_forget_psw);
        this.forgetPasswordText.setOnClickListener(this);
        this.activeTheme = buildThemeFromIntent();
        // Resources are pointed at the previewed theme's package before the lock views get the
        // theme, so the styling below comes from that package.
        PackageThemeResources.getInstance().init(getApplicationContext(), this.activeTheme.getPackageName());
        RelativeLayout.LayoutParams guideLayout = (RelativeLayout.LayoutParams) this.guideText.getLayoutParams();
        guideLayout.bottomMargin = DensityUtil.dpToPx(this, 30.0f);
        // Only THEME_PATTERN gets the pattern view. Any other type, including -1 from a missing
        // extra, takes the PIN branch.
        if (this.activeTheme.getThemeType() == Theme.THEME_PATTERN) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_patternView);
            this.patternView = (LockPatternView) viewStub.inflate();
            this.patternView.setTheme(this.activeTheme);
            this.patternView.setOnPatternListener(this);
            this.guideTextRes = R.string.draw_locker_pattern;
            // The guide text sits above the inflated lock view.
            guideLayout.addRule(RelativeLayout.ABOVE, R.id.lockPatternView);
            aTheme = new PatternTheme(this.activeTheme);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_pinView);
            this.pinView = (LockPinView) viewStub.inflate();
            this.pinView.setTheme(this.activeTheme);
            this.pinView.setOnPinListener(this);
            this.guideTextRes = R.string.input_four_pin;
            guideLayout.addRule(RelativeLayout.ABOVE, R.id.lockPinView);
            aTheme = new PinTheme(this.activeTheme);
        }
        this.guideText.setLayoutParams(guideLayout);
        // guideTextRes holds a string resource id for the guide text.
        this.guideText.setText(this.guideTextRes);
        // The PatternTheme or PinTheme wrapper supplies the background for the content layout and
        // the guide text colour.
        aTheme.setThemeBackground(this.contentLayout);
        this.guideText.setTextColor(aTheme.getTextColor());
        // The video stub is inflated only for video themes. Otherwise videoView stays null, and
        // onStart and onStop check for that.
        if (this.activeTheme.isVideo()) {
            this.videoView = (VideoPlayerView) ((ViewStub) findViewById(R.id.vs_videoView)).inflate();
        }
        loadThemeAsync();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forget_psw) {
            // The dialog's listener is a ChangePasswordCallback bound to this activity.
            CheckLuckyNumDialog dialog = new CheckLuckyNumDialog(this);
            dialog.setListener(new ChangePasswordCallback(this));
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdPolicy.loadAds(this);
        initWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout must be set before setupViews, because setupViews looks up every view by id.
        setContentView(R.layout.activity_theme_active);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog that is still showing, so it does not outlive the
        // activity.
        dismissProgressDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The static background is shown again on every start, because the render callback below
        // hides it. After a stop and start it stays visible until the video renders again.
        this.contentLayout.setVisibility(View.VISIBLE);
        if (this.activeTheme.isVideo() && this.videoView != null) {
            this.videoView.setVisibility(View.VISIBLE);
            // Hide the static background once the video starts rendering
            this.videoView.setPlayBackListener(new VideoPlayerView.PlayBackListener() {
                @Override
                public void onRenderingStart() {
                    contentLayout.setVisibility(View.GONE);
                }
            });
            try {
                // A failure to set the video source is only printed, so the static background
                // stays on screen.
                this.videoView.setDataSource(this.activeTheme.getVideFileDesc());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.videoView != null) {
            // The player is released on every stop, and onStart sets the data source again.
            this.videoView.releasePlayer();
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternDot> pattern) {
        // Patterns of fewer than four dots are rejected with a message before any hashing. The
        // pattern is cleared so the user can redraw.
        if (pattern != null && pattern.size() < 4) {
            this.guideText.setText(R.string.pattern_least_4_dots);
            this.patternView.clearPattern();
            return;
        }
        String hexPattern = LockPatternView.patternToString(pattern);
        // The drawn pattern is turned into a string and hashed. Only an exact match with the
        // stored hash unlocks.
        String currentHash = Crypto.hash(hexPattern);
        String storedPattern = AppPrefs.getPatternPassword(getApplicationContext());
        if (currentHash.equals(storedPattern)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // On a mismatch the forgot-password link is revealed, so recovery becomes reachable after
        // the first wrong try.
        this.guideText.setText(R.string.wrong_pattern);
        this.patternView.clearPattern();
        this.forgetPasswordText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPatternCancelled() {
    }

    /**
     * For a null theme, logs the current preview's id and re-points resources at the current
     * theme's package when it is remote. For a locked theme, when neither the paid flag nor the
     * rewarded flag is set, shows the billing dialog and restores the current remote theme's
     * resources instead of applying. An unlocked PIN or pattern theme is applied only if a
     * password of that kind is stored, and any other type is ignored.
     */
    void checkTheme(Theme theme) {
        if (theme != null) {
            if (theme.isLocked() && !AppPrefs.isPaidForAd(this) && !AppPrefs.isRewardedForVip(this)) {
                new BillingDialog(this, new TryThemeBillingCallback(this)).show();
                Theme oldTheme = ThemeManager.getInstance().getCurrentTheme();
                // Resources were switched to the previewed package in setupViews, so a refused
                // theme hands them back to the active remote theme.
                if (oldTheme.getResType() == Theme.THEME_REMOTE) {
                    PackageThemeResources.getInstance().init(getApplicationContext(), oldTheme.getPackageName());
                    return;
                }
                return;
            }
            if (theme.getThemeType() == Theme.THEME_PIN) {
                String pin = AppPrefs.getPinPassword(this);
                boolean isPasswordSet = TextUtils.isEmpty(pin) ? false : true;
                if (isPasswordSet) {
                    ThemeManager.getInstance().applyTheme(theme, false);
                    return;
                }
                return;
            }
            if (theme.getThemeType() == Theme.THEME_PATTERN) {
                String pattern = AppPrefs.getPatternPassword(this);
                boolean isPasswordSet = TextUtils.isEmpty(pattern) ? false : true;
                if (isPasswordSet) {
                    ThemeManager.getInstance().applyTheme(theme, false);
                    return;
                }
                return;
            }
            return;
        }
        Log.i("SetupPasswordActivity", "checkTheme unknown theme,id: " + this.activeTheme.getId());
        Theme oldTheme = ThemeManager.getInstance().getCurrentTheme();
        if (oldTheme.getResType() == Theme.THEME_REMOTE) {
            PackageThemeResources.getInstance().init(getApplicationContext(), oldTheme.getPackageName());
        }
    }

    @Override
    public void onPinCleared() {
    }

    @Override
    public void onPinComplete(String pin) {
        // The entered PIN is hashed and compared with the stored PIN hash. This method does no
        // length check of its own.
        if (Crypto.hash(pin).equals(AppPrefs.getPinPassword(this))) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // On a mismatch the guide text shows an error and the PIN is cleared. The forgot-password
        // link is revealed, as in the pattern path.
        this.guideText.setText(R.string.wrong_pincode);
        this.pinView.clearPin();
        this.forgetPasswordText.setVisibility(View.VISIBLE);
    }
}
