package com.syrebex.brainytrainee;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 
 * Class for the memory game
 */

public final class MemoryGameView {
	public boolean gameOver;
	SoundPlayer soundPlayer;
	Context context;
	private int width, height, levelIndex;
	Random random = new Random();
	/**
	 * Any entry may be picked as the bubble fill color for a round.
	 */
	int[] colors = new int[]{Color.YELLOW, 0xffffe4b5, Color.WHITE, 0xfffafad2};
	private int currentColor = colors[random.nextInt(4)];
	private int radiusInDp = 80;
	private int selectedBubble = -1;
	private final List<Point> centres = new ArrayList<Point>();
	private final List<Integer> sizes = new ArrayList<Integer>();
	private final List<Integer> symbolCodes = new ArrayList<Integer>();
	private final List<String> numbers = new ArrayList<String>();
	private final List<Integer> currentSizes = new ArrayList<Integer>();
	Vibrator vibrator;
	// number of bubbles in the current round
	int numberOfBubbles = 3;
	private int presentRound = 0;
	/**
	 * Rounds per difficulty level. Round n shows n + 2 bubbles, because numberOfBubbles starts at
	 * 3 and grows by one each round.
	 */
	private static int[] numberOfRounds = 
			new int[] {3, 4, 5, 6, 7, 8};
	public double score = 0;
	private boolean selectToPlay = false;
	// set when a round has ended and its symbols are shown again
	private boolean roundFinished = false;
	private long startTime, endTime, clickTime;
	private boolean timerStart = true;
	Bitmap visibilityIcon;
	private boolean invisible = false;
	/**
	 * How long symbols stay shown per level, counted from clickTime.
	 */
	private static int[] visibleTime = 
			new int[] {6000, 6400, 6800, 7200, 7600, 8000};
	Rect visibilityIconBounds;
	private boolean oneTouch = true;
	
