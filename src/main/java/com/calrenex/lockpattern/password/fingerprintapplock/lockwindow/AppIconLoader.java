/*
 * Fills the lock window's header for one package. The app icon goes into both icon views and the
 * app label into the name view, and then the gift view is hidden or started. It sets views
 * directly, so it has to run on the thread that owns them.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class AppIconLoader implements Runnable {
    final AppLockWindow window;
    final String packageName;

    AppIconLoader(AppLockWindow window, String pkg) {
        this.window = window;
        packageName = pkg;
    }

    @Override
    public void run() {
        try {
            PackageManager pm = window.context.getPackageManager();

            // The icon lookup has its own try, so a failed icon lookup still lets the label be
            // set.
            try {
                Drawable icon = pm.getApplicationIcon(packageName);
                window.appIconView.setImageDrawable(icon);
                window.appIconBigView.setImageDrawable(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            String appName = pm.getApplicationLabel(appInfo).toString();
            window.appNameView.setText(appName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits outside both try blocks, so the gift view is set up even when the package
        // lookup fails. INVISIBLE keeps its layout space, unlike GONE.
        if (AppPrefs.isPaidForAd(window.context)) {
            window.giftView.setVisibility(View.INVISIBLE);
        } else {
            window.giftView.setVisibility(View.VISIBLE);
            boolean isVip = AppPrefs.isVip(window.context);
            window.giftView.setAnimation(isVip ? "vip_win.zip" : "luck_gift_3.zip");
            window.giftView.playAnimation();
        }
    }
}
