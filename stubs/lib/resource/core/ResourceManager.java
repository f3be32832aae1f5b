/*
 * Stand-in for the maker's resource SDK (lib.resource.core.ResourceManager), which is not to be
 * had. ThemeActivity releases it when it closes; it holds nothing, so release does nothing.
 */
package lib.resource.core;

import android.content.Context;

public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance(Context context) {
        return instance;
    }

    public void release() {
    }
}
