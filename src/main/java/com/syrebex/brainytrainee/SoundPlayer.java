package com.syrebex.brainytrainee;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * <h1>Sound Player</h1>
 * This program implements a player to play the sounds needed to completely
 * run the Brainy Trainee application.
 * The program initializes a sound player object that plays the sound and also contains an id
 * mapping of sounds based on their given names used in the logic.
 */
public final class SoundPlayer
{
    int startTouch, error, bubblePop, countdown, shapeAppearance;
    int correctCircle, correctAnswer, airBubble, btnSelect, levelSelect, peep1, bomb, circleShown;
    int bounce;
    /**
     * This maps the names passed to play to SoundPool sound IDs.
     */
    HashMap<String, Integer> soundIds = new HashMap<>();

    private SoundPool soundPool;
    Context context;


    /**
     * This is the constructor of the sound player.
     * It initializes the context of the component.
     *
     * @param context           the context used to load the sounds
     */
    SoundPlayer(Context context)
    {
        this.context = context;
    }


    /**
     * Loads all the sounds needed in the system
     */
    final void load()
    {
        // Up to 10 sounds can play at once on the music stream. load must run before play, or play
        // finds soundPool null.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        // load returns at once and decodes in the background, so a sound played before it is ready
        // can stay silent.
        peep1 = soundPool.load(context, R.raw.peep1, 1);
        circleShown = soundPool.load(context, R.raw.circle_shown_p, 1);
        error = soundPool.load(context, R.raw.error, 1);
        correctAnswer = soundPool.load(context, R.raw.correct_answer, 1);
        correctCircle = soundPool.load(context, R.raw.correct_circle, 1);
        airBubble = soundPool.load(context, R.raw.air_bubble, 1);
        bubblePop = soundPool.load(context, R.raw.bubble_pop, 1);
        countdown = soundPool.load(context, R.raw.countdown, 1);
        shapeAppearance = soundPool.load(context, R.raw.shape_appearance, 1);
        btnSelect = soundPool.load(context, R.raw.btn_select, 1);
        levelSelect = soundPool.load(context, R.raw.level_select, 1);
        startTouch = soundPool.load(context, R.raw.start_touch, 1);
        bomb = soundPool.load(context, R.raw.bomb, 1);
        bounce = soundPool.load(context, R.raw.bounce, 1);

        // The keys must match play's names exactly, as in "airBubble", "error" and "startTouch".
        // The circle-shown sound is stored under "circleShown_p".
        soundIds.put("peep1", peep1);
        soundIds.put("circleShown_p", circleShown);
        soundIds.put("error", error);
        soundIds.put("correctAnswer", correctAnswer);
        soundIds.put("correctCircle", correctCircle);
        soundIds.put("airBubble", airBubble);
        soundIds.put("bubblePop", bubblePop);
        soundIds.put("countdown", countdown);
        soundIds.put("shapeAppearance", shapeAppearance);
        soundIds.put("btnSelect", btnSelect);
        soundIds.put("levelSelect", levelSelect);
        soundIds.put("startTouch", startTouch);
        soundIds.put("bomb", bomb);
        soundIds.put("bounce", bounce);
    }


    /**
     * Plays the sound
     *
     * @param sound     the name of the sound to be played
     * @param leftVol   the volume of the left speaker
     * @param rightVol  the volume of the right speaker
     * @param playbackRate the playback rate of the sound
     */
    final void play(String sound, float leftVol, float rightVol, float playbackRate)
    {
        // An unknown name gives null, and unboxing it then throws NullPointerException. The sound
        // plays at priority 0 with no loop, and SoundPool accepts rates from 0.5 to 2.0.
        soundPool.play(soundIds.get(sound), leftVol, rightVol, 0, 0, playbackRate);
    }
}
