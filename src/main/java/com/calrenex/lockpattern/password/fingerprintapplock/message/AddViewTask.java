/*
 * Runnable that attaches the preview window's content view with its layout params through that
 * window's WindowManager; any failure, such as adding an already-attached view, is printed and
 * ignored.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message;

/**
 * Adds the preview view to the window manager.
 */
class AddViewTask implements Runnable {

    final MessagePreviewWindow manager;

    AddViewTask(MessagePreviewWindow manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.windowManager.addView(manager.contentView, manager.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
