/*
 * Shows a preview of a Theme passed in the "Theme" parcelable extra and lets the user apply it,
 * download it, or go to the billing screen. onResume sets the button label by comparing the theme
 * with ThemeManager's current one and, for remote themes, checking whether its package is
 * installed; the result is stored in needsDownload, which onClick reads. Applying switches the
 * theme at once. If no password of the matching kind exists, ChangePasswordActivity is opened with
 * request code 300, and the screen closes only when that result reports success.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.android.gms.ads.m;

public class ThemeDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * onCreate finishes before initViews when this is null, so the other methods use it without a
     * null check.
     */
    private Theme theme;
    private Button applyButton;
    ImageView previewImage;
    ImageView closeButton;

    /**
     * This is only updated in onResume when the theme is not the current one; otherwise it keeps
     * its last value, false at start.
     */
    private boolean needsDownload;

    /**
     * Returns without applying anything when there is no current theme. Otherwise it saves the
     * previous theme id so the password screen can receive it.
     */
    private void applyCurrentTheme(){
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if(currentTheme == null){
            return;
        }
        int preThemeId = currentTheme.getId();
        ThemeManager.getInstance().applyTheme(theme, false);
        // PIN themes need a saved PIN password and all other types need a saved pattern. The mode
        // passed on is 0 for PIN and 1 for pattern.
        if(theme.getThemeType() == Theme.THEME_PIN) {
            boolean noPasswordSet = TextUtils.isEmpty(AppPrefs.getPinPassword(this.getApplicationContext()));
            if (noPasswordSet) {
                ThemeManager.getInstance().applyTheme(theme, false);
                openChangePassword(0, noPasswordSet, preThemeId);
                return;
            }
        }else{
            boolean noPatternSet = TextUtils.isEmpty(AppPrefs.getPatternPassword(this.getApplicationContext()));
            if (noPatternSet) {
                ThemeManager.getInstance().applyTheme(theme, false);
                openChangePassword(1, noPatternSet, preThemeId);
                return;
            }
        }
        // This point is reached only when a password of the matching kind already exists, so the
        // theme is applied and the screen closes.
        setResult(RESULT_OK);
        applyButton.setText(R.string.applied);
        applyButton.setEnabled(false);
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);

    }

    /**
     * Always sends intent_restore_theme as true along with the previous theme id. Request code 300
     * is the only code onActivityResult acts on.
     */
    private void openChangePassword(int changeMod, boolean setPassword, int preThemeId){
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra("intent_mode", changeMod);
        intent.putExtra("intent_setUp", setPassword);
        intent.putExtra("intent_pre_theme_id", preThemeId);
        intent.putExtra("intent_restore_theme", true);
        startActivityForResult(intent, 300);
    }

    /**
     * Only remote themes can need a download, and only when their package is not installed. A
     * local or null theme returns false.
     */
    private boolean checkNeedsDownload(){
        if(theme != null && theme.getResType() == Theme.THEME_REMOTE){
            return !AppUtils.isAppInstalled(this.getApplicationContext(), theme.getPackageName());
        }
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        applyButton = (Button)findViewById(R.id.tv_apply);
        applyButton.setOnClickListener(this);
        previewImage = (ImageView)findViewById(R.id.iv_preview);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        if(params == null){
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        int screenHeight = DensityUtil.getScreenHeight(this);

        // Screen heights above 3000 px are treated as 2560 px before the preview is scaled.
        if(screenHeight > 3000){
            screenHeight = 2560;
        }
        // Keeps the preview ratio at 1232/1920 of the screen height and 495/880 width to height.
        // For example, a 1920 px screen gives a height of 1232 and a width of 1232 × 495 / 880 =
        // 693.
        params.height = (int)(screenHeight * 1232f / 1920);
        params.width = (int)(params.height * 495f / 880);

        previewImage.setLayoutParams(params);
        // The bundled theme_preview drawable is shown until the remote preview image loads.
        Glide.with(this).load(theme.getPreviewUrl()).apply(RequestOptions.placeholderOf(R.drawable.theme_preview)).into(previewImage);

        final ViewTreeObserver treeObserver = this.previewImage.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new GlobalLayoutAdjuster(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only for code 300 with RESULT_OK and setUpSuccessfull set; any other
        // result leaves it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 300) {
                if (data != null) {
                    boolean setUpSuccessfull = data.getBooleanExtra("setUpSuccessfull", false);
                    if (setUpSuccessfull) {
                        AppUtils.logEvent("showToast-ThemeDetailActivity");
                        ToastHelper.showToast(this.getApplicationContext(), R.string.apply_theme);
                        applyButton.setText(R.string.applied);
                        applyButton.setEnabled(false);
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            case R.id.tv_apply:
                // The billing intent is built for both branches but started only for a locked
                // theme when neither isPaidForAd nor isRewardedForVip is set. The "source" extra
                // tells download and apply apart.
                Intent upgradePremium = new Intent(this, BillingActivity.class);

                if(needsDownload){
                    // The download request is made even for locked, unpaid themes; those also open
                    // the billing screen.
                    AppUtils.requestDownload(this, theme.getPackageName());
                    if(theme.isLocked() && !AppPrefs.isPaidForAd(this) && !AppPrefs.isRewardedForVip(this)) {
                        upgradePremium.putExtra("source", "ThemeDetailDownload");
                        startActivity(upgradePremium);
                    }
                } else{
                    if(theme.isLocked() && !AppPrefs.isPaidForAd(this) && !AppPrefs.isRewardedForVip(this)) {
                        upgradePremium.putExtra("source", "ThemeDetailApply");
                        startActivity(upgradePremium);
                    }else{
                        applyCurrentTheme();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);

        // Portrait is forced on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initWindow();
        setContentView(R.layout.activity_theme_detail);
        theme = getIntent().getParcelableExtra("Theme");
        if(theme == null){
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // With no current theme, the button keeps the label from the layout and needsDownload is
        // not updated.
        if(currentTheme != null) {
            if(currentTheme.getId() == theme.getId()){
                applyButton.setText(R.string.applied);
                applyButton.setEnabled(false);
            }else{
                needsDownload = checkNeedsDownload();
                if(needsDownload){
                    applyButton.setText(R.string.download);
                }
                else {
                    applyButton.setText(R.string.apply);
                }
            }
        }
    }
}
