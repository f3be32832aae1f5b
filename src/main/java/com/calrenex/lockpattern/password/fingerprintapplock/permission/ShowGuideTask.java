/*
 * Runnable that builds a fresh PermissionGuide on each run, initialises it and shows it.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

final class ShowGuideTask implements Runnable {

	@Override
	public void run() {
		PermissionGuide guide = new PermissionGuide();
		guide.init();
		guide.showGuide();
	}
}
