/*
 * Static helpers that read a system property through the getprop command and schedule the overlay
 * guide or the guide activities after short delays. They also start an activity by explicit
 * component and ask the status bar service, through reflection, to toggle recent apps. The delayed
 * helpers build a new Handler on the calling thread, which must therefore have a Looper, such as
 * the main thread.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SystemUtil {

    /**
     * Returns the first line that getprop prints, or null if the command cannot run or prints
     * nothing.
     */
    public static String getSystemProperty(String name) {
        String result = null;
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + name);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            Log.e("RomUtil", "Unable to read prop " + name, e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


    public static void showGuideDelayed() {
        // After 120 ms, ShowGuideTask creates and shows a new guide.
        new Handler().postDelayed(new ShowGuideTask(), 120);
    }


    /**
     * Uses ACTION_VIEW with an explicit package and class and adds no new-task flag; startActivity
     * throws if no such component exists.
     */
    public static void startActivityByName(String packageName, String className, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(packageName, className);
        context.startActivity(intent);
    }

    public static void openPermissionListGuide(Context context) {
        new Handler().postDelayed(new OpenPermissionListTask(context), 80);
    }

    public static void openPermissionTextGuide(Context context, int resId) {
        new Handler().postDelayed(new OpenPermissionTextTask(context, resId), 80);
    }


    // Opens the recent apps screen through the hidden status bar service
    public static boolean toggleRecentApps() {
        try {
            // Gets the binder registered under statusbar from the hidden ServiceManager.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
            // The binder's interface descriptor names the service interface class, and its first
            // public nested class is taken as the one that offers asInterface.
            Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
            Class<?>[] declaredClasses = statusBarClass.getClasses();
            Class<?> iStatusBarClass = declaredClasses[0];
            Method asInterface = iStatusBarClass.getMethod("asInterface",
                    IBinder.class);
            // asInterface wraps the binder in an object on which the interface's toggleRecentApps
            // method can be invoked.
            Object ibinder = asInterface.invoke(null, retbinder);

            Method toggleRecentApps = statusBarClass.getMethod("toggleRecentApps");
            toggleRecentApps.setAccessible(true);

            toggleRecentApps.invoke(ibinder);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any reflective failure, such as a missing class, method or service, yields false.
            return false;
        }

    }
}
