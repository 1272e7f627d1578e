package com.syrebex.brainytrainee;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * <h1>Game Thread</h1>
 * This program implements a thread necessary for the Brainy Trainee application.
 * The program initializes a thread that implements the game loop or tick in every program session.
 */
public final class GameThread extends Thread implements Runnable
{
    private GameView gameView;
    /**
     * This is static, so setRunning stops every GameThread at once. The constructor clears it, so
     * setRunning(true) must follow construction and come before start. Volatile, since it is set
     * on the UI thread and read by the loop.
     */
    private static volatile boolean running;
    /**
     * Set once the level nodes and every game are set up for the surface, and cleared by each new
     * GameView; until then the loop draws nothing. Volatile, since it is set on the UI thread and
     * read by the loop.
     */
    private static volatile boolean ready;
    public Canvas canvas = null;

    SurfaceHolder surfaceHolder;
    static Thread thread = null;


    /**
     * This is the constructor of the thread.
     * It sets the running state of the thread into false.
     * The running state will be overwritten to true if it is time to execute the main thread.
     *
     * @param gamePanel         takes a gamePanel object as the event listener in the thread
     * @param surfaceHolder     takes surface holder and locks the canvas
     */
    public GameThread(GameView gamePanel, SurfaceHolder surfaceHolder)
    {
        this.gameView = gamePanel;
        this.surfaceHolder = surfaceHolder;

        running = false;
    }


    /**
     * Sets running state
     *
     * @param isRunning a boolean value that contains the running state of the thread
     */
    public static void setRunning(boolean isRunning)
    {
        running = isRunning;
    }


    /**
     * Sets ready state
     *
     * @param isReady true once the nodes and games exist, so frames may be drawn
     */
    public static void setReady(boolean isReady)
    {
        ready = isReady;
    }


    /**
     * This is the main run or loop that contains the components needed to update and draw the game
     * with a frame time of about 40 ms.
     * The thread aims to avoid overworking.
     */
    @Override
    public final void run()
    {
        long startTime;

        while (running)
        {
            startTime = System.currentTimeMillis();

            // While not ready or the surface is invalid, the loop spins without drawing or sleeping.
            if (ready && surfaceHolder.getSurface().isValid())
            {
                try
                {
                    // lockCanvas can return null, and the finally block posts only a canvas it
                    // actually got.
                    this.canvas = surfaceHolder.lockCanvas();

                    //Draw objects
                    gameView.onDraw(canvas);
                }
                catch (Exception exc) {exc.printStackTrace();}
               finally { if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas); }

                try
                {
                    // The loop aims at 40 ms per frame, so a 15 ms draw sleeps 25 ms. A remainder
                    // of exactly zero sleeps 10 ms, and a negative one does not sleep at all.
                    long endTime = 40L - (System.currentTimeMillis() - startTime);

                    if(endTime > 0)
                        Thread.sleep(endTime);
                    else if(endTime == 0)
                        Thread.sleep(10);
                }
                catch(Exception exc) {}
            }
        }
    }
}
