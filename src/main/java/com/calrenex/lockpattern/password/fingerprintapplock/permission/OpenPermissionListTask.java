/*
 * Runnable that opens PermissionListGuideActivity; SystemUtil.openPermissionListGuide posts it
 * with an 80 ms delay.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

import android.content.Context;
import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.PermissionListGuideActivity;

final class OpenPermissionListTask implements Runnable {

	final Context context;

	OpenPermissionListTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Intent intent = new Intent(this.context,
				PermissionListGuideActivity.class);
		// The new-task flag is needed because the context may not be an activity, and starting an
		// activity from any other context throws without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}
}
