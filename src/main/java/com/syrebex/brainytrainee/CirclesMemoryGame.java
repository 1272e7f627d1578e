package com.syrebex.brainytrainee;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Vibrator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <h1>Circles Memory Game</h1>
 * This program implements circle memory test section of the Brainy Trainee application.
 * The program initializes an object that executes the circle memory game properties and logic.
 */

public final class CirclesMemoryGame
{
	int maxBubbleDp, minBubbleDp;
	int currentColor, selectedIndex = -1, expectedIndex = -1;
	Context context;
	private int level;
	SoundPlayer soundPlayer;
	private long roundStartTime, lastRevealTime, lastGrowTime;
	Random random = new Random();
	public double score = 0;
	private boolean startSoundPending = true, allRevealed = false, needsRound = true;

	private int visibleCount = 1, bubbleCount = 3, viewWidth, viewHeight;
	Vibrator vibrator;

	/**
	 * Both tables are indexed by level, so setLevel must be given 0 to 5. roundCounts is the
	 * bubble count of the last round, and timeLimitsMs is the shortest gap between two reveals.
	 */
	private static int[] roundCounts = {5, 6, 7, 8, 9, 10};
	private static long[] timeLimitsMs = {400L, 500L, 600L, 700L, 800L, 900L};

	/**
	 * These are parallel lists with one entry per bubble at the same index: the center, the
	 * diameter in pixels (-1 once popped) and the radius drawn so far.
	 */
	private final List<Point> bubbleCenters = new ArrayList<>();
	private final List<Integer> bubbleSizes = new ArrayList<>();
	private final List<Integer> bubbleRadii = new ArrayList<>();

	int[] colors = {Color.YELLOW, 0xffffe4b5, Color.WHITE, 0xfffafad2};

	public boolean gameOver;


