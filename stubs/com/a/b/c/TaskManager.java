/*
 * Stand-in for the maker's task SDK (com.a.b.c.TaskManager), which is not to be had. Starting it
 * does nothing here.
 */
package com.a.b.c;

import android.app.Application;

public class TaskManager {
    public static void init(Application application) {
    }
}
