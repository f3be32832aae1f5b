/*
 * Shows the usage guide layout, locked to portrait on every API level except O, and attaches a
 * FinishClickListener built with this activity to the content view.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.facebook.android.gms.ads.m;

public class UsageGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        m.loadAds(this);

		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_usage_guide);
		findViewById(R.id.content).setOnClickListener(new FinishClickListener(this));
	}

}
