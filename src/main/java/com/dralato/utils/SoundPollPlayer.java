/*
 * Plays short sounds through a static SoundPool loaded with a keypress sound and a MediaPlayer
 * playing the default notification ringtone. getInstance lazily creates one shared instance, whose
 * constructor loads R.raw.notice into a one-stream pool. The first play() releases that pool and
 * builds a new one. release() frees both players; a later play() rebuilds the pool because
 * soundPoll is null again.
 */
package com.dralato.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;

import com.dralato.R;

import java.util.HashMap;

public class SoundPollPlayer {
    private static SoundPollPlayer soundPlayer;
    private static SoundPool soundPoll;
    /**
     * Left null by the constructor, so the first play() takes the rebuild branch. Nothing clears
     * it afterwards, so that branch runs again only after release() has set soundPoll to null.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    private int resourceId;
    private MediaPlayer mp;

    public static SoundPollPlayer getInstance(Context mContext) {
        if (soundPlayer == null) {
            soundPlayer = new SoundPollPlayer(mContext);
        }
        return soundPlayer;
    }

    private void getSoundInstance(Context mContext) {
        if (soundPoll == null || soundPoolMap == null) {
            if (soundPoll != null) {
                soundPoll.release();
            }
            soundPoll = new SoundPool(3, 3, 100);
            soundPoll.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Playback waits for the asynchronous load. Status 0 means success, and only
                    // the sample whose id is stored in resourceId is played, not the one kept in
                    // soundPoolMap.
                    if (status == 0 && sampleId == resourceId) {
                        soundPool.play(sampleId, 1, 1, 1, 0, 1f);
                    }
                }
            });
            soundPoolMap = new HashMap<Integer, Integer>();
            soundPoolMap.put(1, soundPoll.load("/system/media/audio/ui/KeypressStandard.ogg", 1));
            resourceId = soundPoll.load("/system/media/audio/ui/KeypressStandard.ogg", 1);
            return;
        }
        soundPoll.play(resourceId, 1, 1, 1, 0, 1f);
    }

    private SoundPollPlayer(Context mContext) {
        soundPoll = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        resourceId = soundPoll.load(mContext, R.raw.notice, 1);
    }

    public void play(Context mContext) {
        // The first call replaces the static pool with a new one and loads the system keypress
        // sound, which plays once loaded; later calls reuse that pool and play it directly.
        getSoundInstance(mContext);
    }

    /**
     * Reuses one MediaPlayer and resets it so a new data source can be set. prepare() runs
     * synchronously, and any failure is only printed.
     */
    public void playSound(Context context) {
        if(mp == null){
            mp = new MediaPlayer();
        }
        try {
            mp.reset();
            mp.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both players to null so the next playSound or play creates them again; the singleton
     * instance itself stays.
     */
    public void release() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (soundPoll != null) {
            soundPoll.release();
            soundPoll = null;
        }
    }
}
