/*
 * Looks up drawables, colors, bitmaps and dimensions by name in the app's own resources through
 * LockApplication, for local themes. A name that does not resolve yields id 0. Failures are turned
 * into fallback values instead of exceptions: null for bitmaps, -1 for colors and dimensions, and
 * a primary-colored drawable for drawables.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;

public class ThemeResourceUtils {
    public static Bitmap getBitmapRes(String resourcesName) {
        Resources resources = LockApplication.getInstance().getResources();
        try {
            int resID = resources.getIdentifier(resourcesName, "drawable", LockApplication.getInstance().getPackageName());
            return BitmapFactory.decodeResource(resources, resID);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getColorRes(String resourcesName) {
        Resources resources = LockApplication.getInstance().getResources();
        try {
            int resID = resources.getIdentifier(resourcesName, "color", LockApplication.getInstance().getPackageName());
            // An id of 0 makes getColor throw, and the catch maps that to -1.
            return ResourcesCompat.getColor(resources, resID, null);
        } catch (Exception e) {
            return -1;
        }
    }

    public static Drawable getDrawableRes(String resourcesName) {
        Resources resources = LockApplication.getInstance().getResources();
        try {
            int resID = resources.getIdentifier(resourcesName, "drawable", LockApplication.getInstance().getPackageName());
            return ResourcesCompat.getDrawable(resources, resID, null);
        } catch (OutOfMemoryError ex) {
            System.gc();
            return new ColorDrawable(resources.getColor(R.color.primary));
        } catch (Exception e) {
            return new ColorDrawable(resources.getColor(R.color.primary));
        }
    }

    public static float getDimenRes(String resourcesName) {
        Resources resources = LockApplication.getInstance().getResources();
        try {
            int resID = resources.getIdentifier(resourcesName, "dimen", LockApplication.getInstance().getPackageName());
            return resources.getDimension(resID);
        } catch (Exception e) {
            return -1;
        }
    }
}
