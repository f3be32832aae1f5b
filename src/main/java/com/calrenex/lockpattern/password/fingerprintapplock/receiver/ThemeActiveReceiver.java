/*
 * Relays a theme activation request to SetupPasswordActivity, so the passcode screen comes first.
 * It copies the theme's package, name, id, type and video flag into the extras that screen reads,
 * and sets FromThemePlugin.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrenex.lockpattern.password.fingerprintapplock.SetupPasswordActivity;

public class ThemeActiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("theme_receiver_packagename");
        String name = intent.getStringExtra("theme_receiver_name");
        // Missing id or type extras arrive as -1, and a missing video flag as false; nothing is
        // validated before forwarding.
        int id = intent.getIntExtra("theme_receiver_id", -1);
        int type = intent.getIntExtra("theme_receiver_type", -1);
        boolean videoMode = intent.getBooleanExtra("theme_receiver_is_video", false);
        // The passcode screen checks the secret, then ThemeActiveActivity previews and applies it.
        Intent setup = new Intent(context, SetupPasswordActivity.class);
        setup.putExtra("FromThemePlugin", true);
        setup.putExtra("ThemePackageName", packageName);
        setup.putExtra("ThemeName", name);
        setup.putExtra("ThemeId", id);
        setup.putExtra("ThemeType", type);
        setup.putExtra("isVideo", videoMode);
        // NEW_TASK is needed to start an activity from a receiver context.
        setup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(setup);
    }
}
