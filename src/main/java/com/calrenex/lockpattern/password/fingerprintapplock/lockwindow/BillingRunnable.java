/*
 * Shows the billing popup after the lock window's confetti, run later on the owner's handler: it
 * reads a persisted show counter, builds a reward-ad or discount window on the owner, then saves
 * the counter plus one.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.DiscountWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.popup.RewardAdWindow;
import com.calrenex.lockpattern.password.fingerprintapplock.view.BackKeyRelativeLayout;

class BillingRunnable implements Runnable {

    final ViewListener listener;

    BillingRunnable(ViewListener viewListener) {
        listener = viewListener;
    }

    @Override
    public void run() {
        ((BackKeyRelativeLayout) listener.owner.container).setDisableBackKey(true);
        // A missing key reads as 0, so the first run gets the reward window.
        int count = LockApplication.multiProcessKv.getInt("viewBillingCount", 0);
        // The discount window is shown on the 3rd and 21st time, the reward window otherwise
        if (count != 2 && count != 20) {
            listener.owner.rewardAdWindow
                    = new RewardAdWindow(listener.owner.container, LockApplication.getInstance(), listener.owner);
        } else {
            listener.owner.discountWindow
                    = new DiscountWindow(listener.owner.container, LockApplication.getInstance(), listener.owner);
        }
        // Saved after choosing, so count 2 shows the discount window and stores 3.
        LockApplication.multiProcessKv.putInt("viewBillingCount", count + 1);
    }
}
