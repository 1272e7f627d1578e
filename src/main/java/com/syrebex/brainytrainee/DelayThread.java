/*
 * Waits 700 ms on a background thread, then hands the finish-popup task to the game view's UI
 * handler and marks the popup as shown.
 */
package com.syrebex.brainytrainee;

final class DelayThread extends Thread {

    final GameView outer;

    DelayThread(GameView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        try {
            sleep(700);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            outer.uiHandler.post(outer.finishPopupTask);
            outer.popupShown = true;
        }
    }

}
