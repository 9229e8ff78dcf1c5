/*
 * A single shared instance plays a short tone and vibration for each new message, and loops a
 * ringtone and vibration during an incoming call. Every public method synchronizes on that
 * instance, so they all share the call-loop flag, the cached message ringtone and the throttle
 * timestamp. startRingtoneVibrationLoop sets the flag, and while it is set vibrateAndPlayTone
 * stays silent; stopRingtoneVibrationLoop clears it. Before Android P, a main-looper runnable
 * checks every 500 ms and replays the call ringtone while the flag holds. Both paths share the
 * vibrator lookup and playback, which choose the platform API by SDK level.
 */
package com.alrelix.xxwsim.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.SettingBean;
import com.alrelix.xxwsim.manager.SettingManager;
import com.alrelix.xxwsim.util.android.ApplicationUtils;

import javax.annotation.Nullable;

/**
 * 新消息提示音和振动，以及来电时循环响铃和振动
 * <p>
 * The new-message tone follows the user's sound setting (SettingBean.audio and soundUri) and
 * the vibration follows SettingBean.vibration; the incoming-call loop follows
 * callRingtoneEnable and callVibrationEnable. Every failure (no context, no vibrator, missing
 * permission, unplayable sound) is logged and otherwise ignored.
 */
public class VibratorUtil {

    /**
     * Messages arriving within this time of the last tone (for example a batch of offline
     * messages) do not ring or vibrate again.
     */
    private static final long MIN_TONE_INTERVAL_MILLIS = 1000;
    /**
     * No delay, then one 200 ms vibration; vibrateAndPlayTone plays it once with repeat -1.
     */
    private static final long[] MSG_VIBRATION_PATTERN = {0, 200};
    /**
     * Vibrate 1 s, pause 1 s, repeated from index 0 until stopped.
     */
    private static final long[] CALL_VIBRATION_PATTERN = {0, 1000, 1000};

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile VibratorUtil instance;

    /**
     * Bound to the main looper, so callRingtoneReplay runs on the main thread whichever thread
     * started the loop.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 新消息提示音，按设置里的 soundUri 懒加载；设置改变后调用 setRingtone(null) 让下次重新加载
     */
    @Nullable
    private Ringtone ringtone;
    /**
     * Loaded fresh from the phone ringtone by each startRingtoneVibrationLoop, and stopped and set
     * to null by stopRingtoneVibrationLoop.
     */
    @Nullable
    private Ringtone callRingtone;
    /**
     * True from start to stop. It lets the replay runnable keep going, blocks message tones and
     * turns repeated start calls into no-ops.
     */
    private boolean ringtoneVibrationLoopStarted;
    /**
     * Time of the last message that passed the checks. It starts at 0, so the first message is not
     * throttled.
     */
    private long lastToneTimeMillis;

    /**
     * Replays the call ringtone when it ends, on versions without Ringtone.setLooping.
     */
    private final Runnable callRingtoneReplay = new Runnable() {
        @Override
        public void run() {
            // Takes the same monitor as the synchronized public methods, so a concurrent stop
            // cannot null callRingtone between the check and play().
            synchronized (VibratorUtil.this) {
                if (!ringtoneVibrationLoopStarted || callRingtone == null) {
                    return;
                }
                if (!callRingtone.isPlaying()) {
                    callRingtone.play();
                }
            }
            // Reposted outside the lock. Once the flag is cleared, the next run returns without
            // reposting, which ends the chain.
            mainHandler.postDelayed(this, 500);
        }
    };

    private VibratorUtil() {
    }

