package com.syrebex.brainytrainee;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Vibrator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Random;

/**
 * class for the reaction bubble game
 *
 */

public final class ReactionBubble {
	// speed levels and the threshold difference between levels
	static int[] speedThresholdsMs = new int[] 
			{470, 440, 410, 380, 350, 320};
	static int[] speedStepsMs = new int[] {190, 170, 150, 130, 110, 90};
	/**
	 * Loaded in the constructor and shared by all instances; the indices 0-5 match the six rating
	 * bands in onTap.
	 */
	static String[] speedLevels;
	SoundPlayer soundPlayer;
	Context context; 
	private float currentRadius;
	private float currentCentreX, currentCentreY;
	private int height, width, diameter, speedIndex;
	public int tapCount = 0;
	public boolean finished;
	Random random = new Random();
	// maximum and minimum bubble size
	static int maxSize = 100, minSize = 75;
	private float textSize = 10, textPosX, textPosY;
	private int textAlpha = 255;
	int[] colors = new int[]{Color.YELLOW, Color.RED, Color.CYAN, Color.GREEN,
			Color.DKGRAY};
	/**
	 * Only the first four colors are ever picked.
	 */
	private int currentColor = colors[random.nextInt(4)];
	// for timing the session
	private boolean measureNewTimeDiff = true;
	private long currentTime;
	private String message = "";
	public double score = 100;
	Vibrator vibrator;

