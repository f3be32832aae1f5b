package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.graphics.Bitmap;

import java.util.Random;

class ParticleFactory implements O00000o.O00000Oo.O000000o.O000000o.O0000OOo_2 {
    final Bitmap bitmap;
    final FloatLockWindow window;

    ParticleFactory(FloatLockWindow window, Bitmap image) {
        this.window = window;
        bitmap = image;
    }

    /**
     * The random source is ignored, so every particle uses the same scaled bitmap.
     */
    @Override
    public O00000o.O00000Oo.O000000o.O000000o.O000000o.O00000Oo_2 O000000o(Random random) {
        return new O00000o.O00000Oo.O000000o.O000000o.O000000o.O000000o_2(bitmap);
    }
}
