/*
 * A single shared instance runs one celebration at a time over a caller's ViewGroup. For VIP users
 * showInGroup hands the container to a PopupCallback. Otherwise it starts a two-second emission of
 * a randomly picked icon, falling back to colored confetti when the icon cannot be decoded. The
 * ready flag is the gate between runs: showInGroup clears it, and hide and each close or dismissal
 * callback set it again, clear pending handler posts and detach the overlay view from the
 * container.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.DiscountWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.PopupCallback;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.RewardAdWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.DensityUtil;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettiView;

import java.util.Random;

/**
 * Shows a falling gift animation over the given container, or the VIP popup for VIP users.
 */

public class FloatLockWindow implements DiscountWindow.DiscountListener, RewardAdWindow.RewardAdListener,
        PopupCallback.PopupCallbackListener {
    /**
     * Created lazily by getInstance. ready, container and overlayView live on this one object, so
     * their state carries from one call to the next.
     */
    private static FloatLockWindow instance;
    final Context appContext = LockApplication.getInstance();
    DiscountWindow discountWindow;
    RewardAdWindow rewardAdWindow;
    private PopupCallback popupCallback;
    private ConfettiView overlayView;
    private ConfettiManager particleSystem;
    /**
     * startOffset serves as the X velocity spread, the Y velocity spread and the Y acceleration,
     * while endOffset is the base Y velocity.
     */
    private float startOffset = DensityUtil.dpToPx(appContext, 50), endOffset = DensityUtil.dpToPx(appContext, 100);
    ViewGroup container;
    private final int iconSize = DensityUtil.dpToPx(appContext, 36);
    private int[] iconResIds = new int[]{R.drawable.luck_gift, R.drawable.luck_flower};
    /**
     * Gate for showInGroup: false while a run or popup is active, and true again after hide or any
     * dismissal callback.
     */
    boolean ready = true;
    /**
     * Bound to the looper of the thread that builds the singleton. The cleanup paths clear every
     * pending post on it.
     */
    Handler handler = new Handler();
    ConfettiManager.ConfettiAnimationListener animationListener = new ViewListener(this);

    private FloatLockWindow() {
    }

    public static FloatLockWindow getInstance() {
        if (instance == null) {
            instance = new FloatLockWindow();
        }
        return instance;
    }

    public void showInGroup(ViewGroup container) {
        // A second call before cleanup returns here, so runs never stack on one container. A null
        // container returns without touching any state.
        if (!ready || container == null) return;
        this.container = container;
        ready = false;
        Bitmap image = null;
        // On this branch ready stays false until hide or onPopupDismissed.
        if (AppPrefs.isVip(null)) {
            popupCallback = new PopupCallback(this.container, LockApplication.getInstance(), this);
            return;
        }
        try {
            // nextInt(2) yields 0 or 1, an index into the two icons. The decoded bitmap is then
            // scaled to an iconSize square.
            Bitmap obtained = BitmapFactory.decodeResource(appContext.getResources(), iconResIds[new Random().nextInt(2)]);
            image = Bitmap.createScaledBitmap(obtained, iconSize, iconSize, false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        if (image != null) {
            particleSystem = createParticleSystem(container, image);
            // There is no initial burst. At 15 per second for 2000 ms, about 30 icons fall in all.
            particleSystem.setNumInitialCount(0);
            particleSystem.setEmissionDuration(2000L);
            particleSystem.setEmissionRate(15f);
            particleSystem.setConfettiAnimationListener(animationListener);
            particleSystem.animate();
        } else {
            // overlayView stays null on this path, so hide and the callbacks have no overlay to
            // remove for it.
            CommonConfetti.rainingConfetti(container, new int[]{Color.YELLOW, Color.GREEN, Color.MAGENTA})
                    .stream(2000L)
                    .setConfettiAnimationListener(animationListener);
        }
    }

    private ConfettiManager createParticleSystem(ViewGroup parent, Bitmap bitmap) {
        // The source is a line across the parent's full width, iconSize above its top edge, so the
        // icons enter from outside the view. Before layout getWidth is 0, and every icon starts at
        // x 0.
        ConfettiSource source = new ConfettiSource(0, -iconSize, parent.getWidth(), -iconSize);
        ParticleFactory factory = new ParticleFactory(this, bitmap);
        overlayView = ConfettiView.newInstance(appContext);
        // setElevation exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overlayView.setElevation(0f);
        }
        ConfettiManager system = new ConfettiManager(factory, source, parent, overlayView);
        system.setVelocityX(0f, startOffset);
        system.setVelocityY(endOffset, startOffset);
        system.setAccelerationY(startOffset, 10f);
        system.setRotationalVelocity(180f, 90f);
        // Touch is off, so the falling icons do not take input meant for the container.
        system.setTouchEnabled(false);
        return system;
    }

    /**
     * Besides the reset it shares with the callbacks below, it dismisses whichever of the
     * discount, reward and popup windows exist.
     */
    public void hide() {
        ready = true;
        handler.removeCallbacksAndMessages(null);
        if (overlayView != null) {
            // A non-null overlayView means the icon path ran, so container is the group it was
            // shown in.
            container.removeView(overlayView);
            overlayView = null;
        }
        if (discountWindow != null) {
            discountWindow.dismiss();
        }
        if (rewardAdWindow != null) {
            rewardAdWindow.dismiss();
        }
        if (popupCallback != null) {
            popupCallback.dismiss();
        }
    }

    @Override
    public void onPopupShown() {

    }

    @Override
    public void onPopupDismissed() {
        // Resets for the next showInGroup without dismissing any window. onDiscountConfirmed,
        // onDiscountClosed and onRewardDismissed do the same.
        ready = true;
        handler.removeCallbacksAndMessages(null);
        if (overlayView != null) {
            container.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onDiscountConfirmed() {
        ready = true;
        handler.removeCallbacksAndMessages(null);
        if (overlayView != null) {
            container.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onDiscountClosed() {
        ready = true;
        handler.removeCallbacksAndMessages(null);
        if (overlayView != null) {
            container.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onRewardRequested() {

    }

    @Override
    public void onRewardDismissed() {
        ready = true;
        handler.removeCallbacksAndMessages(null);
        if (overlayView != null) {
            container.removeView(overlayView);
            overlayView = null;
        }
    }
}
