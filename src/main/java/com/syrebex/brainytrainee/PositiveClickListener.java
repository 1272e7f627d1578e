/*
 * Handles the 'yes' answer by choosing the game at gameIndex as the next initial game and
 * switching the game view into countdown and level-select modes.
 */
package com.syrebex.brainytrainee;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    final NextTestDialogRunnable outer;

    PositiveClickListener(NextTestDialogRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // gameIndex must be a valid index into GameView.gameKeys, or this line throws
        // ArrayIndexOutOfBoundsException.
        outer.outer.initialGameKey = GameView.gameKeys[outer.outer.gameIndex];
        outer.outer.countdownMode = true;
        outer.outer.levelSelectMode = true;
    }
}
