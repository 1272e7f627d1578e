/*
 * Models one explosion as 70 particles spawned at the same point. The game loop calls update to
 * move and fade the particles inside a bounding box, and draw to paint those still alive. The
 * effect ends once no particle is active.
 */
package com.syrebex.brainytrainee.effects;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

public class BombEffect {

    private int particleCount;
    private Particle[] particles;
    private static final String TAG = BombEffect.class.getSimpleName();
    /**
     * 0 while particles are still alive and 1 once all have died; it never returns to 0.
     */
    private int state;

    public BombEffect(int x, int y) {
        Log.d(TAG, "Explosion created at " + x + "," + y);
        state = 0;
        particles = new Particle[70];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle(x, y);
        }
        particleCount = 70;
    }

    public final void draw(Canvas canvas) {
        for (int i = 0; i < particles.length; i++) {
            if (particles[i].isActive()) {
                particles[i].draw(canvas);
            }
        }
    }

    public final void update(Rect boundingBox) {
        // Once the effect is finished, update skips the particle loop entirely.
        if (state == 1) {
            return;
        }

        // Stays true only if no particle was active in this pass, which switches the effect to
        // finished.
        boolean allDead = true;
        for (int i = 0; i < particles.length; i++) {
            if (particles[i].isActive()) {
                particles[i].update(boundingBox);
                allDead = false;
            }
        }
        if (allDead) {
            state = 1;
        }
    }

    public final boolean isActive() {
        return state == 0;
    }

}
