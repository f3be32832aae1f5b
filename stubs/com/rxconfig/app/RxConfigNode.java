/*
 * Stand-in for a node of the maker's remote config (com.rxconfig.app), which is not to be had. A
 * read returns the default its caller passes; an encoded string (getEString) reads as "".
 */
package com.rxconfig.app;

public class RxConfigNode {
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    public boolean getBool(String key, boolean defaultValue) {
        return defaultValue;
    }

    public String getEString(String key) {
        return "";
    }
}
