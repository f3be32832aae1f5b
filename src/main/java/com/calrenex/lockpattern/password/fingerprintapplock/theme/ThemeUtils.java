/*
 * Provides a static trackEvent hook that takes an action name; its body is empty, so calling it
 * has no effect.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

public class ThemeUtils {
    public static void trackEvent(String action) {
    }
}
