/*
 * Runnable that detaches the preview window's content view from its WindowManager; exceptions,
 * such as removing a view never added, are printed and swallowed.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message;

/**
 * Removes the preview view from the window manager.
 */
class RemoveViewTask implements Runnable {

    final MessagePreviewWindow manager;

    RemoveViewTask(MessagePreviewWindow manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.windowManager.removeView(manager.contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
