package com.syrebex.brainytrainee;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Memory round: bubbles show distinct digits in ascending order, the digits hide, and the player
 * taps the bubbles in order. Each new round adds one bubble.
 */
public final class NumberBubbleGame {
    // roundTargets represents maximum tapping rounds according to selected level
    private static int[] roundTargets = {3, 4, 5, 6, 7, 8};
    // delays according to level
    private static int[] memorizeDelays = {2300, 2500, 2700, 2900, 3100, 3000};
    /**
     * These are parallel lists indexed by bubble; startRound gives each of them bubbleCount
     * entries.
     */
    private final List<Point> positions;
    private final List<Integer> sizes;
    private final List<Integer> numbers;
    private final List<Integer> growth;
    Random random = new Random();
    Context context;
    Rect iconRect;
    Vibrator vibrator;
    SoundPlayer soundPlayer;
    int[] colors = {Color.YELLOW, 0xFFFFE4B5, Color.WHITE, 0xFFFAFAD2};
    Bitmap icon;
    /**
     * Digits must be distinct, so bubbleCount can never exceed 10. Level 5 plays 8 rounds of 3..10
     * bubbles, which uses all ten digits.
     */
    int bubbleCount = 3;
    public boolean finished;
    public double score = 0;
    private boolean showingNumbers = false;
    private int currentColor;
    private int level;
    private int bubbleSizeDp = 80;
    private int width, height;
    private int roundsPlayed = 0;
    private int touchedIndex = -1;
    private boolean roundWrong = false;
    private boolean firstDraw = true;
    private long startTime;
    private long shownAt;
    private long lastTapTime;
    private int nextIndex = -1;
    private boolean touchStarted = true;

