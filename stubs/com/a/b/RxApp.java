/*
 * Stand-in for the maker's start-up SDK (com.a.b.RxApp), which is not to be had. Starting it does
 * nothing here.
 */
package com.a.b;

import android.app.Application;

public class RxApp {
    public static void initialize(Application application) {
    }
}
