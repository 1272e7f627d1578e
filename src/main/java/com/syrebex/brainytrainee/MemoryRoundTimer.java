package com.syrebex.brainytrainee;

/**
 * Thread that runs the timer between two sessions of the memory game 
 *
 */
final class MemoryRoundTimer extends Thread {

	final MemoryGameView game;

	MemoryRoundTimer(final MemoryGameView _game) {
		this.game = _game;
	}
	// overriding the run method of the Thread class to add activity specific
	// feature
	@Override
	public void run() {
		try {
			// Matches the 1500 ms reveal of the finished round in MemoryGameView.draw.
			sleep(1500);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}	 finally {
			// Must come before startRound, which sizes every list from numberOfBubbles.
			game.numberOfBubbles++;
			game.startRound();
		}
	}
}
