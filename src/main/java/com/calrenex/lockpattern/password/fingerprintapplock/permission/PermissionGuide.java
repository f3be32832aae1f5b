/*
 * Displays a guide view as an overlay anchored to the bottom of the screen and removes it after
 * four seconds or when it is tapped. init must run before showGuide, since it gets the window
 * manager from the application, builds the layout parameters and inflates the view; ShowGuideTask
 * calls them in that order. The window manager, parameters and view are package-private so that
 * the posted add and remove tasks can reach them, and all delayed work goes through one handler.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

public class PermissionGuide implements View.OnClickListener {

	private LockApplication app;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	View guideView;
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler();

	final void removeGuideView() {
		if (ViewCompat.isAttachedToWindow(this.guideView)) {
			try {
				this.windowManager.removeView(this.guideView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The view is not attached yet, so removal is retried later through RemoveViewTask,
			// which prints and ignores any failure.
			this.handler.post(new RemoveViewTask(this));
		}
	}

	private void initLayoutParams() {
		this.layoutParams = new WindowManager.LayoutParams();
		// Above API 25 apps must use the application overlay type; older releases use the system
		// error type.
		this.layoutParams.type = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable, so key input stays with the app underneath; the layout flags place the
		// view in screen coordinates without the usual limits.
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.layoutParams.gravity = Gravity.BOTTOM;
		this.layoutParams.windowAnimations = 0;
	}

	public void showGuide() {
		try {
			if (!ViewCompat.isAttachedToWindow(this.guideView)) {
				this.windowManager.addView(this.guideView, this.layoutParams);
			} else {
				this.handler.post(new AddViewTask(this));
			}

			// Hide the guide automatically after four seconds
			handler.postDelayed(new HideGuideTask(this), 4000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
        app = LockApplication.getInstance();
		windowManager = (WindowManager) this.app
				.getSystemService(Context.WINDOW_SERVICE);
		initLayoutParams();
		guideView = LayoutInflater.from(this.app).inflate(
				R.layout.window_permission_guide, null);
		guideView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Drops the pending hide task before removing the view right away.
		handler.removeCallbacksAndMessages(null);
		removeGuideView();
	}
}
