/*
 * Drives GameActivity's GameView on Robolectric, using a SurfaceView shadow whose holder supplies
 * a Surface and counts posted frames. Most tests pause the activity so its own loop stops, then
 * draw frames themselves by calling onDraw with a recording Canvas and dispatch taps, reading game
 * state through the view's package-visible fields. The view takes only one tap per 100 ms, so
 * tap() sleeps between taps; games that run on wall-clock time are waited on with polling loops. A
 * level's end is checked through the score saved in the default preferences and the finish popup
 * that shows it.
 */
package com.syrebex.brainytrainee;

import static com.syrebex.brainytrainee.MainTest.idleFor;
import static com.syrebex.brainytrainee.MainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/** The game screen: its draw loop, level select, countdown, the six tests, the level's end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.CompositorSurfaceView.class)
public class GameTest {

    /** Plays the compositor's part, which Robolectric's fake surface holder leaves out. */
    @Implements(SurfaceView.class)
    public static class CompositorSurfaceView extends ShadowSurfaceView {
        /**
         * Each shadowed SurfaceView gets its own holder, so a second game screen starts with its
         * own frame count of zero.
         */
        final Compositor holder = new Compositor();

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** A valid surface with a frame; like SurfaceView's, one canvas is locked at a time. */
    public static class Compositor extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * getSurface returns this same Surface every time.
         */
        final Surface surface = new Surface(new SurfaceTexture(0));
        /**
         * Held from lockCanvas until unlockCanvasAndPost, so a second lock on another thread waits
         * until the first frame is posted; a ReentrantLock must be released by the thread that
         * took it, so both calls have to come from one thread.
         */
        final ReentrantLock lock = new ReentrantLock();
        /**
         * Atomic because the game's loop thread posts frames while the test thread reads the
         * count.
         */
        final AtomicInteger posted = new AtomicInteger();

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            lock.lock();
            // Each frame gets a fresh 320×470 bitmap, the same size getSurfaceFrame reports.
            return new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted.incrementAndGet();
            lock.unlock();
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, 320, 470);
        }
    }

    /** One frame as the player sees it: its texts with their sizes, circles and placed bitmaps' centres. */
    static class Frame extends Canvas {
        /**
         * These three lists grow together: index i in each describes the same drawText call.
         */
        final List<String> texts = new ArrayList<>();
        final List<PointF> textAt = new ArrayList<>();
        final List<Float> textSizes = new ArrayList<>();
        /**
         * Each entry is {x, y, radius}.
         */
        final List<float[]> circles = new ArrayList<>();
        final List<PointF> bitmaps = new ArrayList<>();

        Frame() {
            // Backed by a bitmap of the surface's size, so draw calls that are not overridden
            // still have a target.
            super(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Records the call and draws nothing, so recorded text never reaches the bitmap.
            texts.add(text);
            textAt.add(new PointF(x, y));
            textSizes.add(paint.getTextSize());
        }

        /** How a laid-out TextView writes its lines. */
        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // Sends this overload through the String one, so each line is recorded once, with its
            // position and size.
            drawText(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            circles.add(new float[] {x, y, radius});
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            // The bitmap's own centre, mapped through the matrix, gives its centre on screen; a
            // 40×40 bitmap translated by (100, 200) is recorded at (120, 220).
            float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            matrix.mapPoints(centre);
            bitmaps.add(new PointF(centre[0], centre[1]));
        }
    }

    /**
     * Scores are kept here under the test's key plus the zero-based level index, for example
     * "perception0" for level 1, or "memoryNum2" for level 3 of the numbers test.
     */
    final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    ActivityController<GameActivity> controller;
    GameView view;
    Compositor compositor;

    /** Whether the player has played that raw sound. */
    static boolean played(SoundPlayer player, int rawId) {
        // soundPool is private, so it is read by reflection; if the field is renamed or removed,
        // the test fails here with an AssertionError.
        try {
            Field pool = SoundPlayer.class.getDeclaredField("soundPool");
            pool.setAccessible(true);
            return shadowOf((SoundPool) pool.get(player)).wasResourcePlayed(rawId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The game screen as Main starts it, before its surface exists. */
    void launch(String test) {
        // The same action and extras that MainTest sees Main send when a test button is tapped.
        Intent intent = new Intent("com.syrebex.brainytrainee.GAMEACTIVITY").putExtra("testType", test)
                .putExtra("langIndex", "2").putExtra("themeIndex", "1");
        // setup() takes the activity to resumed, but its surface has not been created yet.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // The GameView is the activity's content view, so it is the first child of the content
        // frame.
        view = (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The cast holds because the shadow's getHolder returns a Compositor.
        compositor = (Compositor) view.getHolder();
    }

    void createSurface() {
        // The holder keeps the callbacks added to it but never calls them, so calling
        // surfaceCreated on each is what tells the view its surface exists.
        for (SurfaceHolder.Callback callback : compositor.getCallbacks()) {
            callback.surfaceCreated(compositor);
        }
    }

    /** The game screen with its surface; its own loop is paused, as the test draws the frames. */
    void open(String test) {
        launch(test);
        // Pausing before surfaceCreated keeps the test's own onDraw calls from racing a running
        // loop thread.
        controller.pause();
        createSurface();
    }

    /** Waits up to 2 s for the loop to post a frame past the ones already counted. */
    void awaitFrameAfter(int drawn) throws InterruptedException {
        // Polls every 10 ms and stops as soon as the count passes drawn or 2000 ms have gone by;
        // after a timeout the assertion below fails.
        for (int waited = 0; compositor.posted.get() == drawn && waited < 2000; waited += 10) {
            Thread.sleep(10);
        }
        assertTrue(compositor.posted.get() > drawn);
    }

    Frame frame() {
        Frame frame = new Frame();
        // Runs on the test thread, so each call draws exactly one frame of the current state.
        view.onDraw(frame);
        return frame;
    }

    void tap(float x, float y) throws InterruptedException {
        // The view takes one tap per 100 ms.
        Thread.sleep(Math.max(0, view.lastTouchTime + 101 - System.currentTimeMillis()));
        // Only ACTION_DOWN is sent, with no matching UP; down and event times are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    void tapNode(int level) throws InterruptedException {
        // levelNodes holds each level's node centre on screen and is filled once the surface is
        // set up (six entries).
        PointF node = (PointF) view.levelNodes.get(level);
        tap(node.x, node.y);
    }

    /** Picks the first level and skips the countdown. */
    void startFirstLevel() throws InterruptedException {
        // Draws level select once, so it is on screen when the node is tapped.
        frame();
        tapNode(0);
        // Any tap during the countdown skips it, as countdownShowsTheTipAndATapSkipsIt shows.
        tap(1, 1);
    }

    static PopupWindow latestPopup() {
        // This is the latest popup of the whole application and may be one already dismissed, so
        // callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Shows the finish popup as the level's end does, once DelayThread has posted it. */
    PopupWindow showPopup() {
        // Runs the task directly on the test thread instead of waiting for DelayThread to post it.
        view.finishPopupTask.run();
        return latestPopup();
    }

    PopupWindow awaitPopup() throws InterruptedException {
        // Polls for up to 3 s in 50 ms steps, idling the main looper each time so a posted popup
        // task can run.
        for (int waited = 0; waited < 3000; waited += 50) {
            Thread.sleep(50);
            idleFor(0);
            PopupWindow popup = latestPopup();
            if (popup != null && popup.isShowing()) {
                return popup;
            }
        }
        throw new AssertionError("no finish popup");
    }

    void assertLevelEnd(String scoreKey, double score) throws InterruptedException {
        // Input is switched off once the level has ended.
        assertFalse(view.inputEnabled);
        // The -1 default makes a missing score fail. The value is stored as a float, hence the
        // tolerance: 85.74 comes back as about 85.7399979.
        assertEquals(score, settings.getFloat(scoreKey, -1), 0.001);
        PopupWindow popup = awaitPopup();
        // The popup shows the score's double text plus "%", so 100.0 reads "100.0%".
        assertEquals(score + "%", ((TextView) popup.getContentView().findViewById(R.id.scoreTV)).getText());
    }

    /** Frames until the round shows that many bubbles with a symbol each; symbol to bubble centre. */
    TreeMap<String, PointF> memorize(int bubbles) throws InterruptedException {
        // Polls frames for up to 3 s, about every 10 ms.
        for (int waited = 0; waited < 3000; waited += 10) {
            Frame frame = frame();
            TreeMap<String, PointF> symbols = new TreeMap<>();
            for (int i = 0; i < frame.texts.size(); i++) {
                PointF at = frame.textAt.get(i);
                for (float[] circle : frame.circles) {
                    // A symbol is written inside its bubble, centred on it.
                    if (circle[0] == at.x && Math.abs(circle[1] - at.y) < 40) {
                        // The TreeMap orders symbols by their string, so values() gives the
                        // bubbles in ascending string order, the order these rounds are tapped in.
                        symbols.put(frame.texts.get(i), new PointF(circle[0], circle[1]));
                    }
                }
            }
            // Only an exact count returns, so frames drawn while bubbles are still appearing are
            // skipped.
            if (symbols.size() == bubbles) {
                return symbols;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the round never showed " + bubbles + " symbols");
    }

    /**
     * From level select, level 1: three rounds of 3, 4 and 5 bubbles; read the symbols, hide them,
     * tap them in order.
     */
    void playMemoryLevel(String scoreKey) throws InterruptedException {
        startFirstLevel();
        for (int bubbles = 3; bubbles <= 5; bubbles++) {
            TreeMap<String, PointF> symbols = memorize(bubbles);
            // A tap near the top centre hides the symbols before the bubbles are tapped.
            tap(view.getWidth() / 2f, 5);
            // Draws the frame with hidden symbols before the answer taps.
            frame();
            for (PointF bubble : symbols.values()) {
                tap(bubble.x, bubble.y);
            }
            if (bubbles < 5) {
                // Waits for the next round to begin; there is none after the 5-bubble round.
                Thread.sleep(1700);
            }
        }
        // Three correct rounds give a score of 100.0.
        assertLevelEnd(scoreKey, 100.0);
    }

    @Test
    public void theLoopDrawsOnceTheSurfaceIsSetUpAndStopsOnPause() throws InterruptedException {
        launch("perception");
        assertEquals("perception", view.gameKey);
        assertEquals("2", view.languageId);
        assertEquals("1", view.themeId);
        // With the activity resumed but no surface yet, nothing has been posted after 100 ms.
        Thread.sleep(100);
        assertEquals(0, compositor.posted.get());

        createSurface();
        // After surfaceCreated there are six level nodes, and node index 3 sits at (240, 235) on
        // the 320×470 frame.
        assertEquals(6, view.levelNodes.size());
        assertEquals(new PointF(240, 235), view.levelNodes.get(3));
        // The perception game uses the same cell width as the view.
        assertEquals(view.cellWidth, view.perceptionGame.cellWidth, 0);
        awaitFrameAfter(0);

        Thread loop = view.gameThread;
        controller.pause();
        // pause() returns only after the loop thread has ended.
        assertFalse("the loop has ended when pause returns", loop.isAlive());
        // After a 100 ms settle, the count must stay the same for another 150 ms.
        Thread.sleep(100);
        int drawn = compositor.posted.get();
        Thread.sleep(150);
        assertEquals(drawn, compositor.posted.get());
        // Resuming starts a loop again, which posts a new frame.
        controller.resume();
        awaitFrameAfter(drawn);
        controller.pause();
    }

    @Test
    public void aSecondGameScreenDrawsNothingBeforeItsOwnSurfaceIsSetUp() throws InterruptedException {
        open("perception");
        // launch() replaces view and compositor, so the checks below concern only the second
        // screen.
        launch("reaction");
        Thread.sleep(200);
        assertEquals(0, compositor.posted.get());
        createSurface();
        awaitFrameAfter(0);
        controller.pause();
    }

    @Test
    public void levelSelectShowsTheTestsNodesWithSavedScoresAndTakesATapOnANode() throws InterruptedException {
        // A saved score for level index 2 of the numbers memory test, so level select has
        // something other than 0.0% to show.
        settings.edit().putFloat("memoryNum2", 55.5f).commit();
        open("numbersMemoryGame");
        Frame frame = frame();
        // The screen's title is entry 3 of the tests array.
        assertTrue(frame.texts.contains(view.getResources().getStringArray(R.array.tests)[3]));
        for (int level = 1; level <= 6; level++) {
            assertTrue(frame.texts.contains("" + level));
        }
        // The saved score appears as "55.5%", and levels with no score show "0.0%".
        assertTrue(frame.texts.contains("55.5%"));
        assertTrue(frame.texts.contains("0.0%"));

        // A tap that hits no node leaves level select open.
        tap(1, 1);
        assertTrue(view.levelSelectMode);
        // Node index 4 sets currentLevel to 4, moves on to the countdown, and plays the
        // level-select sound.
        tapNode(4);
        assertEquals(4, view.currentLevel);
        assertFalse(view.levelSelectMode);
        assertTrue(view.countdownMode);
        assertTrue(played(view.soundPlayer, R.raw.level_select));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countdownShowsTheTipAndATapSkipsIt() throws InterruptedException {
        open("reaction");
        frame();
        tapNode(1);
        Frame frame = frame();
        assertTrue(frame.texts.contains("3"));
        assertTrue(frame.texts.contains(text(R.string.skipPrompt)));
        int tip = frame.texts.indexOf(view.getResources().getStringArray(R.array.testInstructions)[2]);
        assertTrue("the tip is written on one line", tip >= 0);
        assertEquals(view.getResources().getDimensionPixelSize(R.dimen.scoreTextSize), frame.textSizes.get(tip), 0);
        // One frame showed "3"; 51 more onDraw calls bring the countdown to "2".
        for (int i = 0; i < 51; i++) {
            frame();
        }
        assertTrue(frame().texts.contains("2"));
        assertTrue(played(view.soundPlayer, R.raw.countdown));

        // After the skip the level starts with 0.0% and the label "Level 2", because node index 1
        // was tapped.
        tap(100, 100);
        assertFalse(view.countdownMode);
        frame = frame();
        assertTrue(frame.texts.contains("0.0%"));
        assertTrue(frame.texts.contains(text(R.string.level) + " 2"));
    }

    @Test
    public void perceptionCountsHitsOnTheStoppedTargetAndMissesAsSteps() throws InterruptedException {
        open("perception");
        startFirstLevel();
        GridGame grid = view.perceptionGame;
        // Every random pick returns 0, which fixes where the target goes.
        grid.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        frame();
        // The first sleep catches the single target while it moves; the longer one outlasts its
        // movement.
        Thread.sleep(300);
        Frame moving = frame();
        assertEquals(1, moving.circles.size());
        Thread.sleep(2100);
        frame();

        // A tap in the bottom-left corner misses: the error sound plays and the score stays 0.
        tap(1, view.getHeight() - 1);
        assertTrue(played(view.soundPlayer, R.raw.error));
        assertEquals(0.0, view.currentScore, 0);
        for (int hit = 0; hit < 6; hit++) {
            frame();
            // Aims at the centre of the target's cell, half a cell into column startColumn.
            float offset = grid.startColumn + 0.5f;
            tap(offset * grid.cellWidth, offset * grid.cellHeight + 26);
        }
        assertTrue(grid.finished);
        // One miss and six hits end the level at 85.74.
        assertLevelEnd("perception0", 85.74);
    }

    @Test
    public void circlesMemoryTakesTheCirclesInTheirOrderAndAWrongOneEndsTheRound() throws InterruptedException {
        open("circlesMemoryGame");
        startFirstLevel();
        for (int bubbles = 3; bubbles <= 5; bubbles++) {
            List<float[]> shown = null;
            float lastRadius = -1;
            for (int waited = 0; waited < 5000; waited += 10) {
                Thread.sleep(10);
                List<float[]> circles = frame().circles;
                shown = new ArrayList<>();
                // Takes circles 0, 2, 4 and so on, one per bubble, because the frame draws two
                // circles for each bubble.
                for (int i = 0; i < circles.size(); i += 2) {
                    shown.add(circles.get(i));
                }
                float radius = shown.isEmpty() ? -1 : shown.get(shown.size() - 1)[2];
                // The round is shown once the count matches and the last bubble's radius has not
                // changed between two frames.
                if (shown.size() == bubbles && radius == lastRadius) {
                    break;
                }
                lastRadius = radius;
            }
            assertEquals(bubbles, shown.size());
            // In the 3-bubble round the second bubble is tapped first: the error sound plays and
            // the round ends, so the loop goes on to 4 bubbles.
            if (bubbles == 3) {
                tap(shown.get(1)[0], shown.get(1)[1]);
                assertTrue(played(view.soundPlayer, R.raw.error));
                continue;
            }
            for (float[] bubble : shown) {
                tap(bubble[0], bubble[1]);
            }
        }
        assertTrue(view.circlesGame.gameOver);
        // One failed round out of three gives 75.06.
        assertLevelEnd("memory0", 75.06);
    }

    @Test
    public void reactionEndsAfterTwentyHitsAndCostsPointsForSlowOnes() throws InterruptedException {
        open("reaction");
        startFirstLevel();
        float[] bubble = frame().circles.get(0);
        // Waiting 1300 ms before the first hit costs 5 points, leaving 95.0.
        Thread.sleep(1300);
        tap(bubble[0], bubble[1]);
        assertEquals(95.0, view.currentScore, 0);
        assertFalse(GameView.bombPending);
        assertFalse(played(view.soundPlayer, R.raw.bomb));
        for (int hit = 1; hit < 20; hit++) {
            bubble = frame().circles.get(0);
            tap(bubble[0], bubble[1]);
            // The second hit plays the bomb sound and draws more than 60 particle circles.
            if (hit == 1) {
                assertTrue(played(view.soundPlayer, R.raw.bomb));
                assertTrue("the bomb's particles", frame().circles.size() > 60);
            }
        }
        assertTrue(view.reactionGame.finished);
        // The 19 quick hits after the first cost nothing, so the level ends at 95.0.
        assertLevelEnd("reaction0", 95.0);
    }

    @Test
    public void numbersMemoryAfterNextGameIsPlayedInAscendingOrderAndKeepsItsOtherScores() throws InterruptedException {
        settings.edit().putFloat("memoryNum2", 55.5f).commit();
        open("reaction");
        // From the reaction test's finish popup, "next game" leads to the numbers memory test.
        showPopup().getContentView().findViewById(R.id.nextGameBtn).performClick();
        playMemoryLevel("memoryNum0");
        // Finishing level 1 leaves the saved score of level 3 unchanged.
        assertEquals(55.5, settings.getFloat("memoryNum2", -1), 0);
    }

    @Test
    public void alphabetsMemoryIsPlayedInAlphabeticalOrder() throws InterruptedException {
        open("alphabetsMemoryGame");
        playMemoryLevel("alphabetsMemoryGame0");
    }

    @Test
    public void accuracyEndsAfterTwentyCentredHitsAndATargetAfterPlayAgainIsTheShapeDrawn()
            throws InterruptedException {
        open("accuracy");
        startFirstLevel();
        for (int hit = 0; hit < 20; hit++) {
            Frame frame = frame();
            // Each target is drawn as a bitmap shape or as a circle; the tap goes to whichever one
            // the frame holds.
            PointF target = frame.bitmaps.isEmpty()
                    ? new PointF(frame.circles.get(0)[0], frame.circles.get(0)[1]) : frame.bitmaps.get(0);
            tap(target.x, target.y);
        }
        assertTrue(view.accuracyGame.finished);
        assertLevelEnd("accuracy0", 100.0);

        // Forces any two-way random choice to its second option and leaves other picks random.
        view.accuracyGame.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound == 2 ? 1 : super.nextInt(bound);
            }
        };
        latestPopup().getContentView()
                .findViewById(R.id.playAgainBtn).performClick();
        tap(1, 1);
        Frame rectangle = frame();
        assertEquals(1, rectangle.bitmaps.size());
        for (float[] circle : rectangle.circles) {
            // Any circle with a radius above 5 would be a circle target, so only particles may
            // remain and the target is the bitmap.
            assertTrue("only the bomb's particles", circle[2] <= 5);
        }
        tap(rectangle.bitmaps.get(0).x, rectangle.bitmaps.get(0).y);
        // Hitting the target shows the first entry of speed_levels.
        assertTrue(frame().texts.contains(view.getResources().getStringArray(R.array.speed_levels)[0]));
    }

    @Test
    public void finishPopupButtons() throws InterruptedException {
        open("alphabetsMemoryGame");
        frame();
        tapNode(5);
        // The score is set directly instead of playing level 6 (index 5).
        view.currentScore = 42.5;
        PopupWindow popup = showPopup();
        popup.getContentView().findViewById(R.id.popupShareBtn).performClick();
        // The share button starts a chooser whose wrapped send intent carries the score text.
        Intent send = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I scored 42.5% in the alphabets memory test of Brainy Trainee!",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Index 5 is the last level: a toast is shown and the popup stays open.
        popup.getContentView().findViewById(R.id.nextLevelBtn).performClick();
        assertEquals(text(R.string.lastLevel), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        // Play again closes the popup, keeps the level, resets the score and starts the countdown.
        popup.getContentView().findViewById(R.id.playAgainBtn).performClick();
        assertFalse(popup.isShowing());
        assertTrue(view.countdownMode);
        assertEquals(5, view.currentLevel);
        assertEquals(0.0, view.currentScore, 0);

        view.currentScore = 42.5;
        popup = showPopup();
        // After the alphabets test, "next game" switches to perception and returns to level select
        // with input on and the score reset.
        popup.getContentView().findViewById(R.id.nextGameBtn).performClick();
        assertEquals("perception", view.gameKey);
        assertTrue(view.levelSelectMode);
        assertTrue(view.inputEnabled);
        assertEquals(0.0, view.currentScore, 0);
        tapNode(2);
        view.currentScore = 42.5;
        popup = showPopup();
        // Next level goes from index 2 to 3 and starts its countdown.
        popup.getContentView().findViewById(R.id.nextLevelBtn).performClick();
        assertEquals(3, view.currentLevel);
        assertTrue(view.countdownMode);
        tap(1, 1);
        assertTrue(frame().texts.contains("0.0%"));

        popup = showPopup();
        popup.getContentView().findViewById(R.id.homeScreenBtn).performClick();
        // The home button finishes the game activity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void soundPlayerPlaysEachSoundByName() {
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
        player.load();
        String[] names = {"peep1", "circleShown_p", "error", "correctAnswer", "correctCircle", "airBubble",
                "bubblePop", "countdown", "shapeAppearance", "btnSelect", "levelSelect", "startTouch", "bomb", "bounce"};
        int[] sounds = {R.raw.peep1, R.raw.circle_shown_p, R.raw.error, R.raw.correct_answer, R.raw.correct_circle,
                R.raw.air_bubble, R.raw.bubble_pop, R.raw.countdown, R.raw.shape_appearance, R.raw.btn_select,
                R.raw.level_select, R.raw.start_touch, R.raw.bomb, R.raw.bounce};
        // Each sound must be unplayed before its own play call, so no name plays another name's
        // resource.
        for (int i = 0; i < names.length; i++) {
            assertFalse(played(player, sounds[i]));
            player.play(names[i], 1, 1, 1);
            assertTrue(names[i], played(player, sounds[i]));
        }
    }
}
