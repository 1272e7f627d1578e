/*
 * Runs a tapping game in which a black dot jumps between the cells of a square grid that widens
 * after every tap. The host calls setLevel and init, then draw once per frame and onTouch for each
 * tap. draw stores cell centres in xCenters and yCenters and times a window after each tap: the
 * dot moves every moveIntervalMs only between 300 and 2300 ms of that window, and taps count only
 * outside that span. onTouch scores a hit on the dot's cell, speeds up the moves, grows the grid
 * and restarts the window, and the game finishes after levelTargets[level] taps.
 */
package com.syrebex.brainytrainee;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class GridGame {
    // target steps according to selected level
    static float[] levelTargets = {7, 8, 9, 10, 11, 12};
    // level time delays
    static int[] stepDelays = {170, 140, 120, 90, 75, 60};
    /**
     * Pixel centres of the current grid's cells, indexed from the grid's first cell, so index 0 is
     * the cell at startColumn; xCenters serves columns and yCenters serves rows.
     */
    private final List<Float> xCenters;
    private final List<Float> yCenters;
    Random random = new Random();
    SoundPlayer soundPlayer;
    private Vibrator vibrator;
    /**
     * startColumn and endColumn bound both axes, so the grid is always square: 3..5 gives 2 by 2
     * cells, and taps grow it one side at a time up to 0..9. step starts at 1 and rises by one per
     * tap.
     */
    int startColumn = 3, endColumn = 5, step = 1;
    boolean highlightVisible;
    public boolean finished;
    /**
     * needsLayout makes the next draw recompute the centres, firstFrame makes it restart the tap
     * window timer, and shouldAdvance picks which side the grid grows on next.
     */
    boolean needsLayout = true, firstFrame = true, shouldAdvance = true;
    long moveIntervalMs = 120;
    public double score = 0;
    float originX, originY, cellWidth, cellHeight;
    private Paint gridPaint = new Paint();
    private Paint axisPaint = new Paint();
    private boolean awaitingTap;
    private long highlightStart;
    private long lastMoveTime;
    private float highlightX;
    private float highlightY;
    /**
     * An index into xCenters, so it is relative to startColumn rather than an absolute column.
     */
    private int targetColumn = random.nextInt(7);
    // randomly generate start target row
    private int targetRow = random.nextInt(7);
    private int level;

    // constructor
    public GridGame(Context context, SoundPlayer soundPlayer) {
        xCenters = new ArrayList<>();
        yCenters = new ArrayList<>();
        this.soundPlayer = soundPlayer;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Ten slots cover the largest grid, 0..9, whose centre indices run from 0 to 9; the set
        // calls in draw need these slots to exist already.
        for (int i = 0; i < 10; i++) {
            xCenters.add(i, 0f);
            yCenters.add(i, 0f);
        }
        axisPaint.setColor(Color.BLACK);
        axisPaint.setStrokeWidth(2);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAlpha(200);
        gridPaint.setStrokeWidth(4);
    }

    // return grid top offset
    private static int gridTopOffset() {
        // 26 dp converted to pixels, used to push the whole grid down; at density 2 this is 52 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (26 * density);
    }


    // Reset game (start a new game)
    public final void reset() {
        // Restores the start-of-game state and picks a new dot cell; the level and the cell size
        // from init are kept.
        finished = false;
        startColumn = 3;
        endColumn = 5;
        step = 1;
        firstFrame = true;
        highlightVisible = false;
        shouldAdvance = true;
        moveIntervalMs = 120;
        needsLayout = true;
        awaitingTap = false;
        highlightStart= 0;
        lastMoveTime= 0;
        highlightX= 0;
        highlightY= 0;
        score = 0;
        targetColumn = random.nextInt(7);
        targetRow = random.nextInt(7);
    }

    public final void onTouch(float x, float y) {
        // Taps while the dot is moving are ignored.
        if (awaitingTap) {
            step++;
            // get the current target center
            highlightX = xCenters.get(targetColumn);
            highlightY = yCenters.get(targetRow);
            // Target was correctly hit
            if (x > highlightX - cellWidth / 2 && x < highlightX + cellWidth / 2 && y > highlightY - cellHeight / 2 && y < highlightY + cellHeight / 2) {
                vibrator.vibrate(110);
                GameView.bombPending = true;
                // At level 0 each hit adds 100 / 7 = 14.2857, rounded up to two decimals, so seven
                // hits reach about 100.03 and are capped to 100.
                score = score + (100.0 / levelTargets[level]);
                // trim score to two digits
                score = new BigDecimal(score).setScale(2, RoundingMode.UP).doubleValue();

                // avoid score rising more than 100
                if (score > 100) {
                    score = 100;
                }
            } else {
                soundPlayer.play("error", 1.0f, 1.0f, 1.0f);
            }
            // increases target movement speed  when round progresses
            if (step < levelTargets[level] / 4) {
                moveIntervalMs = stepDelays[level];
            } else if (step >= levelTargets[level] / 4 && step < levelTargets[level] / 2) {
                moveIntervalMs = stepDelays[level] - 15;
            } else if (step >= levelTargets[level] / 2 && step < (1.5) * levelTargets[level]) {
                moveIntervalMs = stepDelays[level] - 30;
            } else if (step >= levelTargets[level] / 2 && step < (1.5) * levelTargets[level]) {
                moveIntervalMs = stepDelays[level] - 45;
            }
            // implement dynamic grid dimensions, columns are added so the grid gets bigger
            needsLayout = true;
            // Growth alternates endColumn up and startColumn down: 3..5, 3..6, 2..6, 2..7, 1..7,
            // 1..8, 0..8, 0..9, and then it stops.
            if (endColumn < 9 || startColumn > 0) {
                if (shouldAdvance) {
                    endColumn++;
                    shouldAdvance = false;

                } else if (!shouldAdvance) {
                    startColumn--;
                    shouldAdvance = true;
                }
            }
            // With firstFrame set, the next draw restarts the window, so the highlight shows and
            // the dot holds still for 300 ms before moving again.
            firstFrame = true;
            // show the tap highlight and make the next move appear instantly
            highlightVisible = true;
            // A zero lastMoveTime lets the first move after the pause happen at once.
            lastMoveTime = 0;
            // end round when target count was reached
            if (step > levelTargets[level]) {
                finished = true;
            }
        }
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * The cell size set here scales every line, centre and hit test, so init must come before
     * draw.
     */
    public final void init(int x, int y, float width, float height) {
        originX = x;
        originY = y;
        cellWidth = width;
        cellHeight = height;
    }

    public final void draw(Canvas canvas) {
        // Nothing is drawn once the game has finished.
        if (step > levelTargets[level]) {
            return;
        }
        // Pixel bounds of the grid; for example, a 100 px cell with columns 3..5 spans x from 300
        // to 500. The vertical bounds also come from the column indices.
        float gridStart = (startColumn * cellWidth);
        float gridEnd = (endColumn * cellWidth);
        float top = startColumn * cellHeight;
        float bottom = endColumn * cellHeight;

        Paint ground = new Paint();
        ground.setColor(Color.GREEN);
        ground.setAlpha(20);
        ground.setShadowLayer(10, 0, 0, 0x10000000);
        canvas.drawRect(gridStart, top + (gridTopOffset()), gridEnd, bottom + (gridTopOffset()), ground);

        for (int iVal = startColumn; iVal <= endColumn; iVal++) {
            // draw the horizontal and vertical lines
            canvas.drawLine(gridStart, (iVal * cellHeight) + (gridTopOffset()), gridEnd, (iVal * cellHeight) + (gridTopOffset()), gridPaint);
            canvas.drawLine(gridStart, (iVal * cellHeight) + (gridTopOffset()), gridEnd, (iVal * cellHeight) + (gridTopOffset()), axisPaint);
            canvas.drawLine((iVal * cellWidth), top + (gridTopOffset()), (iVal * cellWidth), bottom + (gridTopOffset()), gridPaint);
            canvas.drawLine((iVal * cellWidth), top + (gridTopOffset()), (iVal * cellWidth), bottom + (gridTopOffset()), axisPaint);
            // get target center coordinate
            if (needsLayout) {
                // For a 100 px cell and startColumn 3, slot 0 gets 350.
                xCenters.set(iVal - startColumn, (iVal * cellWidth) + (cellWidth / 2));
                yCenters.set(iVal - startColumn, (iVal * cellHeight) + (cellHeight / 2) + (gridTopOffset()));
                // Last cell layout
                if (iVal == endColumn) {
                    // The centres stay fixed until a tap sets needsLayout again.
                    needsLayout = false;
                }
            }
        }

        // the tap highlight stays visible for 150 ms
        if (firstFrame) {
            // highlightStart marks the last tap, or the first frame, and drives both the highlight
            // and the move window.
            highlightStart = System.currentTimeMillis();
            firstFrame = false;
        }
        long elapsed = System.currentTimeMillis() - highlightStart;
        if (highlightVisible && (elapsed < 150)) {
            Paint tap = new Paint();
            tap.setColor(Color.BLUE);
            tap.setAlpha(100);

            canvas.drawRect(highlightX - cellWidth / 2, highlightY - cellHeight / 2, highlightX + cellWidth / 2, highlightY + cellHeight / 2, tap);
        } else {
            highlightVisible = false;
        }
        // the target moves only between 300 and 2300 ms; outside that time taps are accepted
        if (elapsed > 2300) {
            awaitingTap = true;
            return;
        } else if (elapsed < 300) {
            awaitingTap = true;
            return;
        }
        awaitingTap = false;

        // The dot moves at most once per moveIntervalMs, so a smaller interval makes it jump more
        // often.
        if (System.currentTimeMillis() - lastMoveTime >= moveIntervalMs) {
            // Each bound equals the grid's cell count, so both indices stay within the centres
            // laid out for this grid; with columns 3..5 each index is 0 or 1.
            targetColumn = random.nextInt(endColumn - startColumn);
            targetRow = random.nextInt(endColumn - startColumn);
            lastMoveTime = System.currentTimeMillis();
            // play a sound every time a target is appeared
            soundPlayer.play("circleShown_p", 0.3f, 0.3f, 1.3f);
        }

        // set shadow and paint color for drawing target
        ground.setShadowLayer(1, 0, 0, Color.RED);
        // The background Paint is reused for the dot, which is drawn as a black circle whose
        // diameter is the smaller cell side.
        ground.setColor(Color.BLACK);
        ground.setAlpha(230);
        ground.setShadowLayer(0, 0, 0, 0);
        canvas.drawCircle(xCenters.get(targetColumn), yCenters.get(targetRow), Math.min(cellWidth, cellHeight) / 2, ground);
    }
}
