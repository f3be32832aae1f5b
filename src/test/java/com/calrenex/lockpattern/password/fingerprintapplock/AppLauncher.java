/*
 * Walks the app's launch chain in Robolectric. It resolves the package's launch intent, builds
 * each activity through setup(), renders and saves it, and then advances the main looper in small
 * steps until the app starts another activity. The chain ends when no start is seen within the
 * step budget or when the requested number of screens is reached. AppStartTest reuses start().
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host here, Robolectric, as Android would from the launcher:
 * {@code mvn -B clean test -Dtest=AppLauncher}. Robolectric creates LockApplication; the
 * manifest's launcher activity starts, the main looper runs until each screen hands over to the
 * next, and every screen shown is written to target/screens/ as a PNG, its visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The count comes from the system property screens, for example -Dscreens=4, and is 2 when
        // the property is unset.
        start(Integer.getInteger("screens", 2));
    }

    /** Follows the launcher activity and the screens it hands over to; returns those shown. */
    static List<Activity> start(int screens) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> shown = new ArrayList<>();
        while (intent != null && shown.size() < screens) {
            // Only intents that name a component can be followed, since the class is loaded from
            // that name and must be an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shown.add(activity);
            show(activity, shown.size());
            intent = null;
            // Up to ten seconds of the app's time, letting its background tasks run between steps.
            for (int step = 0; step < 100 && intent == null && shown.size() < screens; step++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return shown;
    }

    private static void show(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at exactly the display size before drawing,
        // since otherwise it has no size to draw into.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by one-based position and class, for example 01-SplashActivity.png, so the files
        // sort in the order the screens were shown.
        File file = new File("target/screens", String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + index + ": " + activity.getClass().getName() + " -> " + file);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses print too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
