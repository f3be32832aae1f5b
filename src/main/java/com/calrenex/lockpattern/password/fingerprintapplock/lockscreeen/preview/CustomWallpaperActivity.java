/*
 * Activity with no UI of its own that runs one pick-and-copy round. onCreate launches the system
 * content picker, onActivityResult streams the chosen image into the app's private file and
 * records the custom index in AppPrefs, and every path ends in finish. A recreated instance skips
 * the launch, so the picker does not open twice.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockscreeen.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image for the lock screen. The image is copied to getWallpaperFile and the
 * wallpaper index is set to 50000, which the lock screen reads as "the custom file".
 */
public class CustomWallpaperActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    /**
     * The path is fixed under getFilesDir, so each successful copy overwrites the previous image
     * at this same location.
     */
    public static File getWallpaperFile(Context context) {
        return new File(context.getFilesDir(), "custom_wallpaper");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity was recreated while the picker was already open;
        // that picker's result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // If no app can handle the intent, startActivityForResult throws
            // ActivityNotFoundException; the catch then shows the failure toast and closes.
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            ToastHelper.showToast(this, R.string.wallpaper_not_set);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(getWallpaperFile(this))) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop; the copy moves at most
                // 8192 bytes per pass.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The index is written only after the whole stream is copied, so a failed copy
                // leaves the previous index in place.
                AppPrefs.setWallpaperIndex(this, 50000);
                ToastHelper.showToast(this, R.string.wallpaper_set);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast(this, R.string.wallpaper_not_set);
            }
        }
        // finish runs after cancel, failure and success alike, so the activity never stays on
        // screen.
        finish();
    }
}
