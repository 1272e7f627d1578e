/*
 * Waits 1.5 seconds on its own thread, then adds one bubble and starts the game's next round, even
 * if the sleep is interrupted.
 */
package com.syrebex.brainytrainee;

final class RoundTimerThread extends Thread {
    final NumberBubbleGame game;

    RoundTimerThread(NumberBubbleGame game) {
        this.game = game;
    }

    @Override
    public final void run() {
        try {
            sleep(1500L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } finally {
            game.bubbleCount = game.bubbleCount + 1;
            game.startRound();
        }
    }
}
