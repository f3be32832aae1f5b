/*
 * Runnable that opens PermissionTextGuideActivity with the text resource id in the GuideText
 * extra; SystemUtil.openPermissionTextGuide posts it with an 80 ms delay.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

import android.content.Context;
import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.PermissionTextGuideActivity;

final class OpenPermissionTextTask implements Runnable {

	final Context context;
	final int guideText;

	OpenPermissionTextTask(Context context, int guideText) {
		this.context = context;
		this.guideText = guideText;
	}

	@Override
	public void run() {
		Intent intent = new Intent(this.context,
				PermissionTextGuideActivity.class);
		// Required when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("GuideText", this.guideText);
		this.context.startActivity(intent);
	}
}