    // constructor
    public NumberBubbleGame(Context context, SoundPlayer soundPlayer) {
        positions = new ArrayList<>();
        sizes = new ArrayList<>();
        numbers = new ArrayList<>();
        growth = new ArrayList<>();
        this.soundPlayer = soundPlayer;
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        currentColor = colors[random.nextInt(4)];
        boolean isDeviceTablet = (this.context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // When its device is a tablet
        if (isDeviceTablet) {
            bubbleSizeDp = 120;
        }
    }

    private void drawNumber(Canvas canvas, int num, float x, float y) {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.memoryNumTextSize));
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting by half of ascent + descent centres the digit vertically on y.
        float textY = y - ((paint.descent() + paint.ascent()) / 2);
        canvas.drawText("" + num, x, textY, paint);
    }

    /**
     * Both points are shifted by half a diameter. All bubbles share one size, so the shifts cancel
     * and this compares the centre distance with the sum of the radii.
     */
    private boolean overlaps(Point c, int d) {
        boolean result;
        int d1 = d / 2;
        int cx = c.x + d1;
        int cy = c.y + d1;

        result = false;
        for (int i = 0, j = positions.size(); i < j; i++) {
            Point p = positions.get(i);
            int radius = sizes.get(i) / 2;
            if (Math.hypot(cx - (p.x + radius), cy - (p.y + radius)) < (d1 + radius)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static int dpToPx(int dp) {
        // need to know screen pixel density for this function
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    // new tapping round
    final void startRound() {
        // startTime delays drawing by 500 ms. shownAt starts the memorize window at the same
        // moment, so the digits are visible for about memorizeDelays - 500 ms.
        startTime = System.currentTimeMillis();
        shownAt = System.currentTimeMillis();
        nextIndex = -1;
        roundsPlayed++;
        roundWrong = false;
        currentColor = colors[random.nextInt(4)];
        positions.clear();
        sizes.clear();
        growth.clear();
        numbers.clear();
        Set<Integer> uniqueNumbers;
        // generate bubble locations and sizes
        for (int i = 0; i < bubbleCount; i++) {

            positions.add(i, new Point(0, 0));
            growth.add(i, 0);
            sizes.add(i, 0);
            numbers.add(i, 0);
        }

        // Redraws every digit until all of them differ; with bubbleCount above 10, this never
        // ends.
        do {
            for (int k = 0; k < bubbleCount; k++) {
                numbers.set(k, random.nextInt(10));
            }
            // avoid generating unexpected repeating numbers
            uniqueNumbers = new HashSet<>(numbers);
            uniqueNumbers.addAll(numbers);
        } while (uniqueNumbers.size() != numbers.size());

        // Sorting makes tap order equal to index order, so the correct next bubble is always index
        // nextIndex + 1.
        Collections.sort(numbers);

        for (int i = 0; i < bubbleCount; i++) {
            // Retries placement until the bubble overlaps none of the others. This never ends if
            // the screen cannot fit bubbleCount bubbles.
            do {
                int size = dpToPx(bubbleSizeDp);
                // Centres range over size/2 .. width - size/2 horizontally, and keep clear of the
                // 25dp bar vertically.
                int x = (int) ((width - size) * random.nextFloat() + size / 2);
                int y = (int) ((height - size - dpToPx(25)) * random.nextFloat() + size / 2 + dpToPx(25));
                Point center = new Point(x, y);
                // avoid collision for new bubble
                if (overlaps(center, size))
                    continue;
                positions.set(i, center);
                sizes.set(i, size);

                break;
            } while (true);
        }
    }

    // Reset bubble locations and sizes (new game)
    public final void reset() {
        finished = false;
        currentColor = colors[random.nextInt(4)];
        touchedIndex = -1;
        firstDraw = true;
        showingNumbers = false;
        roundWrong = false;
        bubbleCount = 3;
        roundsPlayed = 0;
        score = 0;
        startTime = 0;
        shownAt = 0;
        lastTapTime = 0;
        nextIndex = -1;
    }

    public final void onTouch(float x, float y) {
        // check if we tapped the hide icon to hide the numbers early
        if (x > width / 2 - dpToPx(20) && x < width / 2 + dpToPx(20) && y < dpToPx(25)) {
            shownAt = 0;
        }
        // if we number bubbles are visible, check if we hit one of them
        else if (showingNumbers) {
            // check if we hit one of the bubbles
            boolean hit = false;
            for (int i = 0; i < bubbleCount; i++) {
                Point p = positions.get(i);
                int px = p.x;
                int py = p.y;
                int s = sizes.get(i);

                // p is the bubble centre and s / 2 is its radius.
                if (Math.pow((x - px), 2) + Math.pow((y - py), 2) < Math.pow((s / 2), 2)) {
                    hit = true;
                    touchedIndex = i;
                    break;
                }
            }
            if (hit) {
                // Tapped bubble was the correct one
                if (touchedIndex == nextIndex + 1) {
                    vibrator.vibrate(110);
                    GameView.bombPending = true;
                    nextIndex = nextIndex + 1;
                    // calculate score
                    double totalBubbles = 0;
                    // totalBubbles is the total number of bubbles over all rounds, so a perfect game
                    // earns 100. At level 0, 3 + 4 + 5 = 12, and each correct tap adds 8.33,
                    // rounded up to 8.34.
                    for (int i = 3; i < roundTargets[level] + 3; i++) {
                        totalBubbles += i;
                    }
                    score = 100 / totalBubbles + score;
                    // avoid score rising above 100
                    score = new BigDecimal(score).setScale(2, RoundingMode.UP).doubleValue();
                    if (score > 100) {
                        score = 100;
                    }
                } else {
                    soundPlayer.play("error", 1.0f, 1.0f, 1.0f);
                }
                // End the round after a wrong tap or when the last bubble was tapped
                if (touchedIndex > nextIndex + 1 || touchedIndex == bubbleCount - 1) {
                    roundWrong = true;
                    lastTapTime = System.currentTimeMillis();
                } else {
                    return;
                }

                // end the game when the targeted rounds were reached
                if (roundsPlayed >= roundTargets[level]) {
                    finished = true;
                    return;
                }
                // start a new round shortly after
                RoundTimerThread t = new RoundTimerThread(this);
                t.start();
            }

        }
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;

        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.hide_ic);
        float ratio = (float) icon.getWidth() / icon.getHeight();

        // The icon is 18dp high, spans 5dp..22dp, and keeps its aspect ratio about the centre.
        iconRect = new Rect(width / 2 - (int) (ratio * dpToPx(9)),
                (dpToPx(5)), (width / 2) + (int) (ratio * dpToPx(9)),
                (dpToPx(22)));
    }

    /**
     * The first call starts the round, so init must come before it.
     */
    public final void draw(Canvas canvas) {
        if (firstDraw) {
            startRound();
            firstDraw = false;
        }
        // draw bubbles if half a second has passed since the round started
        for (int i = 0; System.currentTimeMillis() - startTime >= 500 && i < bubbleCount; i++) {
            Point p = positions.get(i);
            int px = p.x;
            int py = p.y;
            int s = sizes.get(i);

            // slowly increase bubble size
            if (growth.get(i) < s / 2 - 3) {
                if (growth.get(i) == 0) {
                    // the bubble draw sound plays only once
                    soundPlayer.play("airBubble", 0.7f, 0.7f, 1.0f);
                }
                growth.set(i, growth.get(i) + 3);
            }
            // draw bubble
            Paint ellipsePaint = new Paint();
            ellipsePaint.setColor(currentColor);
            ellipsePaint.setAlpha(255);
            ellipsePaint.setShadowLayer(5, 0, 0, 0xFF1E90FF);
            canvas.drawCircle(px, py, growth.get(i), ellipsePaint);

            // after the round ended, draw numbers for 1.5 seconds (and don't start a new round yet)
            if (roundWrong && System.currentTimeMillis() - lastTapTime < 1500) {
                showingNumbers = false;
                drawNumber(canvas, numbers.get(i), px, py);
            }
            // After bubbles were drawn, draw numbers for "memorizeDelays[level]" milliseconds
            else if (System.currentTimeMillis() - shownAt < memorizeDelays[level]) {
                if (icon != null) {
                    canvas.drawBitmap(icon, null, iconRect, null);
                }
                touchStarted = true;
                showingNumbers = false;
                drawNumber(canvas, numbers.get(i), px, py);
            }
            // allow tapping after sequence display has passed player is ready to tap bubbles
            else {
                if (touchStarted) {
                    soundPlayer.play("startTouch", 1.0f, 1.0f, 0.9f);
                    touchStarted = false;
                }
                showingNumbers = true;
                // Bubbles already solved keep their digit visible.
                if (i <= nextIndex) {
                    drawNumber(canvas, numbers.get(i), px, py);
                }
            }
        }
    }
}
