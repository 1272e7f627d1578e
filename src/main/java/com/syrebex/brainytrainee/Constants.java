/*
 * Holds shared fixed values: app store listing ids and the reaction game's session length.
 */
package com.syrebex.brainytrainee;

/**
 * 
 * Constants used throughout the game 
 */
public final class Constants {
	public static final String PACKAGE_NAME = "com.syrebex.brainytrainee";
	public static final String UNIT_BULLET_URI = "com.syrebex.unitbulletconverter";
	/**
	 * A reaction session finishes once tapCount reaches this, so after 20 bubble hits.
	 */
	public static final int BUBBLE_TAPS = 20;
}
