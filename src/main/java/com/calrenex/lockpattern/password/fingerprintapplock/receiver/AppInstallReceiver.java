/*
 * Reacts to package broadcasts. Each broadcast first runs the parent receiver's handling and
 * (re)starts LockService. A newly installed app that is not already locked then triggers
 * PackageAddedActivity. A fully removed package that supplied the active remote theme causes a
 * fallback to the built-in default theme of the same kind. Installs are told apart from updates by
 * EXTRA_REPLACING, and the package name is cut from the intent's data string.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.LockService;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.PackageAddedActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeManager;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.ThemeRepository;
import com.calrenex.lockpattern.password.fingerprintapplock.theme.Theme;

import java.util.List;

public class AppInstallReceiver extends BootCompletedReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Context safeContext = context.getApplicationContext();
        // From Android O on, a service started from the background must go through
        // startForegroundService, and LockService is then expected to call startForeground
        // promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent startIntent = new Intent(safeContext, LockService.class);
            safeContext.startForegroundService(startIntent);
        } else {
            safeContext.startService(new Intent(safeContext, LockService.class));
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.i("AppInstallReceiver", "Is app update: " + isUpdate);
            // Updates of an existing app arrive with EXTRA_REPLACING set to true and are ignored,
            // so the prompt only appears on a first install.
            if (isUpdate) {
                return;
            }
            // The user preference can switch the new-app prompt off entirely; the check runs
            // before the data string is parsed.
            if (!AppPrefs.isAppAddedEnabled(context)) {
                return;
            }
            if (TextUtils.isEmpty(intent.getDataString())) {
                return;
            }
            // strip the "package:" prefix of the data URI
            String packageName = intent.getDataString().substring(8);
            Log.i("AppInstallReceiver", "onReceive: " + packageName);
            // Apps already in the locked list get no prompt; the package name reaches the activity
            // under the intent_extra_package extra.
            if (!AppPrefs.getLockedApps(context).contains(packageName)) {
                try {
                    Intent temp = new Intent(context, PackageAddedActivity.class);
                    temp.putExtra("intent_extra_package", packageName);
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                    // activity.
                    temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(temp);

                } catch (Exception e) {
                }
            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_FULLY_REMOVED")) {

            if (TextUtils.isEmpty(intent.getDataString())) {
                return;
            }
            // Same prefix strip as for installs, e.g. package:com.example.app becomes
            // com.example.app.
            String packageName = intent.getDataString().substring(8);

            Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            List<Theme> themes = ThemeRepository.loadThemes();
            // Only remote themes can belong to another package. The loop stops at the first remote
            // theme matching the removed package, whether or not that theme is active.
            for (int i = 0; i < themes.size(); i++) {
                Theme theme = themes.get(i);
                if (theme.getResType() == Theme.THEME_REMOTE) {
                    if (packageName.equals(theme.getPackageName())) {
                        // If the removed package supplied the active theme, the default of the
                        // same kind (pin or pattern) is applied and persisted, since the package's
                        // resources can no longer be opened.
                        if (currentTheme != null && currentTheme.getId() == theme.getId()) {
                            if (theme.getThemeType() == Theme.THEME_PIN) {
                                ThemeManager.getInstance().applyTheme(ThemeManager.getInstance().createDefaultPinTheme(), false);
                            } else {
                                ThemeManager.getInstance().applyTheme(ThemeManager.getInstance().createDefaultPatternTheme(), false);
                            }
                        }
                        break;
                    }
                }

            }

        }
    }
}
