/*
 * Runs a precision game in which a target, either a circle or a rotated rectangle of random size,
 * appears at a random spot and the player taps it repeatedly. init stores the view size and places
 * the first target. onTouch tests each tap against the current shape and passes hits to handleTap,
 * which grades the tap by its distance from the centre, lowers the score, gives feedback and
 * places the next target. draw renders the target and a feedback word that grows and fades at the
 * tap point. The score starts at 100 and the game ends after 20 hits.
 */
package com.syrebex.brainytrainee;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Vibrator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Random;

public final class ReactionTarget {
    /**
     * Per-level grading step in pixels; handleTap grades taps by squares of one to five steps
     * around the centre, so higher levels demand more precision.
     */
    static float[] hitRadii = {dpToPx(9), dpToPx(7), dpToPx(6), dpToPx(5), dpToPx(4), dpToPx(3)};
    /**
     * Size ranges in dp for circle diameters and rectangle sides.
     */
    static int circleMaxDp = 400;
    static int circleMinDp = 100;
    static int rectMaxDp = 380;
    static int rectMinDp = 100;
    /**
     * Feedback words from a resource array, best first. handleTap reads indices 0..5 and uses a
     * word's index as the score penalty, so the array needs six entries, and indexOf returns the
     * first matching entry.
     */
    static String[] speedLevels;
    Bitmap bitmap;
    Context context;
    Matrix matrix = new Matrix();
    Random random = new Random();
    SoundPlayer soundPlayer;
    Vibrator vibrator;
    private boolean circleShape = true;
    /**
     * Rectangle corners in screen pixels. Before rotation A is top-left, B top-right, C
     * bottom-right and D bottom-left, so AB runs along the width and AD along the height.
     */
    private float[] cornerA;
    private float[] cornerB;
    private float[] cornerC;
    private float[] cornerD;
    private float centerX;
    private float centerY;
    private float diameter;
    /**
     * In radians, from 0 to pi.
     */
    private double rotation;
    private int level;
    private float textSize = 10;
    float touchX;
    float touchY;
    private int fadeProgress = 0;
    private int textAlpha = 255;
    private String feedbackText = "";
    /**
     * Counts hits only, since handleTap runs only for taps inside the target.
     */
    private int tapCount = 0;
    private int viewWidth, viewHeight;
    private int bitmapWidth, bitmapHeight;
    public boolean finished;
    public double score = 100;

    public ReactionTarget(Context context, SoundPlayer soundPlayer) {

        this.context = context;
        this.soundPlayer = soundPlayer;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        speedLevels = this.context.getResources().getStringArray(R.array.speed_levels);
    }

    // Calculate the 2D dot product
    private static float dotProduct(float a[], float b[]) {
        // Sums the pairwise products over the length of a; every caller passes 2-element vectors.
        float c = 0;
        for (int j = 0; j < a.length; j++) {
            c += a[j] * b[j];
        }
        return c;
    }

