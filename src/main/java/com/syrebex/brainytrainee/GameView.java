/*
 * Hosts six training games on one SurfaceView and moves the player through three modes per level:
 * level select, a countdown with instructions, then play of whichever game gameKey names. onDraw
 * paints the current mode. onTouchEvent picks a level, skips the countdown, or forwards taps to
 * the active game and copies its score into currentScore. When a game reports that it is done, the
 * level's score is written to SharedPreferences under a per-game key prefix, input is turned off
 * and a DelayThread is started. The finish popup's listeners reset the games and set
 * levelSelectMode, countdownMode, popupShown and inputEnabled to choose the next mode.
 */
package com.syrebex.brainytrainee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrebex.brainytrainee.effects.BombEffect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Built only through the four-argument constructor, which takes the starting game key plus the
 * language and theme ids.
 */
@SuppressLint("ViewConstructor")
public final class GameView extends SurfaceView {
    /**
     * Order matters: gameIndex indexes this array, NextGameListener steps through it, onDraw uses
     * a key's position here to pick its title, and the instruction entries follow the same order.
     */
    static String[] gameKeys = new String[]{"perception", "circlesMemoryGame", "reaction", "numbersMemoryGame", "accuracy", "alphabetsMemoryGame"};
    /**
     * Levels per game; it sizes the score arrays, bounds the save loop and sets the last
     * zero-based level (5) at which NextLevelListener stops.
     */
    static int levelCount = 6;
    /**
     * These two score arrays are static, so their contents outlive a GameView and are shared by
     * every instance; the other four belong to each instance.
     */
    static double[] perceptionScores = new double[levelCount];
    static double[] alphabetScores = new double[levelCount];
    /**
     * Half the side of each square level button, in pixels, computed once when the class loads,
     * from the system display density.
     */
    static float nodeRadius = dpToPixels(30);
    /**
     * Set from outside this view; the next tap during play consumes it to start a BombEffect at
     * the tap point.
     */
    public static boolean bombPending = false;
    /**
     * Painted over the whole canvas only while backgroundBitmap is non-null.
     */
    Paint backgroundPaint;
    boolean running;
    private BombEffect effect;
    /**
     * While true, onDraw paints the background and nothing else.
     */
    boolean popupShown;
    int width,height;
    Paint skipPaint, textPaint, linePaint, labelPaint;
    /**
     * Size of one cell of a 9 by 9 grid, set by onSizeChanged.
     */
    float cellWidth, cellHeight;
    private double[] circleScores = new double[levelCount];
    private double[] reactionScores = new double[levelCount];
    private double[] numberScores = new double[levelCount];
    private double[] accuracyScores = new double[levelCount];
    /**
     * Time of the last accepted ACTION_DOWN; taps that come within 100 ms of it are ignored.
     */
    long lastTouchTime = 0;
    /**
     * Index into R.array.countdownTexts, counted down from 3 to 0; reaching -1 ends the countdown
     * and puts it back to 3.
     */
    private int countdownIndex = 3;
    /**
     * Grows by 5 px per frame while countdownAlpha falls by 5, so each countdown entry lasts 51
     * frames plus one frame to switch.
     */
    private float countdownTextSize = 0;
    private int countdownAlpha = 255;
    /**
     * Zero-based and shown as currentLevel + 1; it is -1 after a level-select tap that hits no
     * node.
     */
    int currentLevel = 0;
    double currentScore = 0;
    String lastMessage = "";
    int gameIndex = 0;
    /**
     * levelSelectMode takes precedence over countdownMode in both onDraw and onTouchEvent; both
     * false means the game is being played.
     */
    boolean levelSelectMode = true;
    boolean countdownMode = true;
    /**
     * Centres of the level buttons, filled elsewhere; list order is level order.
     */
    List<PointF> levelNodes = new ArrayList<>();
    /**
     * Set when the countdown moves to its next entry, so the following frame plays the countdown
     * sound once.
     */
    private boolean countdownTick = false;
    Bitmap backgroundBitmap = null;
    /**
     * Cleared when a level ends; the popup listeners set it again.
     */
    boolean inputEnabled = true;
    Handler uiHandler = new Handler();
    Runnable finishPopupTask = new FinishPopup(this);
    Handler delayHandler = new Handler();
    Runnable nextTestDialogTask = new NextTestDialogRunnable(this);
    Context context;
    /**
     * initialGameKey keeps the starting key, because NextGameListener overwrites gameKey.
     */
    String languageId, themeId, gameKey, initialGameKey;
    SharedPreferences prefs;
    SurfaceHolder surfaceHolder;
    GameThread gameThread;
    SoundPlayer soundPlayer;
    GridGame perceptionGame;
    CirclesMemoryGame circlesGame;
    NumberBubbleGame numbersGame;
    ReactionBubble reactionGame;
    ReactionTarget accuracyGame;
    MemoryGameView alphabetsGame;