	private int correctIndex = -1;
	/**
	 * Constructor taking in the context and the sound player
	 * @param _context - The context in which to display the text
	 * @param _soundPlayer - The sound player for the sound effects
	 */
	public MemoryGameView(final Context _context, final SoundPlayer _soundPlayer) {
		this.soundPlayer = _soundPlayer;	
		this.context = _context;
		vibrator = 
			(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		final int screenLayout =
				this.context.getResources().
				getConfiguration().screenLayout;
		boolean isTablet = 
				(screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 
				Configuration.SCREENLAYOUT_SIZE_LARGE;
		if (isTablet) {
			radiusInDp = 120;
		}
	}
	// method to show the text as centered text
	private void showCenteredText(final Canvas canvas, 
			final String text, 
			final float posX, 
			final float posY,
			final int size) {
		final Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setTextSize(context.getResources().
				getDimensionPixelSize(size));
		paint.setTextAlign(Paint.Align.CENTER);
        // Moves the baseline so the text is centred on posY vertically, not only horizontally.
        final float y = posY - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, posX, y, paint);
	}
	// check if two bubbles overlap
	private boolean overLapsAnotherBubble(final Point p, final int size) {
		boolean overLap = false;
		final int r = size / 2;
		final int pX = p.x + r;
		final int pY = p.y + r;
			for (int i = 0; i < centres.size(); i++) {
				final Point c = centres.get(i);
				final int s = sizes.get(i) / 2;
				if (Math.hypot(pX - (c.x + s), pY - (c.y + s)) < r + s) {
					overLap = true;
					break;
				}
			}
		return overLap;
	}
	// get the value in pixel from the dp value
	private static int dpToPx(final int dps) {
		return (int)(dps * Resources.getSystem().getDisplayMetrics().density);
	}
	/**
	 * set up a new round with random symbols and bubble positions
	 */
	final void startRound() {
		// Bubbles appear 500 ms after startTime, and symbols hide visibleTime after clickTime.
		startTime = System.currentTimeMillis();
		// start the timer
		clickTime = System.currentTimeMillis();
		correctIndex = -1;
		presentRound++;
		roundFinished = false;
		currentColor = colors[random.nextInt(4)];
		centres.clear();
		sizes.clear();
		currentSizes.clear();
		symbolCodes.clear();
		numbers.clear();
		// Pre-fills every list to numberOfBubbles so set(k, ...) below is valid.
		for (int i = 0; i < numberOfBubbles; i++) {
			centres.add(i, new Point(0, 0));
			currentSizes.add(i, 0);
			sizes.add(i, 0);
			symbolCodes.add(i, 0);
			numbers.add(i, "");
		}
		// get the ascii symbols to use
		final String[] set = 
				context.getResources().getStringArray(R.array.asciiLetters);
		final int[] pool = new int[set.length];
		for (int i = 0; i < set.length; i++) {
			pool[i] = set[i].charAt(0);
		}
		Set<Integer> tempSet;
		// Redraws until the symbols are distinct. This terminates only if asciiLetters has at
		// least numberOfBubbles distinct first characters: 10 for level 5.
		do {
			for (int j = 0; j < numberOfBubbles; j++) {
				symbolCodes.set(j, pool[random.nextInt(pool.length)]);
			}
			// check if any symbol values repeat in the random list
			tempSet = new HashSet<Integer>(symbolCodes);
			tempSet.addAll(symbolCodes);
		} while (tempSet.size() != symbolCodes.size());
		// Sorting makes list order the order the player must tap in, which onTouch checks by index.
		Collections.sort(symbolCodes);
		for (int j = 0; j < numberOfBubbles; j++) {
			numbers.set(j, String.valueOf(
					Character.toChars(symbolCodes.get(j))));
		}
		for (int k = 0; k < numberOfBubbles; k++) {
			int size;
			int x;
			int y;
			// Retries until the bubble fits, so there must be room for every bubble of the largest
			// round.
			do {
				size = dpToPx(radiusInDp);
				x = (int) ((width - size) * random.nextFloat() + size / 2);
				// guide at 25 dp position in height
				y = (int) ((height - size - dpToPx(25)) * random.nextFloat()
						+ size / 2 + dpToPx(25));
			} while (overLapsAnotherBubble(new Point(x, y), size));
			centres.set(k, new Point(x, y));
			sizes.set(k, size);
		}
	}
	/**
	 * reset all the variables for a new game session
	 */
	public void reset() {
		gameOver = false;
		currentColor = colors[random.nextInt(4)];
		selectedBubble = -1;
		// Makes the next draw call startRound for round 1.
		timerStart = true;
		selectToPlay = false;
		roundFinished = false;
		numberOfBubbles = 3;
		presentRound = 0;
		score = 0;
		startTime = 0;
		clickTime = 0;
		endTime = 0;
		correctIndex = -1;
	}
	/**
	 * 
	 * @param x - The x value of the position of the click event in the canvas
	 * @param y - The y value of the position of the click event in the canvas
	 */
	public void onTouch(final float x, final float y) {
		// hide the symbols early if the visibility icon is tapped
		if (x > width / 2 - dpToPx(20) 
				&& x < width / 2 + dpToPx(20) 
				&& y < dpToPx(25)) {
			clickTime = 0;
		} else if (selectToPlay) {	
			boolean bubbleSelected = false;
			// check if within any bubble
			for (int b = 0; b < numberOfBubbles; b++) {
				final int centreX = centres.get(b).x;
				final int centreY = centres.get(b).y;
				final int sSize = sizes.get(b);
				final double distanceSquared = 
						Math.pow(x - centreX, 2) + Math.pow(y - centreY, 2);
				if (distanceSquared < Math.pow(sSize / 2, 2)) {
					// a bubble was selected
					selectedBubble = b;
					bubbleSelected = true;
					break;
				}
			}
			// if a bubble was selected then check the correct option
			if (bubbleSelected) {
				// Only the bubble just after the last correct one counts, so symbols must be found
				// in ascending order.
				if (selectedBubble == correctIndex + 1) {
					vibrator.vibrate(110);
					GameView.bombPending = true;
					correctIndex++;
					// setting score
					final int start = 3;
					double totalBubbles = 0;
					for (int e = start; e < 
					start + numberOfRounds[levelIndex]; e++) {
						totalBubbles += e;
					}
					final double share = 100.0d / totalBubbles;
					score = share + score;
					BigDecimal bd = new BigDecimal(score);
					bd = bd.setScale(2, BigDecimal.ROUND_UP);
					score = bd.doubleValue();
					// Rounding up on every tap can push a perfect total just over 100.
					if (score > 100) {
						score = 100;
					}
				} else {
					// play sound when wrong bubble is touched
					soundPlayer.play("error", 1, 1, 1);
				}
				// A wrong tap of an earlier bubble only plays the error sound. A tap past the
				// expected bubble, or on the last bubble, ends the round.
				if (selectedBubble > correctIndex + 1
						|| selectedBubble == numberOfBubbles - 1) {
					roundFinished = true;
					endTime = System.currentTimeMillis();
					// end game if max rounds reached
					if (presentRound >= numberOfRounds[levelIndex]) {
						gameOver = true;
					} else {	
						// new round if it is not the last round
						final MemoryRoundTimer timerThread = 
								new MemoryRoundTimer(
										this);
						timerThread.start();
					}
				}
			}
		}
	}
	/**
	 * @param level - Difficulty level set by the user
	 */
	public void setLevel(final int level) {
		this.levelIndex = level;
	}
	/**
	 * 
	 * @param w - The width of the canvas passed in to fit any size of game
	 * @param h - The height of the canvas passed in to fit any size of game
	 */
	public void init(final int w, final int h) {
		this.width = w;
		this.height = h;
		// Decoded again on every size change; its aspect ratio sets the icon's width in the top 25
		// dp strip.
		visibilityIcon = BitmapFactory.decodeResource(context.getResources(), 
				R.drawable.hide_ic);
		final float ratio = (float)visibilityIcon.getWidth() / 
				visibilityIcon.getHeight();
		visibilityIconBounds = 
				new Rect(width / 2 - (int) (dpToPx(9) * ratio), 
						dpToPx(5),
						width / 2 + (int) (dpToPx(9) * ratio), 
						dpToPx(22)
						);
	}
	// draw the bubble and the correct symbols at the correct positions
	public void draw(final Canvas canvas) {
		// start the first round if it is the first frame
		if (timerStart) {
			startRound();
			timerStart = false;
		}
		// get the ascii symbols
		final String[] set = 
				context.getResources().getStringArray(R.array.asciiLetters);
		final int rectWidth = dpToPx(22);
		// Integer division gives one box per symbol; any remainder at the bottom is left unused.
		final int rectHeight = height / set.length;
		for (int i = 0; i < numberOfBubbles; i++) {
			// start showing the bubbles after 500 ms
			if (System.currentTimeMillis() - startTime >= 500) {
				int cX = centres.get(i).x;
				int cY = centres.get(i).y;
				final int size = sizes.get(i);
				// slowly making the bubble size full
				if (currentSizes.get(i) < size / 2 - 3) {
					if (currentSizes.get(i) == 0) {
						// play a sound when the first bubble appears
						soundPlayer.play("airBubble", 0.7f, 0.7f, 1);
					}
					currentSizes.set(i, currentSizes.get(i) + 3);
				}
				final Paint paint = new Paint();
				paint.setColor(currentColor);
				paint.setShadowLayer(5, 0, 0, 0xff1e90ff);
				canvas.drawCircle(cX, cY, 
						currentSizes.get(i), 
						paint);				
				paint.setColor(Color.YELLOW);
				// showing the correct symbols left side of the screen
				if (invisible) {
					// Marks the box of this bubble's symbol in the left guide column.
					canvas.drawRect(
							0,
							Arrays.asList(set).indexOf(
									String.valueOf(numbers.get(i).charAt(
											0)))
									* rectHeight,
							rectWidth,
							Arrays.asList(set).indexOf(
									String.valueOf(numbers.get(i).charAt(
											0)))
									* rectHeight + rectHeight,
							paint);
				}
				// show all symbols for a while after the round has ended
				if (roundFinished 
						&& System.currentTimeMillis() - endTime < 1500) {
					selectToPlay = false;
					showCenteredText(canvas, 
							numbers.get(i), 
							cX, 
							cY,
							R.dimen.memoryNumTextSize);
					invisible = false;
				} else {
					// Symbols stay visible until visibleTime has passed since clickTime; after
					// that taps are accepted.
					if (System.currentTimeMillis() - clickTime 
							< visibleTime[levelIndex]) {
						if (visibilityIcon != null) {
							canvas.drawBitmap(visibilityIcon, 
									null, 
									visibilityIconBounds, 
									null);
						}
						oneTouch = true;
						selectToPlay = false;
						showCenteredText(canvas, 
								numbers.get(i), 
								cX, 
								cY,
								R.dimen.memoryNumTextSize);
					} else {
						if (oneTouch) {
							// play only once after showing all the bubbles
							soundPlayer.play("startTouch", 1, 1, .9f);
							oneTouch = false;
						}
						selectToPlay = true;
						// making the previously guessed bubble symbols visible
						if (i <= correctIndex) {
							showCenteredText(canvas, 
									numbers.get(i), 
									cX, 
									cY,
									R.dimen.memoryNumTextSize);
						}
					}
					invisible = true;
				}
			}
		}
		final Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		// drawing the guide lines
		canvas.drawLine(dpToPx(22), 
				0, 
				dpToPx(22), 
				height - (height - set.length
						* rectHeight), paint);
		for (int i = 1; i <= set.length; i++) {
			canvas.drawLine(0,
					rectHeight * i,
					dpToPx(22),
					rectHeight * i, paint);
			// center the symbol texts in the guide boxes
			showCenteredText(canvas, 
					set[i - 1], 
					dpToPx(22) / 2, 
					rectHeight * i - rectHeight / 2,
					R.dimen.levelScoresTextSize);
		}		
	}
}