	/**
	 * The constructor initializes color of bubbles and bubble size.
	 *
	 * @param context       the context of the game
	 * @param soundPlayer   the sound player
	 */
	public CirclesMemoryGame(Context context, SoundPlayer soundPlayer)
	{
		this.soundPlayer = soundPlayer;
		this.context = context;
		// nextInt(4) matches the four entries of colors.
		currentColor = colors[random.nextInt(4)];
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// Large and extra-large screens get bigger bubbles.
		boolean isTablet = (this.context.getResources().getConfiguration().
									screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
										>= Configuration.SCREENLAYOUT_SIZE_LARGE;

		if(isTablet)
		{
			maxBubbleDp = 120;
			minBubbleDp = 80;
		}
		else
		{
			maxBubbleDp = 80;
			minBubbleDp = 60;
		}
	}


	/**
	 * Checks if the circles used in this program are colliding to each other.
	 * This is to avoid the bubbles from being overlapped in the game.
	 *
	 * @param tentativeCenter   the tentative center of the bubble to be spawned
	 * @param bubbleSize        the size of the bubble to be spawned
	 * @return                  true if there is collision, false otherwise
	 */
	private boolean overlapsBubble(Point tentativeCenter, int bubbleSize)
	{
		int tentativeRadius = bubbleSize / 2;
		int tentativeRealCenterX = tentativeCenter.x;
		int tentativeRealCenterY = tentativeCenter.y;

		boolean isOverlap = false;

		for(int i = 0; i < bubbleCenters.size(); i++)
		{
			Point otherCenter = bubbleCenters.get(i);
			int otherRadius = bubbleSizes.get(i) / 2;

			int otherRealCenterX = otherCenter.x;
			int otherRealCenterY = otherCenter.y;

			double distance = Math.hypot(tentativeRealCenterX - otherRealCenterX,
										 tentativeRealCenterY - otherRealCenterY);

			// Touching circles, whose distance equals the sum of their radii, do not count as
			// overlapping.
			if(distance < tentativeRadius + otherRadius)
			{
				isOverlap = true;
				break;
			}
		}
		return isOverlap;
	}


	/**
	 * Converts density-independent pixels (dp) into actual pixels
	 *
	 * @param dp    the density-independent pixels
	 * @return      pixel
	 */
	private static int dpToPx(int dp)
	{
		// The result is truncated, so with density 2.0, 80 dp gives 160 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}


	/**
	 * Executes all the necessary things to start the game round.
	 */
	private void startRound()
	{
		roundStartTime = System.currentTimeMillis();
		lastRevealTime = System.currentTimeMillis();

		selectedIndex = -1;
		expectedIndex = -1;
		visibleCount = 1;

		currentColor = colors[random.nextInt(4)];

		bubbleCenters.clear();
		bubbleSizes.clear();
		bubbleRadii.clear();

		// The placeholders let set(i) below work. A bubble that finds no free place in 15 tries
		// keeps center (0,0) and size 0.
		for(int i = 0; i < bubbleCount; i++) bubbleCenters.add(i, new Point(0, 0));
		for(int i = 0; i < bubbleCount; i++) bubbleRadii.add(i, 0);
		for(int i = 0; i < bubbleCount; i++) bubbleSizes.add(i, 0);

		for(int i = 0; i < bubbleCount; i++)
		{
			int attempts = 15;

			while(attempts > 0)
			{
				// nextInt needs a positive bound, so maxBubbleDp must stay above minBubbleDp once
				// both are in pixels. The size falls in [min, max).
				int bubbleSize = random.nextInt(dpToPx(maxBubbleDp) - dpToPx(minBubbleDp)) +
																		dpToPx(minBubbleDp);
				int randomX = (int)(random.nextFloat() * (viewWidth - bubbleSize) + bubbleSize / 2);
				// This keeps the bubble inside the view and 25 dp below the top, and relies on
				// init having set the view size.
				int randomY = (int)(random.nextFloat() * (viewHeight - bubbleSize - dpToPx(25)) + bubbleSize / 2 + dpToPx(25));

				Point tentativeCenter = new Point(randomX, randomY);

				if(!overlapsBubble(tentativeCenter, bubbleSize))
				{
					bubbleCenters.set(i, tentativeCenter);
					bubbleSizes.set(i, bubbleSize);
					break;
				}
				attempts--;
			}
		}
	}


	/**
	 * Resets the game into default settings and values. The game will be empty and the game board
	 * will not contain any objects.
	 */
	public final void reset()
	{
		gameOver = false;
		currentColor = colors[random.nextInt(4)];
		// The next draw builds a fresh round. The first round has 3 bubbles, which matches the sum
		// starting at 3 in onTouch.
		needsRound = true;
		allRevealed = false;
		bubbleCount = 3;
		score = 0;
		roundStartTime = 0;
		lastRevealTime = 0;
		lastGrowTime = 0;
	}


	/**
	 * Identifies what the user has touched in the game board. The specific bubble or circle that
	 * the user intends to touch.
	 * Activates the logic whether the user's tap is in the right or wrong object.
	 *
	 * @param x a x coordinate of the tap
	 * @param y a y coordinate of the tap
	 */
	public final void onTouch(float x, float y)
	{
		if(allRevealed)
		{
			boolean hit = false;

			for(int i = 0; i < bubbleCount; i++)
			{
				int centerX = bubbleCenters.get(i).x;
				int centerY = bubbleCenters.get(i).y;
				int diameter = bubbleSizes.get(i);

				// A popped bubble's -1 gives a hit radius of 0, so it can never be hit.
				if(Math.pow(x - centerX, 2.0) + Math.pow(y - centerY, 2.0)
				<  Math.pow(diameter/2, 2.0))
				{
					selectedIndex = i;
					hit = true;
					break;
				}
			}

			if(hit)
			{
				//correct
				if(bubbleRadii.get(bubbleRadii.size() - 1) >= bubbleSizes
				   .get(bubbleRadii.size() - 1) / 2 - 4 && selectedIndex == (expectedIndex + 1))
				{
					vibrator.vibrate(110);
					GameView.bombPending = true;
					bubbleSizes.set(selectedIndex, -1);

					double totalBubbles = 0;

					// Every bubble of every round is worth the same share. At level 0 the bubbles
					// are 3+4+5 = 12, so each hit adds 100/12 = 8.33..., rounded up to 8.34.
					for(int i = 3; i <= roundCounts[level]; i++) totalBubbles += i;

					score += (100/totalBubbles);

					score = new BigDecimal(score).setScale(2,
											BigDecimal.ROUND_UP).doubleValue();

					// Rounding up at each step can push the total past 100, as in 12 × 8.34 =
					// 100.08.
					if(score > 100) score = 100;

					expectedIndex = selectedIndex;

					// Tapping the last revealed bubble in order ends the round, and the next round
					// has one more bubble.
					if(selectedIndex == visibleCount - 1)
					{
						bubbleCount++;
						startRound();
					}
				}
				//wrong
				else if(bubbleRadii.get(bubbleRadii.size() - 1) >= bubbleSizes
						.get(bubbleRadii.size() - 1) / 2 - 4 && selectedIndex != (expectedIndex
						+ 1))
				{
					soundPlayer.play("error", 1, 1, 1);
					bubbleCount++;
					startRound();
				}
			}

			// The game ends once the next round would have more bubbles than the level's last
			// round.
			if(bubbleCount > roundCounts[level]) gameOver = true;
		}
	}


	/**
	 * Sets the level selected by the user.
	 *
	 * @param level the level selected
	 */
	public final void setLevel(int level)
	{
		this.level = level;
	}


	/**
	 * Gets the height and width of the screen.
	 *
	 * @param width     the recorded width of the screen
	 * @param height    the recorded height of the screen
	 */
	public final void init(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
	}


	/**
	 * Draws all the bubbles observable in the game board. Those bubbles are the thing that the
	 * user needs to memorize as it will be used as an answer to the succeeding trial that will
	 * be asked.
	 *
	 * @param canvas    the canvas use to draw all the bubbles
	 */
	public final void draw(Canvas canvas)
	{
		if(gameOver) return;

		// Rounds start lazily on the first frame after reset.
		if (needsRound)
		{
			startRound();
			needsRound = false;
		}

		for(int j = 0; j < visibleCount; j++)
		{
			int delay = 500;

			// Nothing is drawn for the first 500 ms of a round.
			if (System.currentTimeMillis() - roundStartTime < delay) break;
			if (bubbleSizes.get(j) == -1) continue;

			final int centerX = bubbleCenters.get(j).x;
			final int centerY = bubbleCenters.get(j).y;
			final int diameter = bubbleSizes.get(j);

			// A bubble grows by 3 px at most every 5 ms. lastGrowTime is shared, so once one
			// bubble grows, the rest wait until a later frame.
			if (bubbleRadii.get(j) < diameter / 2 - 3
				&& System.currentTimeMillis() - lastGrowTime > 5)
			{
					// The sound plays only on the first growth step.
					if(bubbleRadii.get(j) == 0) soundPlayer.play("airBubble", 0.7f, 0.7f, 1);
					bubbleRadii.set(j, bubbleRadii.get(j) + 3);
					lastGrowTime = System.currentTimeMillis();
			}


			Paint paint = new Paint();
			paint.setColor(currentColor);
			paint.setAlpha(255);
			paint.setShadowLayer(5f, 0f, 0f, 0xff1e91ff);

			canvas.drawCircle(centerX, centerY, bubbleRadii.get(j), paint);

			Paint blackDot1 = new Paint();
			blackDot1.setColor(0xff3c3c3d);
			blackDot1.setAlpha(255);

			canvas.drawCircle(centerX, centerY, bubbleRadii.get(j) / 4f, blackDot1);

			// The next bubble is revealed once the newest one has grown and the level's delay has
			// passed since the last reveal.
			if (bubbleRadii.get(visibleCount - 1) >= (bubbleSizes.get(visibleCount - 1) / 2 - 3)
				&& visibleCount < bubbleRadii.size()
				&& System.currentTimeMillis() - lastRevealTime > timeLimitsMs[level])
			{
					visibleCount++;
					lastRevealTime = System.currentTimeMillis();
			}

			// allRevealed gates onTouch. startTouch plays once per round, when the last bubble
			// appears.
			if (visibleCount < bubbleRadii.size())
			{
				allRevealed = false;
				startSoundPending = true;
			}
			else
			{
				allRevealed = true;
				if (startSoundPending)
				{
					soundPlayer.play("startTouch", 1, 1, 0.9f);
					startSoundPending = false;
				}
			}
		}
	}
}