    public static VibratorUtil getInstance() {
        // The first read is unlocked, so calls after the instance exists skip synchronization
        // entirely.
        if (instance == null) {
            synchronized (VibratorUtil.class) {
                if (instance == null) {
                    instance = new VibratorUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 收到新消息时按设置播放提示音和振动
     */
    public synchronized void vibrateAndPlayTone(@Nullable MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        // An incoming call is already ringing; a message tone on top of it would cut into it.
        if (ringtoneVibrationLoopStarted) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: last tone at 10,000 ms; a message at 10,600 gives 600 < 1000 and is skipped,
        // while one at 11,000 plays. Because of abs, a clock set back by under a second also
        // counts as too soon.
        if (Math.abs(now - lastToneTimeMillis) < MIN_TONE_INTERVAL_MILLIS) {
            LogUtil.vFormat("vibrateAndPlayTone(%s) skipped, too soon after the last one", messageBean.getAppMessId());
            return;
        }
        Context context = ApplicationUtils.getApplicationContext();
        SettingBean setting = SettingManager.setting;
        if (context == null || setting == null) {
            LogUtil.e("vibrateAndPlayTone: context or setting is null");
            return;
        }
        // Stamped only after context and setting are present, but before playback, so a tone that
        // fails to play still starts the one-second window.
        lastToneTimeMillis = now;
        if (setting.isAudio()) {
            Ringtone tone = getMsgRingtone(context, setting.getSoundUri());
            if (tone != null) {
                try {
                    // Stopping a tone that is still playing makes it restart from the beginning
                    // instead of being ignored.
                    if (tone.isPlaying()) {
                        tone.stop();
                    }
                    tone.play();
                } catch (Throwable e) {
                    LogUtil.e(e);
                }
            }
        }
        if (setting.isVibration()) {
            vibrate(context, MSG_VIBRATION_PATTERN, -1);
        }
    }

    /**
     * 来电时开始循环响铃和振动，直到 stopRingtoneVibrationLoop。已经开始时不重复开始
     */
    public synchronized void startRingtoneVibrationLoop() {
        if (ringtoneVibrationLoopStarted) {
            return;
        }
        Context context = ApplicationUtils.getApplicationContext();
        SettingBean setting = SettingManager.setting;
        if (context == null || setting == null) {
            LogUtil.e("startRingtoneVibrationLoop: context or setting is null");
            return;
        }
        // Set before the ringtone is loaded. Even if ringing is disabled or loading fails, message
        // tones stay blocked until stopRingtoneVibrationLoop is called.
        ringtoneVibrationLoopStarted = true;
        if (setting.isCallRingtoneEnable()) {
            try {
                // Uses the ringtone the user chose for calls. If none is set, it falls back to the
                // system default ringtone URI.
                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                if (uri == null) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                }
                callRingtone = RingtoneManager.getRingtone(context, uri);
                if (callRingtone != null) {
                    callRingtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                    // setLooping is only available from API 28. Older versions instead depend on
                    // callRingtoneReplay polling every 500 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        callRingtone.setLooping(true);
                        callRingtone.play();
                    } else {
                        callRingtone.play();
                        mainHandler.postDelayed(callRingtoneReplay, 500);
                    }
                }
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        if (setting.isCallVibrationEnable()) {
            // Repeat index 0 loops the whole pattern (1 s on, 1 s off) until vibrator.cancel() in
            // stopRingtoneVibrationLoop.
            vibrate(context, CALL_VIBRATION_PATTERN, 0);
        }
    }

    /**
     * 停止来电响铃和振动。未开始时调用也没有影响
     */
    public synchronized void stopRingtoneVibrationLoop() {
        // Removed first so that a pending replay cannot restart the ringtone after it is stopped.
        // Clearing the flag next also stops a replay that is already waiting for the lock.
        mainHandler.removeCallbacks(callRingtoneReplay);
        boolean wasStarted = ringtoneVibrationLoopStarted;
        ringtoneVibrationLoopStarted = false;
        if (callRingtone != null) {
            try {
                callRingtone.stop();
            } catch (Throwable e) {
                LogUtil.e(e);
            }
            callRingtone = null;
        }
        // Cancels vibration only if a loop was running, so calling stop while idle does not cut
        // off a message vibration.
        if (wasStarted) {
            Context context = ApplicationUtils.getApplicationContext();
            Vibrator vibrator = context == null ? null : getVibrator(context);
            if (vibrator != null) {
                try {
                    vibrator.cancel();
                } catch (Throwable e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    public synchronized boolean isRingtoneVibrationLoopStarted() {
        return ringtoneVibrationLoopStarted;
    }

    /**
     * 设置新消息提示音。传 null 表示丢弃当前缓存，下次提示时按最新的设置重新加载
     */
    public synchronized void setRingtone(@Nullable Ringtone ringtone) {
        // Stops the old tone only when a different object replaces it; passing the current
        // ringtone again leaves it playing.
        if (this.ringtone != null && this.ringtone != ringtone) {
            try {
                this.ringtone.stop();
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        this.ringtone = ringtone;
    }

    @Nullable
    private Ringtone getMsgRingtone(Context context, @Nullable String soundUri) {
        // The cached tone is reused even after soundUri changes, and only setRingtone(null) forces
        // a reload. A null or empty URI falls back to the default notification sound.
        if (ringtone == null) {
            try {
                Uri uri = soundUri == null || soundUri.isEmpty()
                        ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        : Uri.parse(soundUri);
                // If this returns null, the cache stays empty and the next message tries to load
                // again.
                ringtone = RingtoneManager.getRingtone(context, uri);
                if (ringtone != null) {
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                }
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        return ringtone;
    }

    /**
     * @param repeat index in pattern to repeat from, or -1 to vibrate once
     */
    private void vibrate(Context context, long[] pattern, int repeat) {
        Vibrator vibrator = getVibrator(context);
        // Devices without vibration hardware report false here, and nothing is attempted.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
            } else {
                vibrator.vibrate(pattern, repeat);
            }
        } catch (Throwable e) {
            // SecurityException when the VIBRATE permission is missing.
            LogUtil.e(e);
        }
    }

    @Nullable
    private static Vibrator getVibrator(Context context) {
        try {
            // From API 31 the default vibrator comes from VibratorManager; earlier levels read
            // VIBRATOR_SERVICE directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager manager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                return manager == null ? null : manager.getDefaultVibrator();
            }
            return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }
}
