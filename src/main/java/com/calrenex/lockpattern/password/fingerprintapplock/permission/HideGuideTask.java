/*
 * Runnable that calls PermissionGuide.removeGuideView; showGuide posts it to run four seconds
 * later.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

class HideGuideTask implements Runnable {

	final PermissionGuide guide;

	HideGuideTask(PermissionGuide permissionGuide) {
		this.guide = permissionGuide;
	}

	@Override
	public void run() {
		guide.removeGuideView();
	}
}
