/*
 * Stand-in for the maker's remote-config SDK (com.rxconfig.app), which is not to be had. No remote
 * config exists here, so every node answers with the caller's defaults (see RxConfigNode).
 */
package com.rxconfig.app;

import android.content.Context;

public class RxConfigApp {
    private static final RxConfigApp INSTANCE = new RxConfigApp();

    public static RxConfigApp get() {
        return INSTANCE;
    }

    public static RxConfigNode getNode(Context context, String name) {
        return new RxConfigNode();
    }

    public RxConfigNode getNode1() {
        return new RxConfigNode();
    }
}
