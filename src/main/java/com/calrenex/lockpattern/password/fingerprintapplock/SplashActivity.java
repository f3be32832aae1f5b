/*
 * Shows the splash layout, then hands off to the setup screen after a short delay. onCreate reads
 * three boolean flags from the launching intent before initViews queues the delayed message, so
 * the flags are set by the time it fires. openSetupPassword copies those flags into a
 * SetupPasswordActivity intent and finishes the splash. onDestroy drops any message still pending.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

/**
 * Splash screen that schedules message 100 on its handler; openSetupPassword forwards the
 * MessageSecurity, OpenIntruder and notifyIssues flags read from the launching intent.
 */
public class SplashActivity extends BaseActivity {
	/**
	 * All three flags start false. readIntentExtras sets them, and openSetupPassword copies them
	 * unchanged into the next intent.
	 */
	private boolean messageSecurity;
	private boolean openIntruder;
	private boolean notifyIssues;

	/**
	 * The handler is built with this activity, and its pending messages are cleared in onDestroy.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new SplashHandler(this);

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// notifyIssues is only ever switched to true, so a missing or false extra leaves it at
			// its default of false.
			if (intent.getBooleanExtra("notifyIssues", false)) {
				notifyIssues = true;
			}
			messageSecurity = intent.getBooleanExtra("MessageSecurity", false);
			openIntruder = intent.getBooleanExtra("OpenIntruder", false);
			if (intent.getBooleanExtra("ClickGuardNotification", false)) {
			}
		}
	}

	final void openSetupPassword() {
		Intent intent = new Intent(this, SetupPasswordActivity.class);
		intent.putExtra("MessageSecurity", messageSecurity);
		intent.putExtra("OpenIntruder", openIntruder);
		intent.putExtra("notifyIssues", notifyIssues);

		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	protected void initViews() {
		super.initViews();
		TextView txtSplash = findViewById(R.id.textview);
		// If the font fails to load, the error is caught and printed, and the splash still shows
		// with the default typeface.
		try {
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"ttf/splash.ttf");
			txtSplash.setTypeface(tf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int startupMode = AppPrefs.getStartupMode(this);
		// startup mode 1 waits an extra second before leaving the splash
		int delta = (startupMode == 1) ? 1000 : 0;
		// Delay examples: a current theme with mode 1 gives 450 + 1000 = 1450 ms; no current theme
		// with any other mode gives 650 + 0 = 650 ms.
		if (ThemeManager.getInstance().getCurrentTheme() != null) {
			handler.sendEmptyMessageDelayed(100,
					450 + delta);
		} else {
			handler.sendEmptyMessageDelayed(100,
					650 + delta);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// This must run before initViews, which queues the delayed message that leads to
		// openSetupPassword.
		readIntentExtras();
		initViews();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message and callback, so message 100 cannot arrive
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
