/*
 * Memory boost screen that reads total and free RAM, draws the used share as a circular wave, and
 * either restores a recent boost result or starts a load of running processes. Tapping clean
 * totals what will be released, animates the water level through WaterLevelAnimatorListener and
 * runs MemoryCleanTask. updateMemoryText and restoreState share state through
 * LockApplication.lastBoostUsedMemory. Back navigation is refused while the clean button shows the
 * boosting label.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrenex.lockpattern.password.fingerprintapplock.ad.AdCacheManager;
import com.calrenex.lockpattern.password.fingerprintapplock.ad.view.NativeAdView;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.AppScanner;
import com.calrenex.lockpattern.password.fingerprintapplock.cleaner.ProcessListAdapter;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.view.ColorDividerDecoration;
import com.facebook.android.gms.ads.m;
import com.gelitenight.waveview.library.WaveView;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import java.util.List;

public class MemoryCleanActivity extends BaseActivity implements View.OnClickListener {

    TextView cleanButton;

    /**
     * Source of total and available RAM, created in initViews.
     */
    AppScanner appScanner;

    private TextView percentText;
    private TextView memoryInfoText;

    WaveView waveView;


    /**
     * Memory amounts that updateMemoryText shows with an M suffix; totalMemory is the divisor of
     * every ratio and percent here.
     */
    int totalMemory;
    int freeMemory;

    View adContainer;
    RecyclerView recyclerView;
    /**
     * onClick treats a null adapter as not ready and refuses to clean.
     */
    ProcessListAdapter processAdapter;
    /**
     * The list that startCleaning totals; it is read without a null check.
     */
    List<AppInfo> processes;
    private NativeAdView adView;

    ProgressBar progressBar;
    View contentContainer;
    View boostedContainer;
    int primaryColor;
    int overheadColor;
    /**
     * Set when restoreState finds usage at or above 55 percent.
     */
    boolean highUsage;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        initWindow();

        // A transparent status bar needs API 21; older versions keep the default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_memory_clean);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen's ad listener from the shared cache manager and, if the ad view was
        // found, tells it that its ad is closed.
        AdCacheManager.getInstance().removeListener("YOUR_PLACEMENT_ID");
        if (adView != null) {
            adView.onAdClosed();
        }
    }

    protected void initViews() {
        primaryColor = getResources().getColor(R.color.primary);
        overheadColor = getResources().getColor(R.color.memory_overhead);

        View backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        contentContainer = findViewById(R.id.ll_top_container);
        adView = (NativeAdView) findViewById(R.id.adView);
        adContainer = findViewById(R.id.cv_ad_container);
        percentText = (TextView) findViewById(R.id.tv_percent);
        memoryInfoText = (TextView) findViewById(R.id.tv_memory_info);
        appScanner = new AppScanner(getApplicationContext());
        cleanButton = (TextView) findViewById(R.id.tv_clean);
        cleanButton.setOnClickListener(this);

        // Both values are read once here; restoreState may overwrite freeMemory.
        totalMemory = appScanner.getTotalRam();
        freeMemory = appScanner.getAvailableRam();
        boostedContainer = findViewById(R.id.ll_boosted);
        waveView = (WaveView) findViewById(R.id.waveView);
        // Border and margin are given in dp and converted to pixels for this display.
        waveView.setBorder(DensityUtil.dpToPx(this, 0.7f), Color.WHITE);
        waveView.setCircleMargin(DensityUtil.dpToPx(this, 5f));
        waveView.setAmplitudeRatio(0.03f);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        // The water level is the used share: total 4000 and 3000 free give 0.25. totalMemory must
        // be nonzero.
        waveView.setWaterLevelRatio(((totalMemory - freeMemory) * 1.0f) / totalMemory);
        waveView.setShowWave(true);
        // Shifting from 0 to 1 and repeating forever with a linear interpolator every 1500 ms
        // keeps the wave moving at a steady speed with no pause at the loop point.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1500);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        waveShiftAnim.start();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Rows are split by a one-pixel translucent grey divider; items slide in from the left and
        // moves take 100 ms.
        recyclerView.addItemDecoration(new ColorDividerDecoration(Color.parseColor("#50cdcdcd"), 1, 1));
        recyclerView.setItemAnimator(new SlideInLeftAnimator());
        recyclerView.getItemAnimator().setMoveDuration(100L);
        // Called last because it reads the views and memory values set above.
        restoreState();
    }

    /**
     * While the last boost has not expired, the boosted state is rebuilt from saved used
     * memory instead of rescanning.
     */
    private void restoreState() {
        if (!LockApplication.isBoostExpired()) {
            // lastBoostUsedMemory holds used memory as written by updateMemoryText, so free is
            // total minus it.
            freeMemory = totalMemory - LockApplication.lastBoostUsedMemory;
            // Disabled and given the boosted label, so the back-press check for the boosting label
            // lets the user leave.
            cleanButton.setEnabled(false);
            cleanButton.setText(R.string.boosted);
            cleanButton.setVisibility(View.INVISIBLE);
            boostedContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Here updateMemoryText writes back the same used value it was derived from, so
            // lastBoostUsedMemory stays unchanged.
            updateMemoryText(totalMemory, freeMemory);
            waveView.setWaterLevelRatio(((totalMemory - freeMemory) * 1.0f) / totalMemory);
            return;
        }
        // Integer percent of memory in use; at 55 or above the overhead color is applied. Example:
        // 1800 free of 4000 gives 55.
        if ((totalMemory - freeMemory) * 100 / totalMemory >= 55) {
            contentContainer.setBackgroundColor(overheadColor);
            cleanButton.setTextColor(overheadColor);
            highUsage = true;
        }
        // Reached only when no recent boost applies; the boosted branch returns earlier, so no
        // process load starts in that case.
        updateMemoryText(totalMemory, freeMemory);
        new MemoryCleanLoadTask(this).execute2();
    }

    @Override
    public void onBackPressed() {
        // Back is refused only while the button label equals the boosting string; any other label
        // leaves the page.
        if(cleanButton.getText().equals(getResources().getText(R.string.boosting))) {
            AppUtils.logEvent("showToast-wait_clean");
            ToastHelper.showToast(getApplicationContext(), R.string.wait_clean);
        } else {
            exitPage();
        }
    }

    private void exitPage() {
        Handler handler = new Handler();
        // The window leaves forced fullscreen before the finishing runnable runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Runnable gotoHomeTask = new MemoryCleanFinishRunnable(this);
        // Posted with a 1 ms delay on a handler bound to the calling thread's looper, so it runs
        // after the current event finishes.
        handler.postDelayed(gotoHomeTask, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clean: {
                // A null adapter is taken to mean the process list is not ready: a toast is shown
                // and nothing is cleaned.
                if (processAdapter == null) {
                    AppUtils.logEvent("showToast-runningAppsAdapter == null");
                    ToastHelper.showToast(getApplicationContext(), R.string.loading_process);
                    return;
                } else {
                    startCleaning();
                }
                break;
            }
            case R.id.iv_back: {
                exitPage();
                break;
            }
            default:
                break;
        }
    }

    private void startCleaning() {
        // Disabling and relabeling come first, so onBackPressed refuses to leave while cleaning
        // runs.
        cleanButton.setEnabled(false);
        cleanButton.setText(R.string.boosting);
        int totalReleased = 0;
        // From Android O on only the number of processes is counted
        for (AppInfo process : processes) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                totalReleased ++;
            } else {
                // Below O the per-process sizes are summed: sizes 120 and 80 give 200, and with
                // 4000 total the ratio is 0.05.
                totalReleased += process.getMemorySize();
            }
        }
        final float totalReleaseRatio = (totalReleased * 1.0f) / totalMemory;
        final int totalProcessCount = processes.size();
        LockApplication.lastBoostReleased = totalReleased;
        // Runs from 0 to ten steps per process, at 320 ms per process: 5 processes give 0 to 50
        // over 1600 ms, and an empty list gives zero for both.
        ValueAnimator releasedSizeAnim = ValueAnimator.ofInt(0, totalProcessCount * 10).setDuration(totalProcessCount * 320);
        releasedSizeAnim.setInterpolator(new LinearInterpolator());
        releasedSizeAnim.addUpdateListener(new WaterLevelAnimatorListener(this, totalReleased, totalReleaseRatio, totalProcessCount));
        releasedSizeAnim.start();
        // The animation and the release task start together, so the task runs while the water
        // level animates.
        MemoryCleanTask releaseTask = new MemoryCleanTask(this);
        releaseTask.execute2();
    }

    /**
     * The used percent is truncated: 2999 free of 4000 shows 25. Used memory is also saved to
     * lastBoostUsedMemory, which restoreState reads back.
     */
    final void updateMemoryText(int totalMemory, int freeMemory) {
        percentText.setText("" + (((totalMemory - freeMemory) * 100) / totalMemory));
        // Shows used and total memory; for example, 1800 free of 4000 gives 2200M/4000M.
        memoryInfoText.setText((totalMemory - freeMemory) + "M/" + totalMemory + "M");
        LockApplication.lastBoostUsedMemory = totalMemory - freeMemory;
    }

}
