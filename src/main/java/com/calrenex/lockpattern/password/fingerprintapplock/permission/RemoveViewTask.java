/*
 * Runnable posted by PermissionGuide.removeGuideView that removes the guide view from the window
 * manager, printing and ignoring any failure.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

class RemoveViewTask implements Runnable {

	final PermissionGuide guide;

	RemoveViewTask(PermissionGuide permissionGuide) {
		this.guide = permissionGuide;
	}

	@Override
	public void run() {
		try {
			guide.windowManager.removeView(guide.guideView);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
}
