/*
 * Starts the game activity through the custom GAMEACTIVITY intent action, passing the selected
 * test, language and theme from Main as extras.
 */
package com.syrebex.brainytrainee;

import android.content.Intent;

final class StartGameRunnable implements Runnable {

    final Main outer;

    StartGameRunnable(Main outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Intent gameIntent = new Intent("com.syrebex.brainytrainee.GAMEACTIVITY");
        // The receiving activity must read these values back under the same keys: testType,
        // langIndex and themeIndex.
        gameIntent.putExtra("testType", outer.selectedTest);
        gameIntent.putExtra("langIndex", outer.languageId);
        gameIntent.putExtra("themeIndex", outer.themeId);

        outer.startActivity(gameIntent);
    }
}
