/*
 * One explosion fragment. It starts at a point with a random size, color and velocity, bounces off
 * the edges of a bounding box, and loses 2 from its alpha on each update until it becomes
 * inactive.
 */
package com.syrebex.brainytrainee.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Particle {

    private double dx;
    private double dy;

    private int maxAge;
    private int age;
    /**
     * 0 while alive, 1 once faded out or too old.
     */
    private int state;
    private Paint paint;
    private float radius;
    private float radiusY;
    private int color;

    private float x;
    private float y;

    public Particle(int cx, int cy) {
        this.x = cx;
        this.y = cy;
        state = 0;
        // randomInt includes both ends, so the radius is 1 to 5.
        radius = randomInt(1, 5);
        radiusY = radius;

        maxAge = 200;
        age = 0;
        // Each velocity component falls between -10 and 10.
        dx = randomSpeed() - 10;
        dy = randomSpeed() - 10;
        // For example, dx = 8 and dy = 8 give 128 > 100, so both become 5.6.
        if ((dx * dx) + (dy * dy) > 100.0) {
            // Slow down particles faster than 10.0
            dx *= 0.7;
            dy *= 0.7;
        }
        color = Color.argb(255, randomInt(0, 255), randomInt(0, 255), randomInt(0, 255));

        paint = new Paint(color);
    }

    private static int randomInt(int minValue, int maxValue) {
        // Math.random is below 1, so the cast truncates to an integer from minValue to maxValue
        // inclusive; for (1, 5) this is 1 + r * 5, giving 1 to 5.
        return (int) (minValue + Math.random() * (maxValue - minValue + 1));
    }

    private static double randomSpeed() {
        return 20 * Math.random();
    }

    public final void draw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
    }

    public final void update(Rect boundingBox) {
        if (isActive()) {

            // Reversing the velocity at the near edge, or at the far edge minus the radius, keeps
            // the particle bouncing inside the box.
            if (x <= boundingBox.left || x >= boundingBox.right - radius) {
                dx *= -1;
            }

            if (y <= boundingBox.top || y >= boundingBox.bottom - radiusY) {
                dy *= -1;
            }
        }

        if (state == 1) {
            return;
        }

        x += dx;
        y += dy;

        // Starting at 255 and losing 2 per update, alpha reaches 1 after 127 updates and -1 on the
        // 128th. The particle therefore dies by fading, with age at 127, well before maxAge of
        // 200.
        int alpha = (color >>> 24) - 2;
        if (alpha <= 0) { // If alpha is 0, make inactive.
            state = 1;
        } else { // Set color to new alpha value.
            // The new alpha is shifted back into the top byte and recombined with the unchanged
            // RGB bits.
            color = (alpha << 24) + (color & 0x00ffffff);
            paint.setAlpha(alpha);
            age++;
        }

        if (age >= maxAge) { // If age is max age, make inactive.
            state = 1;
        }
    }

    public final boolean isActive() {
        return state == 0;
    }

}
