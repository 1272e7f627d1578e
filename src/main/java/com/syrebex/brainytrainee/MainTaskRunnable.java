package com.syrebex.brainytrainee;

/**
 * Each run clears main.backPressed, so a single back press again only shows the toast.
 */
final class MainTaskRunnable implements Runnable{
    final Main main;

    MainTaskRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        main.backPressed = false;
    }
}
