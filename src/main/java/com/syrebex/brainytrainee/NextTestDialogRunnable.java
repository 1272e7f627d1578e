/*
 * Shows a dialog asking whether to start the next test, with the game view's lastMessage as its
 * text. Its yes and no buttons are wired to PositiveClickListener and NegativeClickListener.
 */
package com.syrebex.brainytrainee;

import android.app.AlertDialog;

final class NextTestDialogRunnable implements Runnable {

    final GameView outer;

    NextTestDialogRunnable(GameView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // With setCancelable(false), the back key or an outside tap cannot dismiss the dialog, so
        // one of the two buttons always decides.
        new AlertDialog.Builder(outer.context).setCancelable(false)
                .setTitle(R.string.nextTest).setMessage(outer.lastMessage)
                .setPositiveButton(android.R.string.yes, new PositiveClickListener(this))
                .setNegativeButton(android.R.string.no, new NegativeClickListener(this))
                .setIcon(R.drawable.ic_launcher).show();
    }

}