    // convert to px
    private static int dpToPx(int dp) {
        // need to know screen pixel density for this function
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    // new round
    private void generateTarget() {
        // Each shape has an even chance.
        switch (random.nextInt(2)) {
            case 0:
                circleShape = true;
                // generate random size
                int range = (dpToPx(circleMaxDp) - dpToPx(circleMinDp)), minSize = dpToPx(circleMinDp);
                // generate random x,y coordinates outside the status bar
                float size;
                // Retries until the diameter fits within the smaller of the width and the height
                // below the 25 dp strip, so the view must be at least circleMinDp in pixels on
                // both measures for this loop to end.
                do {
                    size = random.nextInt(range) + minSize;
                }
                while (size > Math.min(viewWidth, viewHeight - dpToPx(25)));
                // Drawing and the hit test both use diameter / 2.
                diameter = size;
                // The centre ranges over diameter/2 .. viewWidth - diameter/2, so the circle stays
                // fully on screen. For example, width 1000 and size 400 gives 200..800.
                centerX = (viewWidth - diameter) * random.nextFloat() + diameter / 2;
                // The same range is used along y, shifted down by 25 dp so the circle clears the
                // top strip.
                centerY = (viewHeight - diameter - dpToPx(25)) * random.nextFloat() + diameter / 2 + dpToPx(25);
                break;
            case 1:
                circleShape = false;
                range = (dpToPx(rectMaxDp) - dpToPx(rectMinDp));
                minSize = (dpToPx(rectMinDp));
                // Each attempt builds a fresh bitmap and position, and the loop repeats until all
                // four rotated corners lie inside the view and below the 25 dp strip.
                do {
                    // generate random rectangle dimensions
                    int rectWidth = random.nextInt(range) + minSize;
                    int rectHeight = random.nextInt(range) + minSize;
                    Paint paint = new Paint();
                    // bitmap instance and converts to bitmap
                    bitmap = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
                    // define The canvas and Painting Background
                    Canvas canvas = new Canvas(bitmap);
                    // Paint background
                    paint.setAlpha(200);
                    paint.setColor(Color.BLACK);
                    paint.setShadowLayer(15, 0, 0, 0xFF1E90FF);
                    // The dark frame is inset 15 px so its 15 px blue shadow fits inside the
                    // bitmap.
                    canvas.drawRect(15, 15, rectWidth - 15, rectHeight - 15, paint);
                    paint.setColor(0xFFDCDCDC);
                    paint.setShadowLayer(0, 0, 0, 0);
                    // The light face is inset 6 px further, leaving the same dark rim the circle
                    // gets from diameter / 2 - 6.
                    canvas.drawRect(21, 21, rectWidth - 21, rectHeight - 21, paint);

                    // get bitmap height and its width
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    // define virtual rectangle values for collision detection
                    float virtualRectSize = Math.min(bitmapWidth, bitmapHeight);
                    centerX = virtualRectSize / 2 + (viewWidth - virtualRectSize) * random.nextFloat();
                    centerY = virtualRectSize / 2 + (viewHeight - virtualRectSize) * random.nextFloat();
                    rotation = random.nextDouble() * Math.toRadians(180);
                    // Half the diagonal, computed from integer halves; a 300 by 400 bitmap gives
                    // sqrt(150*150 + 200*200) = 250 and alfa = atan2(200, 150), about 53 degrees.
                    float h = (float) Math.sqrt(bitmapWidth / 2 * (bitmapWidth / 2)
                            + bitmapHeight / 2 * (bitmapHeight / 2));
                    float alfa = (float) Math.atan2(bitmapHeight / 2, bitmapWidth / 2);
                    // calculate rectangle corners coordinates
                    cornerA = new float[]{(float) (centerX + (-h) * Math.cos((alfa + rotation))), (float) (centerY + (-h) * Math.sin((alfa + rotation)))};
                    cornerB = new float[]{(float) (centerX + (h) * Math.cos((-alfa + rotation))), (float) (centerY + (h) * Math.sin((-alfa + rotation)))};
                    cornerC = new float[]{(float) (centerX + (h) * Math.cos((alfa + rotation))), (float) (centerY + (h) * Math.sin((alfa + rotation)))};
                    cornerD = new float[]{(float) (centerX + (-h) * Math.cos((-alfa + rotation))), (float) (centerY + (-h) * Math.sin((-alfa + rotation)))};
                }
                // avoid objects outside the screen and the top status bar
                while (cornerA[0] < 0 || cornerB[0] < 0 || cornerC[0] < 0 || cornerD[0] < 0
                        || cornerA[0] > viewWidth || cornerB[0] > viewWidth || cornerC[0] > viewWidth
                        || cornerD[0] > viewWidth
                        || cornerA[1] < dpToPx(25) || cornerB[1] < dpToPx(25) || cornerC[1] < dpToPx(25)
                        || cornerD[1] < dpToPx(25)
                        || cornerA[1] > viewHeight || cornerB[1] > viewHeight || cornerC[1] > viewHeight
                        || cornerD[1] > viewHeight);
                // Rotates about the bitmap centre, moves that centre to the origin, then moves it
                // to (centerX, centerY), so the drawn bitmap lines up with the corners used by the
                // hit test.
                matrix.setRotate((float) Math.toDegrees(rotation), bitmapWidth / 2, bitmapHeight / 2);
                matrix.postTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
                matrix.postTranslate(centerX, centerY);
                break;
        }
    }

    /**
     * Grades by the larger of the x and y offsets from the centre, in steps of hitRadii[level]. At
     * level 0 with density 2 the step is 18 px, so a tap 30 px right and 10 px below fails the
     * first square, passes the 36 px one and gets speedLevels[1]; a tap beyond five steps gets
     * speedLevels[5].
     */
    private void handleTap(float x, float y) {
        this.touchX = x;
        this.touchY = y;
        // Resetting the size and alpha makes the feedback word animate afresh from the tap point.
        textSize = context.getResources().getDimensionPixelSize(R.dimen.reactionTextSize);
        textAlpha = 255;
        tapCount++;
        // give feedback according to the touch point distance from target center
        if (x <= centerX + 1 * hitRadii[level] && x >= centerX - 1 * hitRadii[level]
                && y <= centerY + 1 * hitRadii[level] && y >= centerY - 1 * hitRadii[level]) {
            // Only the two best grades set bombPending; the other grades play a beep whose pitch
            // drops with the grade.
            GameView.bombPending = true;
            feedbackText = speedLevels[0];
        } else if (x <= centerX + 2 * hitRadii[level] && x >= centerX - 2 * hitRadii[level]
                && y <= centerY + 2 * hitRadii[level] && y >= centerY - 2 * hitRadii[level]) {
            GameView.bombPending = true;
            feedbackText = speedLevels[1];
        } else if (x <= centerX + 3 * hitRadii[level] && x >= centerX - 3 * hitRadii[level]
                && y <= centerY + 3 * hitRadii[level] && y >= centerY - 3 * hitRadii[level]) {
            feedbackText = speedLevels[2];
            soundPlayer.play("peep1", 1.0f, 1.0f, 1.4f);
        } else if (x <= centerX + 4 * hitRadii[level] && x >= centerX - 4 * hitRadii[level]
                && y <= centerY + 4 * hitRadii[level] && y >= centerY - 4 * hitRadii[level]) {
            feedbackText = speedLevels[3];
            soundPlayer.play("peep1", 1.0f, 1.0f, 1.2f);
        } else if (x <= centerX + 5 * hitRadii[level] && x >= centerX - 5 * hitRadii[level]
                && y <= centerY + 5 * hitRadii[level] && y >= centerY - 5 * hitRadii[level]) {
            feedbackText = speedLevels[4];
            soundPlayer.play("peep1", 1.0f, 1.0f, 1.0f);
        } else {
            feedbackText = speedLevels[5];
            soundPlayer.play("peep1", 1.0f, 1.0f, 0.8f);
        }
        // The penalty is the grade index, 0 to 5, so twenty worst-grade taps take the score from
        // 100 to 0.
        score = score - Arrays.asList(speedLevels).indexOf(feedbackText);
        // trim score to two digits
        score = new BigDecimal(score).setScale(2, RoundingMode.UP).doubleValue();
        // give a vibration feedback
        vibrator.vibrate(80);

        // The next target appears straight after every hit.
        generateTarget();
        // reset fading animation values
        fadeProgress = 0;
    }

    // Reset target position and touch values (new game)
    public final void reset() {
        // Restores the start-of-game values and places a new target; the view size must already
        // have been set via init.
        finished = false;
        score = 100;
        fadeProgress = 0;
        textSize = 10;
        textAlpha = 255;
        feedbackText = "";
        tapCount = 0;
        touchX = 0;
        touchY = 0;
        circleShape = true;
        generateTarget();
    }

    public final void onTouch(float x, float y) {
        if (circleShape) {
            // check if we hit the circle
            if (Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2) < Math.pow(diameter / 2, 2)) {
                handleTap(x, y);
            }
        } else {
            // check if we hit the rectangle
            float[] AM = {x - cornerA[0], y - cornerA[1]};
            float[] AB = {cornerB[0] - cornerA[0], cornerB[1] - cornerA[1]};
            float[] AD = {cornerD[0] - cornerA[0], cornerD[1] - cornerA[1]};
            boolean isInside = (dotProduct(AM, AB) > 0 && dotProduct(AM, AB) < dotProduct(AB, AB)) && (dotProduct(AM, AD) > 0 && dotProduct(AM, AD) < dotProduct(AD, AD));
            if (isInside) {
                handleTap(x, y);
            }
        }
        // End round when 20 targets were tapped
        if (tapCount >= 20) {
            finished = true;
        }
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * Placement reads viewWidth and viewHeight, so they are stored before the first target is
     * made.
     */
    public final void init(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        generateTarget();
    }

    public final void draw(Canvas canvas) {
        // Nothing is drawn after the twentieth hit.
        if (tapCount < 20) {
            // increment feedback fading animation progress
            if (fadeProgress < 250) {
                fadeProgress += 5;
            }
            // draw target according to its Shape
            if (!circleShape) {
                // draw rectangle
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
            } else {
                // draw circle target
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setShadowLayer(15, 0, 0, 0xFF1E90FF);
                // Draws a dark disc with a blue shadow, then a light disc 6 px smaller, leaving a
                // thin dark rim.
                canvas.drawCircle(centerX, centerY, diameter / 2, paint);
                paint.setShadowLayer(0, 0, 0, 0);
                paint.setColor(0xFFDCDCDC);
                canvas.drawCircle(centerX, centerY, diameter / 2 - 6, paint);
            }
            // draw feedback text
            if (textAlpha > 0) {
                Paint textPaint = new Paint();
                textPaint.setColor(Color.BLACK);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setShadowLayer(1, 0, 2, Color.WHITE);
                textPaint.setTextSize(textSize);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setAlpha(textAlpha);
                canvas.drawText(feedbackText, touchX, touchY, textPaint);
                // text fading animation values increment stage by stage
                textSize += 1.5;
                textAlpha -= 7;
            }

        }
    }
}
