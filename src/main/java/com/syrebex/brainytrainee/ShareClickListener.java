/*
 * Plays the button sound, then opens a share chooser with a plain-text message. The message joins
 * three resource fragments, the current score and the name of the current test type. Any failure
 * while building it is only logged.
 */
package com.syrebex.brainytrainee;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

final class ShareClickListener implements View.OnClickListener {

    final FinishPopup outer;

    ShareClickListener(FinishPopup outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {

        outer.gameView.soundPlayer.play("btnSelect", 1f, 1f, 1f);

        try {
            String shareMessages[] = outer.gameView.getResources().getStringArray(
                    R.array.shareMessage);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, outer.gameView.getResources().getString(
                    R.string.app_name));

            // testTypes is indexed by the position of gameKey in gameKeys, so the two arrays must
            // list the test types in the same order.
            String testTypes[] = outer.gameView.getResources().getStringArray(R.array.testTypes);
            String textInitial = shareMessages[0];
            String textMiddle = shareMessages[1];
            String textEnd = shareMessages[2];
            // For example, with score 42 the text is shareMessages[0] + " 42" + shareMessages[1] +
            // " " + the test name + shareMessages[2]. A gameKey not found in gameKeys gives index
            // -1 and throws.
            sendIntent.putExtra(Intent.EXTRA_TEXT, textInitial + " "
                    + String.valueOf(outer.gameView.currentScore) + textMiddle + " "
                    + testTypes[Arrays.asList(GameView.gameKeys).indexOf(outer.gameView.gameKey)]
                    + textEnd);

            outer.gameView.context.startActivity(Intent.createChooser(sendIntent, "Share via"));

        } catch (Exception resNotFound) {
            // Missing resources, fewer than three share fragments and an index of -1 all end here,
            // so the click shows nothing beyond the sound.
            resNotFound.printStackTrace();
        }
    }
}