    /**
     * The sound player is built before the games because they all share it. Saved scores are
     * loaded for the starting gameKey; NextGameListener loads them for the next one.
     */
    public GameView(Context context, String gameKey, String languageId, String themeId) {
        super(context);
        this.context = context;
        this.languageId = languageId;
        this.themeId = themeId;
        this.gameKey = gameKey;
        initialGameKey = this.gameKey;
        soundPlayer = new SoundPlayer(context);

        perceptionGame = new GridGame(context, soundPlayer);
        circlesGame = new CirclesMemoryGame(context, soundPlayer);
        numbersGame = new NumberBubbleGame(context, soundPlayer);
        reactionGame = new ReactionBubble(context, soundPlayer);
        accuracyGame = new ReactionTarget(context, soundPlayer);
        alphabetsGame = new MemoryGameView(context,soundPlayer);


        soundPlayer.load();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Needs prefs, so it must follow the line above.
        loadScores();
        // A new game screen draws nothing until its own surface is set up.
        GameThread.setReady(false);
        surfaceHolder = this.getHolder();
        // A first thread object exists before the surface is ready; startThread and stopThread
        // replace it.
        gameThread = new GameThread(this, surfaceHolder);
        // Puts the surface above the window and gives it an alpha channel, so areas left unpainted
        // while backgroundBitmap is null show what lies beneath.
        setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        skipPaint = new Paint();
        skipPaint.setColor(Color.BLUE);
        skipPaint.setTextSize(getResources().getDimension(R.dimen.reactionTextSize));
        skipPaint.setTextAlign(Paint.Align.RIGHT);
        // One typeface from the assets is shared by the skip prompt and the labels.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "comic.TTF");
        skipPaint.setTypeface(face);
        textPaint = new Paint();
        linePaint = new Paint();
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setShadowLayer(5, 0, 0, Color.rgb(30, 144, 255));
        labelPaint = new Paint();
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(face);
        // Registered after every field the view draws with has been set.
        surfaceHolder.addCallback(new SurfaceCallback(this));
    }

    /**
     * Loads the saved scores of the current gameKey. A level with no saved score reads as 0.
     */
    void loadScores() {
        int i = 0;
        while (i < levelCount) {
            // Key prefixes differ from gameKey for two games: circles use memory and numbers use
            // memoryNum, matching the writes in onTouchEvent. An unknown gameKey loads nothing,
            // and each stored float is widened to a double.
            if (this.gameKey.equals("perception")) {
                perceptionScores[i] = prefs.getFloat("perception" + i, 0);
            } else if (this.gameKey.equals("circlesMemoryGame")) {
                circleScores[i] = prefs.getFloat("memory" + i, 0);
            } else if (this.gameKey.equals("reaction")) {
                reactionScores[i] = prefs.getFloat("reaction" + i, 0);
            } else if (this.gameKey.equals("numbersMemoryGame")) {
                numberScores[i] = prefs.getFloat("memoryNum" + i, 0);
            } else if (this.gameKey.equals("accuracy")) {
                accuracyScores[i] = prefs.getFloat("accuracy" + i, 0);
            }
            else if (this.gameKey.equals("alphabetsMemoryGame")) {
                alphabetScores[i] = prefs.getFloat("alphabetsMemoryGame" + i, 0);
            }
            i++;
        }
    }

