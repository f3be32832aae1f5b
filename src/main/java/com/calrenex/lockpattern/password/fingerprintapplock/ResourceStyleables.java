package com.calrenex.lockpattern.password.fingerprintapplock;

/**
 * Attribute sets read by custom views with obtainStyledAttributes (declared in attrs_theme.xml).
 */
public final class ResourceStyleables {
    /** Index 0: scaleType, a string. */
    public static final int[] VideoPlayerView = R.styleable.VideoPlayerView;
    /** Index 0: layoutStyle, an integer. */
    public static final int[] AdViewStyle = R.styleable.AdViewStyle;

    private ResourceStyleables() {
    }
}
