/*
 * Runnable posted by PermissionGuide that adds its guide view to the window manager with its
 * layout parameters, printing and ignoring any failure.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

class AddViewTask implements Runnable {

	final PermissionGuide guide;

	AddViewTask(PermissionGuide permissionGuide) {
		this.guide = permissionGuide;
	}

	@Override
	public void run() {
		try {
			guide.windowManager.addView(guide.guideView, guide.layoutParams);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
}