    /**
     * Centres text horizontally on x and vertically on y / 2. Ascent is negative, so subtracting
     * half of descent + ascent lowers the baseline by half the glyph height. y is an int, so y / 2
     * drops any remainder: for the score strip, 25 dp at density 2 is 50, and the text centres on
     * 25 px.
     */
    private void drawCenteredText(Canvas canvas, String text, float size, int alpha, float x, int y) {
        textPaint.setColor(Color.BLUE);
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(alpha);
        canvas.drawText(text, x, (y / 2) - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
    }

    /**
     * Uses the system density rather than this view's resources, and truncates: 30 dp at density
     * 2.625 gives 78.75, which is returned as 78.
     */
    static int dpToPixels(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Passes the zero-based currentLevel to the game that gameKey names, and the reaction game
     * takes it as a speed level; an unknown key changes nothing, so callers set currentLevel
     * first.
     */
    void setupLevel() {
        if (gameKey.equals("perception")) {
            perceptionGame.setLevel(currentLevel);
        } else if (gameKey.equals("reaction")) {
            reactionGame.setSpeedLevel(currentLevel);
        } else if (gameKey.equals("accuracy")) {
            accuracyGame.setLevel(currentLevel);
        } else if (gameKey.equals("circlesMemoryGame")) {
            circlesGame.setLevel(currentLevel);
        } else if (gameKey.equals("numbersMemoryGame")) {
            numbersGame.setLevel(currentLevel);
        }
        else if (gameKey.equals("alphabetsMemoryGame")) {
            alphabetsGame.setLevel(currentLevel);
        }
    }

    /**
     * Clears the shared running flag and waits for the thread to end, then leaves a new, unstarted
     * thread in place. If the wait is interrupted, the trace is printed and the replacement is
     * made anyway.
     */
    void stopThread() {
        GameThread.setRunning(false);
        try {
            gameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        gameThread = new GameThread(this, surfaceHolder);
    }

    /**
     * A Java Thread can be started only once, so each start builds a new GameThread, and the
     * static running flag is set before start() is called.
     */
    void startThread() {
        running = true;
        gameThread = new GameThread(this, surfaceHolder);
        GameThread.setRunning(true);
        gameThread.start();
    }

    /**
     * Draws by mode, in order of precedence: only the background while popupShown is set, then
     * level select, then the countdown, else the active game with its effect and score strip. The
     * first two modes return early, so the strip shows only during play.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        // clear screen
        if (backgroundBitmap != null) canvas.drawPaint(backgroundPaint);
        if (!popupShown) {
            int i;
            if (levelSelectMode) {
                linePaint.setColor(Color.RED);
                // Joins nodes 0 and 1, 2 and 3, 4 and 5, then 0 and 4, 1 and 5 in the next loop,
                // so levelNodes needs at least six points.
                for (i = 0; i < 5; i += 2) {
                    canvas.drawLine(levelNodes.get(i).x, levelNodes.get(i).y, levelNodes.get(i + 1).x, levelNodes.get(i + 1).y, linePaint);
                }
                for (i = 0; i < 2; i++) {
                    canvas.drawLine(levelNodes.get(i).x, levelNodes.get(i).y, levelNodes.get(i + 4).x, levelNodes.get(i + 4).y, linePaint);
                }
                // The title is looked up by the key's position in gameKeys, so R.array.tests must
                // list titles in that order; the baseline sits 20 px down plus the full text
                // height.
                String[] gameNames = getResources().getStringArray(R.array.tests);
                int labelSize = context.getResources().getDimensionPixelSize(R.dimen.reactionTextSize);
                labelPaint.setTextSize(labelSize);
                canvas.drawText(gameNames[Arrays.asList(gameKeys).indexOf(gameKey)], width / 2, 20 - (labelPaint.descent() + labelPaint.ascent()), labelPaint);
                labelPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                for (i = 0; i < levelNodes.size(); i++) {
                    linePaint.setColor(Color.rgb(255, 228, 181));
                    canvas.drawRect(levelNodes.get(i).x - nodeRadius, levelNodes.get(i).y - nodeRadius, levelNodes.get(i).x + nodeRadius, levelNodes.get(i).y + nodeRadius, linePaint);
                    labelPaint.setColor(Color.BLUE);
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    int levelsTextSize = context.getResources().getDimensionPixelSize(R.dimen.levelsTextSize);
                    labelPaint.setTextSize(levelsTextSize);
                    // Half of descent + ascent is negative, so subtracting fontHeight centres the
                    // digit on a point 5 px above the node centre.
                    float fontHeight = 5.0f + ((labelPaint.descent() + labelPaint.ascent()) / 2.0f);
                    canvas.drawText("" + (i + 1), levelNodes.get(i).x, levelNodes.get(i).y - fontHeight, labelPaint);
                    int levelsScoreTextSize = context.getResources().getDimensionPixelSize(R.dimen.levelScoresTextSize);
                    labelPaint.setTextSize(levelsScoreTextSize);
                    labelPaint.setColor(Color.DKGRAY);
                    // Scores are read straight from prefs on every frame, not from the arrays,
                    // using the same key prefixes as loadScores, and drawn 3 px above the node's
                    // bottom edge.
                    if (gameKey.equals("perception")) {
                        canvas.drawText(prefs.getFloat("perception" + i, 0) + "%", levelNodes.get(i).x, (levelNodes.get(i).y + nodeRadius) - 3, labelPaint);
                    } else if (gameKey.equals("circlesMemoryGame")) {
                        canvas.drawText(prefs.getFloat("memory" + i, 0) + "%", levelNodes.get(i).x, (levelNodes.get(i).y + nodeRadius) - 3, labelPaint);
                    } else if (gameKey.equals("reaction")) {
                        canvas.drawText(prefs.getFloat("reaction" + i, 0) + "%", levelNodes.get(i).x, (levelNodes.get(i).y + nodeRadius) - 3, labelPaint);
                    } else if (gameKey.equals("numbersMemoryGame")) {
                        canvas.drawText(prefs.getFloat("memoryNum" + i, 0) + "%", levelNodes.get(i).x, (levelNodes.get(i).y + nodeRadius) - 3, labelPaint);
                    } else if (gameKey.equals("accuracy")) {
                        canvas.drawText(prefs.getFloat("accuracy" + i, 0) + "%", levelNodes.get(i).x, (levelNodes.get(i).y + nodeRadius) - 3, labelPaint);
                    }
                    else if (gameKey.equals("alphabetsMemoryGame")) {
                        canvas.drawText(prefs.getFloat("alphabetsMemoryGame" + i, 0) + "%", levelNodes.get(i).x, (levelNodes.get(i).y + nodeRadius) - 3, labelPaint);
                    }
                }
                return;
            }
            if (countdownMode) {
                // Entry countdownIndex is read before the index changes, so R.array.countdownTexts
                // needs at least four entries, indexes 0 to 3.
                drawCenteredText(canvas, getResources().getStringArray(R.array.countdownTexts)[countdownIndex], countdownTextSize, countdownAlpha, width / 2, height);
                // Plays once per change of entry; the last argument is 1.0 for entry 0 and 0.9 for
                // the others.
                if (countdownTick) {
                    if (countdownIndex == 0) {
                        soundPlayer.play("countdown", 1.0f, 1.0f, 1.0f);
                    } else {
                        soundPlayer.play("countdown", 1.0f, 1.0f, 0.9f);
                    }
                    countdownTick = false;
                }
                // Worked trace: from alpha 255 and size 0, 255 / 5 = 51 frames reach alpha 0 and
                // size 255 px, and the next frame steps down one entry and restarts at size 0,
                // alpha 255. After entry 0 the index falls to -1, which ends the countdown.
                if (countdownAlpha > 0) {
                    countdownTextSize += 5.0f;
                    countdownAlpha -= 5;
                } else {
                    countdownTick = true;
                    countdownIndex--;
                    countdownTextSize = 0.0f;
                    countdownAlpha = 255;
                }
                if (countdownIndex < 0) {
                    countdownMode = false;
                    countdownIndex = 3;
                }
                // The instructions are built as a TextView inside a LinearLayout that is measured,
                // laid out and drawn by hand on each frame, because it belongs to no window; it
                // fills the top third of the screen. A gameKey of allTests shares entry 0 with
                // perception.
                String[] tipsArray = getResources().getStringArray(R.array.testInstructions);
                TextView tipsView = new TextView(context);
                tipsView.setMaxLines(4);
                tipsView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                tipsView.setGravity(Gravity.CENTER_HORIZONTAL);
                tipsView.setTextColor(Color.BLACK);
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.scoreTextSize));
                if (gameKey.equals("perception") || gameKey.equals("allTests")) {
                    tipsView.setText(tipsArray[0]);
                } else if (gameKey.equals("circlesMemoryGame")) {
                    tipsView.setText(tipsArray[1]);
                } else if (gameKey.equals("reaction")) {
                    tipsView.setText(tipsArray[2]);
                } else if (gameKey.equals("numbersMemoryGame")) {
                    tipsView.setText(tipsArray[3]);
                } else if (gameKey.equals("accuracy")) {
                    tipsView.setText(tipsArray[4]);
                }
                else if (gameKey.equals("alphabetsMemoryGame")) {
                    tipsView.setText(tipsArray[5]);
                }
                LinearLayout layoutInner = new LinearLayout(context);
                layoutInner.addView(tipsView);
                layoutInner.measure(canvas.getWidth(), canvas.getHeight());
                layoutInner.setGravity(Gravity.CENTER);
                layoutInner.layout(0, 0, width, height / 3);
                layoutInner.draw(canvas);
                // Right-aligned 20 px from the right edge and 30 px above the bottom; a tap
                // anywhere during the countdown skips it.
                canvas.drawText(getResources().getString(R.string.skipPrompt), width - 20, height - 30, skipPaint);
                return;
            }
            if (gameKey.equals("perception")) {
                perceptionGame.draw(canvas);
            } else if (gameKey.equals("circlesMemoryGame")) {
                circlesGame.draw(canvas);
            } else if (gameKey.equals("reaction")) {
                reactionGame.draw(canvas);
            } else if (gameKey.equals("numbersMemoryGame")) {
                numbersGame.draw(canvas);
            } else if (gameKey.equals("accuracy")) {
                accuracyGame.draw(canvas);
            } else if (gameKey.equals("alphabetsMemoryGame")) {
                alphabetsGame.draw(canvas);
            }
            // The effect advances only while it is active, but it is drawn for as long as the
            // field is non-null; the surface frame gives it the bounds to move within.
            if (effect != null && effect.isActive()) {
                Rect frame = getHolder().getSurfaceFrame();
                effect.update(frame);
            }
            if (effect != null) {
                effect.draw(canvas);
            }
            Paint scorePaint = new Paint();
            scorePaint.setColor(Color.WHITE);
            scorePaint.setAlpha(150);
            scorePaint.setShadowLayer(2, 0, 0, Color.BLACK);
            // Two translucent white boxes in a 25 dp strip at the top, each 100 dp wide and
            // starting 20 dp from the centre line; the score text is centred 70 dp right of centre
            // and the level label 70 dp left of it.
            canvas.drawRect(width / 2 + dpToPixels(20), 0, width / 2 + dpToPixels(120), dpToPixels(25), scorePaint);
            canvas.drawRect(width / 2 - dpToPixels(20), 0, width / 2 - dpToPixels(120), dpToPixels(25), scorePaint);
            int scoreTextSize = context.getResources().getDimensionPixelSize(R.dimen.scoreTextSize);
            drawCenteredText(canvas, currentScore + "%", scoreTextSize, 255, width / 2 + dpToPixels(70), dpToPixels(25));
            drawCenteredText(canvas, getResources().getString(R.string.level) + " " + (currentLevel + 1), scoreTextSize, 255, width / 2 - dpToPixels(70), dpToPixels(25));
        }
    }


    /**
     * Keeps the size for drawing and splits it into a 9 by 9 grid after taking 27 dp off the
     * height. For example, 1080 by 1920 px at density 3 gives cellWidth 120 and cellHeight (1920 -
     * 81) / 9 = 204.33.
     */
    @Override
    protected final void onSizeChanged(int width, int height, int oldw, int oldh) {
        this.width = width;
        this.height = height;

        cellWidth = this.width / 9.0f;
        cellHeight = (this.height - dpToPixels(27)) / 9.0f;
        super.onSizeChanged(width, height, oldw, oldh);

    }


    /**
     * Acts only on ACTION_DOWN, and only while input is enabled and more than 100 ms have passed
     * since the last accepted tap. Every path returns true, so the view keeps receiving the rest
     * of each gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int index = 0;
        if (System.currentTimeMillis() - lastTouchTime > 100 && inputEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = System.currentTimeMillis();
                    float x = event.getX();
                    float y = event.getY();
                    if (levelSelectMode) {
                        index = 0;
                        while (index < levelNodes.size()) {
                            // An inclusive square hit test around each node; where nodes overlap,
                            // the first match in list order wins.
                            if (x >= (levelNodes.get(index).x - nodeRadius) && x <= (levelNodes.get(index).x + nodeRadius) && y >= (levelNodes.get(index).y - nodeRadius) && y <= (levelNodes.get(index).y + nodeRadius)) {
                                break;
                            }
                            index++;
                        }
                        // no level node was hit
                        if (index >= levelNodes.size()) {
                            index = -1;
                        }
                        // On a miss currentLevel becomes -1 and the view stays in level select; a
                        // hit plays a sound, moves to the countdown and sets up the chosen level.
                        currentLevel = index;
                        if (currentLevel != -1) {
                            soundPlayer.play("levelSelect", 0.5f, 0.5f, 1.0f);
                            levelSelectMode = false;
                            countdownMode = true;
                            setupLevel();
                            return true;
                        }
                        return true;
                    } else if (countdownMode) {
                        countdownMode = false;
                        countdownIndex = 3;
                        return true;
                    } else {
                        // Forwards the tap to the active game and copies its score, so
                        // currentScore follows the game after every tap.
                        if (gameKey.equals("perception")) {
                            perceptionGame.onTouch(x, y);
                            currentScore = perceptionGame.score;
                        } else if (gameKey.equals("circlesMemoryGame")) {
                            circlesGame.onTouch(x, y);
                            currentScore = circlesGame.score;
                        } else if (gameKey.equals("reaction")) {
                            reactionGame.onTap(x, y);
                            currentScore = reactionGame.score;
                        } else if (gameKey.equals("numbersMemoryGame")) {
                            numbersGame.onTouch(x, y);
                            currentScore = numbersGame.score;
                        } else if (gameKey.equals("accuracy")) {
                            accuracyGame.onTouch(x, y);
                            currentScore = accuracyGame.score;
                        }
                        else if (gameKey.equals("alphabetsMemoryGame")){
                            alphabetsGame.onTouch(x,y);
                            currentScore = alphabetsGame.score;
                        }
                        // Reads the end flag of all six games, not only the active one; the popup
                        // listeners reset all six before play resumes.
                        if (perceptionGame.finished || reactionGame.finished || circlesGame.gameOver || numbersGame.finished || accuracyGame.finished||alphabetsGame.gameOver) {
                            // The latest score replaces the level's stored value, whether it is
                            // higher or lower.
                            if (gameKey.equals("perception")) {
                                perceptionScores[currentLevel] = currentScore;
                            } else if (gameKey.equals("circlesMemoryGame")) {
                                circleScores[currentLevel] = currentScore;
                            } else if (gameKey.equals("reaction")) {
                                reactionScores[currentLevel] = currentScore;
                            } else if (gameKey.equals("numbersMemoryGame")) {
                                numberScores[currentLevel] = currentScore;
                            } else if (gameKey.equals("accuracy")) {
                                accuracyScores[currentLevel] = currentScore;
                            }
                            else if (gameKey.equals("alphabetsMemoryGame")) {
                                alphabetScores[currentLevel] = currentScore;
                            }
                            // index is still 0 here, because only level select moves it, so all
                            // six levels of the current game are written; commit() writes
                            // synchronously before returning.
                            SharedPreferences.Editor editor = prefs.edit();
                            while (index < levelCount) {
                                if (gameKey.equals("perception")) {
                                    editor.putFloat("perception" + index, (float) perceptionScores[index]);
                                } else if (gameKey.equals("circlesMemoryGame")) {
                                    editor.putFloat("memory" + index, (float) circleScores[index]);
                                } else if (gameKey.equals("reaction")) {
                                    editor.putFloat("reaction" + index, (float) reactionScores[index]);
                                } else if (gameKey.equals("numbersMemoryGame")) {
                                    editor.putFloat("memoryNum" + index, (float) numberScores[index]);
                                } else if (gameKey.equals("accuracy")) {
                                    editor.putFloat("accuracy" + index, (float) accuracyScores[index]);
                                }
                                else if (gameKey.equals("alphabetsMemoryGame")) {
                                    editor.putFloat("alphabetsMemoryGame" + index, (float) alphabetScores[index]);
                                }
                                index++;
                            }
                            editor.commit();
                            // Further taps are ignored until a popup listener turns input back on.
                            inputEnabled = false;
                            new DelayThread(this).start();
                        }
                        // A pending bomb is placed at this tap after the game has handled it, and
                        // the flag is cleared so each request fires once.
                        if (bombPending) {
                            effect = new BombEffect((int) event.getX(), (int) event.getY());
                            soundPlayer.play("bomb", 1.0f, 1.0f, 1.0f);
                            bombPending = false;
                        }
                        return true;
                    }
                default:
                    break;
            }
        }
        return true;
    }

}
