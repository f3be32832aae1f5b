/*
 * Mixes two packed ARGB colours channel by channel, through one shared instance from getInstance.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

public class ColorBlender {
    private static final ColorBlender instance = new ColorBlender();

    public static ColorBlender getInstance() {
        return instance;
    }

    // Interpolates each ARGB channel from intColor towards intTargetColor by blendFactor
    public int blend(float blendFactor, int intColor, int intTargetColor) {
        int intA = intColor >> 24 & 255;
        int intR = intColor >> 16 & 255;
        int intG = intColor >> 8 & 255;
        int intB = intColor & 255;

        // Each channel moves by (target - start) * blendFactor, truncated toward zero: alpha 255
        // towards 0 at 0.5 gives 255 + (int)(-127.5) = 128. With factors outside 0 to 1, a channel
        // can leave 0 to 255 and, being unmasked, spill into its neighbour.
        return (intA + (int) (((intTargetColor >> 24 & 255) - intA) * blendFactor)) << 24
                | (intR + (int) (((intTargetColor >> 16 & 255) - intR) * blendFactor)) << 16
                | (intG + (int) (((intTargetColor >> 8 & 255) - intG) * blendFactor)) << 8
                | (intB + (int) (blendFactor * ((intTargetColor & 255) - intB)));

    }
}
