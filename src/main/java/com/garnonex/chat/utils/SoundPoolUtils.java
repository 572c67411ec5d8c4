/*
 * Plays a short raw sound and vibrates through one process-wide instance that holds the
 * application context. The SoundPool is built on the first play and freed by release. release also
 * clears the singleton, so the next getInstance builds a fresh instance.
 */
package com.garnonex.chat.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Vibrator;

/**
 * 提示音和震动: 播放 raw 下的短音效并震动；release 后下次 getInstance 重新创建。
 */
public class SoundPoolUtils {
    /**
     * Vibration pattern: wait 0 ms, vibrate 300 ms, pause 200 ms, vibrate 300 ms.
     */
    private static final long[] DEFAULT_PATTERN = {0, 300, 200, 300};
    private static SoundPoolUtils instance;

    private final Context context;
    private final Vibrator vibrator;
    private SoundPool soundPool;

    private SoundPoolUtils(Context context) {
        this.context = context.getApplicationContext();
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized SoundPoolUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPoolUtils(context);
        }
        return instance;
    }

    /**
     * 震动 millis 毫秒
     */
    public void startShortVibrator(long millis) {
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    /**
     * 播放 raw 音效(加载完成后播放一次)，同时按默认节奏震动一次
     */
    public void startVideoAndVibratorDefault(int rawId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(1)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                    .build();
            // load is asynchronous, so playback happens in this listener; status 0 means the
            // sample loaded.
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                if (status == 0) {
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            });
        }
        // Every call loads the sample again, so each call plays it once more.
        soundPool.load(context, rawId, 1);
        if (vibrator != null) {
            // Repeat index -1 plays the pattern once without looping.
            vibrator.vibrate(DEFAULT_PATTERN, -1);
        }
    }

    /**
     * 停止震动并释放音效
     */
    public void release() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        synchronized (SoundPoolUtils.class) {
            // Clears the singleton only if it still refers to this object, so releasing a stale
            // instance leaves a newer one in place.
            if (instance == this) instance = null;
        }
    }
}
