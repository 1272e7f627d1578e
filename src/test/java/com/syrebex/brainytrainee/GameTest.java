package com.syrebex.brainytrainee;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

public class GameTest {
    /** Whether the player has played that raw sound. */
    static boolean played(SoundPlayer player, int rawId) {
        try {
            Field pool = SoundPlayer.class.getDeclaredField("soundPool");
            pool.setAccessible(true);
            return shadowOf((SoundPool) pool.get(player)).wasResourcePlayed(rawId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