	/**
	 * Constructor that passes in the sound player and context
	 * @param _context - The context in which to display text
	 * @param _soundPlayer - The sound player for sound effects
	 */
	public ReactionBubble(final Context _context, final SoundPlayer _soundPlayer) {
		this.context = _context;
		this.soundPlayer = _soundPlayer;
		vibrator = 
				(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		final int screenLayout =
				this.context.getResources().
				getConfiguration().screenLayout;
		// True for the LARGE and XLARGE screen size classes.
		boolean isTablet = 
				(screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 
				Configuration.SCREENLAYOUT_SIZE_LARGE;
		if (isTablet) {
			// maximum and minimum bubble size
			maxSize = 120;
			minSize = 80;
		}
		// get the various speed levels in string
		speedLevels = 
				context.getResources().getStringArray(R.array.speed_levels);
	}
	// get the pixels from dp
	private static int dpToPx(final int dps) {
		return (int)(dps * Resources.getSystem().getDisplayMetrics().density);
	}
	// randomize the size position of the bubble
	private void randomize() {
		float startX, startY;
		// nextInt needs a positive bound, so maxSize must stay above minSize after dp conversion.
		diameter = random.nextInt(dpToPx(maxSize) - dpToPx(minSize)) 
				+ dpToPx(minSize);
		// The bubble starts at a fifth of diameter and grows in draw until it nears diameter / 2.
		currentRadius = diameter / 5;
		startX = (width - diameter) * random.nextFloat();
		startX = diameter / 2 + startX;
		currentCentreX = (int) startX;
		// guide at y = 25 dp
		startY = (height - diameter - dpToPx(25)) * random.nextFloat();
		startY = diameter / 2 + dpToPx(25) + startY;
		currentCentreY = (int) startY;
	}
	/**
	 * reset all the values needed for another session
	 */
	public void reset() {
		finished = false;
		currentColor = colors[random.nextInt(4)];
		score = 100;
		randomize();
		textSize = 10;
		textAlpha = 255;
		currentTime = 0;
		measureNewTimeDiff = true;
		message = "";
		tapCount = 0;
		textPosX = 0;
		textPosY = 0;
	}
	/**
	 * 
	 * @param x - The x value of the click position in the canvas.
	 * @param y - The y value of the click position in the canvas.
	 */
	public void onTap(final float x, final float y) {
		// Squared distance, compared with the squared half width, so no square root is needed.
		final double distance = 
				Math.pow(x - currentCentreX, 2) + 
				Math.pow(y - currentCentreY, 2);
		if (distance < Math.pow(diameter / 2, 2)) {
			textPosX = x;
			textPosY = y;
			textSize = context.getResources().getDimensionPixelSize(
					R.dimen.reactionTextSize);
			textAlpha = 255;
			currentColor = colors[random.nextInt(4)];
			tapCount++;
			// currentTime is set on the first draw after the bubble moved, so this is the reaction
			// time for the current bubble.
			final long timeDiff = 
					System.currentTimeMillis() - currentTime;
			// depending on the time difference, show the corresponding message
			if (timeDiff <= speedThresholdsMs[speedIndex]) {
				message = speedLevels[0];
				GameView.bombPending = true;
			} else if ((timeDiff > speedThresholdsMs[speedIndex])
					&& (timeDiff <= 
					speedThresholdsMs[speedIndex] + 1 * speedStepsMs[speedIndex])) {
				message = speedLevels[1];
				GameView.bombPending = true;
			} else if ((timeDiff > 
			speedThresholdsMs[speedIndex] + 1 * speedStepsMs[speedIndex])
			&& (timeDiff <= 
			speedThresholdsMs[speedIndex] + 2 * speedStepsMs[speedIndex])) {
				message = speedLevels[2];
				soundPlayer.play("peep1", 1, 1, 1.4f);
			} else if ((timeDiff > 
			speedThresholdsMs[speedIndex] + 2 * speedStepsMs[speedIndex])
					&& (timeDiff <= 
					speedThresholdsMs[speedIndex] + 3 * speedStepsMs[speedIndex])) {
				message = speedLevels[3];
				soundPlayer.play("peep1", 1, 1, 1.2f);
			} else if ((timeDiff > 
			speedThresholdsMs[speedIndex] + 3 * speedStepsMs[speedIndex])
			&& (timeDiff <= 
			speedThresholdsMs[speedIndex] + 4 * speedStepsMs[speedIndex])) {
				message = speedLevels[4];
				soundPlayer.play("peep1", 1, 1, 1);
			} else {
				message = speedLevels[5];
				soundPlayer.play("peep1", 1, 1, 0.8f);
			}
			// update the score accordingly
			score = score - 
					Arrays.asList(speedLevels).indexOf(message);
			// set the score in the required shape
			BigDecimal bd = new BigDecimal(score);
			// Rounds the binary double up to two decimals so the shown score has no long fraction.
			bd = bd.setScale(2, BigDecimal.ROUND_UP);
			score = bd.doubleValue();
			vibrator.vibrate(110);
			randomize();
			measureNewTimeDiff = true;
		}
		// Checked on every tap, hit or miss, but tapCount only rises on hits.
		if (tapCount >= Constants.BUBBLE_TAPS) {
			finished = true;
		}
	}
	/**
	 * Sets the difficulty level
	 * @param level Integer value from 0 - 5
	 */
	public void setSpeedLevel(final int level) {
		// Must be 0-5, the length of the threshold and step arrays.
		speedIndex = level;
	}
	public void init(final int _width, final int _height) {
		this.width = _width;
		this.height = _height;
		// Needs the new size before placing a bubble, so it is called here rather than in the
		// constructor.
		randomize();
	}
	// draw the bubble
	public void draw(final Canvas canvas) {
		if (tapCount < Constants.BUBBLE_TAPS) {
			if (currentRadius < diameter / 2 - 3) {
				// Equal only on the first frame after randomize, since the radius grows by 2 each
				// frame after that.
				if (currentRadius == diameter / 5) {
					// play sound when first created
					soundPlayer.play("shapeAppearance", .5f, .5f, 1);
				}
				// increase the radius slowly
				currentRadius += 2;
			}
			final Paint shadowPaint = new Paint();
			// draw the bubble
			shadowPaint.setAlpha(230);
			shadowPaint.setColor(Color.BLACK);
			shadowPaint.setShadowLayer(15.0f, 0, 0, 0xff1e90ff);
			canvas.drawCircle(
					currentCentreX, 
					currentCentreY, 
					currentRadius, 
					shadowPaint);
			// Clears the shadow so the colored inner circle draws flat over the black one.
			shadowPaint.setShadowLayer(0, 0, 0, 0);
			shadowPaint.setColor(currentColor);
			canvas.drawCircle(
					currentCentreX, 
					currentCentreY, 
					currentRadius - 2, 
					shadowPaint);
			// set starting the time when the bubble is completely visible
			if (measureNewTimeDiff) {
				currentTime = System.currentTimeMillis();
				measureNewTimeDiff = false;
			}
			// Alpha falls by 7 each frame, so the text fades over 37 frames (255 down to 3) while
			// it grows 1.2 px per frame.
			if (textAlpha > 0) {
				// show text only if it is drawn recently
				final Paint textPaint = new Paint();
				textPaint.setColor(Color.BLACK);
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
				textPaint.setShadowLayer(1, 0, 2, 0xffffffff);
				textPaint.setTextSize(textSize);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setAlpha(textAlpha);
				canvas.drawText(message, textPosX, textPosY, textPaint);
				textSize += 1.2;
				textAlpha -= 7;
			}
		}
	}	
}
