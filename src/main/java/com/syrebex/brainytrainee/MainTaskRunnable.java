package com.syrebex.brainytrainee;

/**
 * Each run calls main.hideAds() and holds no other state.
 */
final class MainTaskRunnable implements Runnable{
    final Main main;

    MainTaskRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        main.hideAds();
    }
}
