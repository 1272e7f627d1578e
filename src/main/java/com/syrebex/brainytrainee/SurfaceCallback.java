/*
 * Sets up the game view when its drawing surface is created. It records the view size, builds a
 * tiled brick background paint and lays out six level positions. It then initializes each
 * mini-game with that size and lets the game thread run. All state is written directly into
 * GameView fields, and GameThread is marked ready before the thread is started.
 */
package com.syrebex.brainytrainee;

import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

final class SurfaceCallback implements SurfaceHolder.Callback {

    final GameView outer;

    SurfaceCallback(GameView outer) {
        this.outer = outer;
    }

    /**
     * Left empty, so a size change after creation does not recompute the nodes or reinitialize the
     * games.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {

        outer.width = outer.getWidth();

        outer.height = outer.getHeight();

        outer.backgroundBitmap = BitmapFactory
                .decodeResource(outer.getResources(), R.drawable.brick2);

        outer.backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // REPEAT on both axes tiles the brick bitmap across any area drawn with this paint.
        BitmapShader shader = new BitmapShader(outer.backgroundBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        outer.backgroundPaint.setShader(shader);

        // Positions of all 'levels'
        List<Float> xs = new ArrayList<>();
        List<Float> ys = new ArrayList<>();

        // Two columns sit at a quarter and at three quarters of the width; for example, a width of
        // 800 gives x = 200 and x = 600.
        xs.add(outer.width * 0.25f);
        xs.add(outer.width * 0.75f);

        // Three rows sit at a quarter, a half and three quarters of the height; for example, a
        // height of 1200 gives y = 300, 600 and 900.
        ys.add(outer.height * 0.25f);
        ys.add(outer.height * 0.5f);
        ys.add(outer.height * 0.75f);

        // A recreated surface replaces the nodes rather than adding six more.
        outer.levelNodes.clear();
        // Rows form the outer loop and columns the inner one, so nodes are stored row by row:
        // indices 0 and 1 are the top row, and 4 and 5 are the bottom row.
        for (int row = 0; row < ys.size(); row++) {
            for (int col = 0; col < xs.size(); col++) {
                outer.levelNodes.add(new PointF(xs.get(col), ys.get(row)));
            }
        }

        // Only the perception game also receives the cell size.
        outer.perceptionGame.init(outer.width, outer.height, outer.cellWidth, outer.cellHeight);
        outer.reactionGame.init(outer.width, outer.height);
        outer.circlesGame.init(outer.width, outer.height);
        outer.numbersGame.init(outer.width, outer.height);
        outer.accuracyGame.init(outer.width, outer.height);
        outer.alphabetsGame.init(outer.width, outer.height);

        // wait for all positions to be populated
        while (outer.levelNodes.size() == 0) {
        }

        GameThread.setReady(true);

        // A second start on the same Thread object throws IllegalThreadStateException, so start is
        // called only while running is false.
        if (!outer.running) {
            outer.gameThread.start();

        } else {
            // thread was already started; only clear the flag
            outer.running = false;
        }

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

}
