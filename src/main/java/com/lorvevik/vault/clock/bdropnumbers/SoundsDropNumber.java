/*
 * Loads four sound effects into one SoundPool and plays them by id. loadSounds does nothing while
 * a pool exists, releaseSounds frees it, and play calls are silent while no pool is loaded.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorvevik.vault.clock.R;

import java.io.IOException;

public class SoundsDropNumber {
    public SoundPool soundPool;
    public int soundMergeId;
    public int soundDropId;
    public int soundMerge2Id;
    public int soundIdWin;

    public int soundMergeIndex1;
    public int soundMergeIndex2;


    public void loadSounds(Context context) {
        if (soundPool != null)
            return;

        // Up to 3 sounds can play at once, on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        soundDropId = soundPool.load(context, R.raw.put_figures,1);
        soundMergeId = soundPool.load(context, R.raw.new_figures,1);
        soundMerge2Id = soundPool.load(context, R.raw.clearrow2,1);
        AssetFileDescriptor descriptor = null;
        try {
            // The win sound is opened from assets by a file name held in a string resource. If
            // this fails, the error is logged and soundIdWin stays 0.
            descriptor = context.getAssets().openFd(context.getString(R.string.winning_sound));
            soundIdWin = soundPool.load(descriptor, 1);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void releaseSounds() {
        if (soundPool == null)
            return;
        soundPool.release();
        soundPool = null;
    }


    /**
     * Each call advances a counter, and every third call plays a merge sound instead of the drop
     * sound. The two merge sounds alternate, which gives the order drop, drop, merge2, drop, drop,
     * merge, and so on.
     */
    public void  playSoundMerge() {
        soundMergeIndex1++;
        if (soundMergeIndex1 <= 2) {
            playSoundId(soundDropId);
            return;
        }
        soundMergeIndex1 = 0;

        soundMergeIndex2++;
        if (soundMergeIndex2 % 2 == 0) {
            playSoundId(soundMergeId);
        }
        else {
            playSoundId(soundMerge2Id);
        }

    }

    public void playSoundWin() {
        playSoundId(soundIdWin);
    }


    public final void playSoundId(int id) {
        if (soundPool == null)
            return;
        // Plays at full volume on both channels, with priority 10, no loop and normal speed.
        soundPool.play(id, 1, 1, 10, 0, 1);
    }

}
