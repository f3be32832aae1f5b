/*
 * Reads colors, dimensions, drawables, bitmaps and asset files by name from another installed
 * package, for remote themes. One shared instance holds the target package name and a context
 * created for that package. init must succeed before the getters return real values. Each getter
 * resolves the name with getIdentifier against that package's Resources. It returns a sentinel
 * (-1, -1.0f or null) when there is no context, when the name is unknown, or when an exception or
 * OutOfMemoryError occurs.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class PackageThemeResources {
    /**
     * Created lazily by getInstance; every caller shares the same loaded package.
     */
    private static PackageThemeResources instance;
    /**
     * Filled by openAsset and cleared by init, so at most one descriptor is held per loaded
     * package.
     */
    private AssetFileDescriptor assetDescriptor;
    private Context context;
    private String packageName;

    private PackageThemeResources() {
    }

    public static PackageThemeResources getInstance() {
        if (instance == null) {
            instance = new PackageThemeResources();
        }
        return instance;
    }

    /**
     * CONTEXT_IGNORE_SECURITY lets the package context load regardless of security restrictions.
     * Returns false for an empty name or an uninstalled package. On failure, this.context keeps
     * whatever value it had before.
     */
    private boolean loadPackageContext(Context parentContext, String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            return false;
        }
        boolean success = false;
        try {
            this.context = parentContext.createPackageContext(packagename, Context.CONTEXT_IGNORE_SECURITY);
            success = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return success;
    }

    public float getDimen(String name) {
        if (this.context == null) {
            return -1.0f;
        }
        float value = -1.0f;
        try {
            Resources resources = this.context.getPackageManager().getResourcesForApplication(this.packageName);
            // getIdentifier returns 0 for an unknown name, which leaves the -1.0f result in place.
            int resId = resources.getIdentifier(name, "dimen", this.packageName);
            if (resId != 0) {
                value = resources.getDimension(resId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            // Out of memory is not rethrown; a collection is requested and the sentinel is
            // returned.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getColor(String colorname) {
        if (this.context == null) {
            return -1;
        }
        int color = -1;
        try {
            Resources resources = this.context.getPackageManager().getResourcesForApplication(this.packageName);
            int colorId = resources.getIdentifier(colorname, "color", this.packageName);
            if (colorId != 0) {
                color = resources.getColor(colorId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    public Drawable getDrawable(String drawablename) {
        if (this.context == null) {
            return null;
        }
        Drawable drawable = null;
        try {
            PackageManager manager = this.context.getPackageManager();
            Resources resources = manager.getResourcesForApplication(this.packageName);
            int drawableId = resources.getIdentifier(drawablename, "drawable", this.packageName);
            if (drawableId != 0) {
                drawable = resources.getDrawable(drawableId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Clears the cached asset descriptor and records the package name before loading, so the
     * getters use the new name even if loading fails.
     */
    public boolean init(Context parentContext, String packagename) {
        this.assetDescriptor = null;
        this.packageName = packagename;
        return loadPackageContext(parentContext, packagename);
    }

    public Bitmap getBitmap(String drawablename) {
        if (this.context == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            Resources resources = this.context.getPackageManager().getResourcesForApplication(this.packageName);
            int drawableId = resources.getIdentifier(drawablename, "drawable", this.packageName);
            if (drawableId != 0) {
                bitmap = BitmapFactory.decodeResource(resources, drawableId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only the first descriptor opened is cached, and later calls return it whatever name they
     * pass until init runs again. There is no context check here: before a successful init, the
     * null context throws, and the generic catch turns that into null.
     */
    public AssetFileDescriptor openAsset(String assetname) {
        if (this.assetDescriptor != null) {
            return this.assetDescriptor;
        }
        try {
            Resources resources = this.context.getPackageManager().getResourcesForApplication(this.packageName);
            AssetManager manager = resources.getAssets();
            this.assetDescriptor = manager.openFd(assetname);
            return this.assetDescriptor;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e2) {
            System.gc();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
