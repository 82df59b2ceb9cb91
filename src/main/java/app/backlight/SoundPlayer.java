/*
 * Keeps one SoundPool and a map from string keys to its sound ids: load or loadAll registers
 * sounds, play starts one by key, and release frees the pool. Each load draws on the streamCount
 * budget, so a load past it is dropped silently and play on that key then does nothing.
 */
package app.backlight;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    public final SoundPool soundPool;
    public final Map<String, Integer> soundIds;
    /**
     * Load budget left, starting at maxStreams and lowered by each accepted load.
     */
    public int streamCount;

    public SoundPlayer() {
        this(13, AudioManager.STREAM_RING);
    }

    public SoundPlayer(int maxStreams, int level) {
        // The level argument is used as the SoundPool stream type, STREAM_RING by default.
        soundPool = new SoundPool(maxStreams, level, 1);
        streamCount = maxStreams;
        soundIds = new HashMap<>();
    }

    public SoundPlayer load(Context context, String key, int id) {
        // Every loaded sound takes one of the remaining slots
        if (streamCount == 0) {
            return this;
        }

        streamCount--;
        // A repeated key replaces the earlier id in the map yet still uses up a slot.
        soundIds.put(key, soundPool.load(context, id, 1));
        return this;
    }

    public SoundPlayer loadAll(Context context) {
        // Loads exactly 13 keys, matching the default budget of 13; with a smaller maxStreams the
        // keys at the end of the chain are skipped, e.g. maxStreams 10 stops after lock_video.
        load(context, "take_photo", 2131886097)
                .load(context, "start_illegal_record", 2131886093)
                .load(context, "stop_illegal_record", 2131886095)
                .load(context, "start_record", 2131886094)
                .load(context, "stop_record", 2131886096)
                .load(context, "open_mini_program", 2131886090)
                .load(context, "close_mini_program", 2131886086)
                .load(context, "here", 2131886088)
                .load(context, "again", 2131886085)
                .load(context, "lock_video", 2131886089)
                .load(context, "open_sentry", 2131886091)
                .load(context, "close_sentry", 2131886087)
                .load(context, "please_start_record", 2131886092);
        return this;
    }

    public void play(String key, boolean loop) {
        Log.d("SoundPlayer", "ids: " + soundIds);
        Log.d("SoundPlayer", "play: " + key);
        if (soundIds.containsKey(key)) {
            // Loop count -1 repeats until the stream is stopped and 0 plays once; an unknown key
            // is ignored.
            soundPool.play(soundIds.get(key), 1f, 1f, 1, loop ? -1 : 0, 1f);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
