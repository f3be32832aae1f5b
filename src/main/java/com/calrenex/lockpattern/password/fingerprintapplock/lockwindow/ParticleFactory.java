/*
 * Supplies the confetti manager with particles for FloatLockWindow. Each generateConfetto call
 * wraps the one bitmap given at construction in a new BitmapConfetto, so every particle in a run
 * shows the same icon.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.lockwindow;

import android.graphics.Bitmap;

import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

import java.util.Random;

class ParticleFactory implements ConfettoGenerator {
    final Bitmap bitmap;
    final FloatLockWindow window;

    ParticleFactory(FloatLockWindow window, Bitmap image) {
        this.window = window;
        bitmap = image;
    }

    @Override
    public Confetto generateConfetto(Random random) {
        return new BitmapConfetto(bitmap);
    }
}
