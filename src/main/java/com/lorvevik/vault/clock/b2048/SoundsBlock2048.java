/*
 * Keeps a SoundPool of game sound effects. loadSounds builds it only once: three raw resources,
 * plus a win sound from an asset whose file name comes from a string resource. releaseSounds frees
 * the pool. Each play call does nothing while no pool exists, and merges alternate between two
 * sounds.
 */
package com.lorvevik.vault.clock.b2048;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorvevik.vault.clock.R;

import java.io.IOException;

public class SoundsBlock2048 {
    public SoundPool soundPool;
    public int soundSwipeId;
    public int soundMergeId;
    public int soundMergeIndex;
    public int soundMerge2Id;
    public int soundIdWin;

    public void loadSounds(Context context) {
        if(soundPool != null) {
            return;
        }

        // At most 3 sounds play at once on the music stream; the last argument is the source
        // quality.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);

        soundSwipeId = soundPool.load(context, R.raw.put_figures, 1);
        soundMergeId = soundPool.load(context, R.raw.new_figures, 1);
        soundMerge2Id = soundPool.load(context, R.raw.clearrow2, 1);

        try {
            // If the asset cannot be opened, the IOException is printed and the win sound is left
            // unloaded.
            AssetFileDescriptor file = context.getAssets().openFd(context.getString(R.string.winning_sound));
            soundIdWin = soundPool.load(file, 1);
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseSounds() {
        if(soundPool == null) {
            return;
        }

        soundPool.release();
        soundPool = null;
    }

    public void playSoundSwipe() {
        playSoundId(soundSwipeId);
    }

    public void playSoundWin() {
        playSoundId(soundIdWin);
    }

    public void playSoundMerge() {
        // The first merge makes the index 1 (odd) and plays the second merge sound. The next makes
        // it 2 and plays the first, and so on.
        soundMergeIndex++;
        if(soundMergeIndex % 2 == 0) {
            playSoundId(soundMergeId);
        } else {
            playSoundId(soundMerge2Id);
        }
    }

    public final void playSoundId(int id) {
        if(soundPool == null) {
            return;
        }
        // Plays at full left and right volume with priority 10, no loop and normal speed.
        soundPool.play(id, 1, 1, 10, 0, 1.0f);
    }
}
