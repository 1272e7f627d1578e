/*
 * Handles the 'no' answer of the next-test dialog by finishing the activity that hosts the game
 * view.
 */
package com.syrebex.brainytrainee;

import android.app.Activity;
import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    final NextTestDialogRunnable outer;

    NegativeClickListener(NextTestDialogRunnable outer) {
        this.outer = outer;
    }

    /**
     * The cast assumes the game view's context is an Activity; any other context throws
     * ClassCastException.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((Activity) outer.outer.getContext()).finish();
    }
}
