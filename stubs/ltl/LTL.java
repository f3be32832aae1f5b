/*
 * Stand-in for the maker's ltl SDK (ltl.LTL), which is not to be had. Starting it does nothing
 * here.
 */
package ltl;

import android.app.Application;

public class LTL {
    public static void init(Application application) {
    }
}
