package com.alrelix.xxwsim.ui.view;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.crypto.AutoDecryptInputStream;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StreamUtils;
import com.alrelix.xxwsim.util.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 语音消息的录音与播放
 * Records AMR voice clips into the folder given to the constructor and reports the volume and
 * the elapsed time while recording. Playback starts as soon as playRecord returns, so callers may
 * replace the player's listeners afterwards.
 */
public class AudioRecoderUtils {

    /**
     * 录音状态回调，均在主线程
     */
    public interface OnAudioStatusUpdateListener {
        /**
         * @param db   当前音量，约 0~90（getMaxAmplitude 换算的分贝）
         * @param time 已录制时长，毫秒
         */
        void onUpdate(double db, long time);

        /**
         * @param filePath 录音文件路径（录音失败时文件可能不存在）
         */
        void onStop(String filePath);
    }

    /**
     * 音量刷新间隔
     */
    private static final int UPDATE_INTERVAL_MS = 100;

    private final String saveDirPath;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    private MediaRecorder mediaRecorder;
    private String filePath;
    private long startTime;

    private final Runnable updateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * @param ctx         上下文（录音与播放只用到保存目录，不持有它）
     * @param saveDirPath 录音文件保存目录，例如 filesDir.path + "/voiceMsg/"
     */
    public AudioRecoderUtils(Context ctx, String saveDirPath) {
        // A missing trailing separator is added, so the name is never glued onto the folder name.
        this.saveDirPath = saveDirPath.endsWith(File.separator) ? saveDirPath : saveDirPath + File.separator;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 开始录音，文件名为当前时间戳 + ".amr"
     * A second call while recording is ignored. When the recorder cannot start (for example no
     * microphone permission) nothing is recorded and stopRecord reports nothing.
     */
    public void startRecord() {
        if (mediaRecorder != null) {
            LogUtil.w("startRecord() 已在录音");
            return;
        }
        File dir = new File(saveDirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("startRecord() 创建录音目录失败: " + saveDirPath);
            return;
        }
        filePath = saveDirPath + TimeUtils.getNowTimeLong() + ".amr";
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("startRecord() 录音失败", e);
            recorder.release();
            new File(filePath).delete();
            filePath = null;
            return;
        }
        mediaRecorder = recorder;
        startTime = System.currentTimeMillis();
        LogUtil.v("startRecord() " + filePath);
        updateMicStatus();
    }

    /**
     * 停止录音，并通过 onStop 回调录音文件路径
     * A recording too short to hold any audio makes MediaRecorder.stop throw; the path is still
     * reported, and the callers drop recordings under 1.5 s anyway.
     */
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        handler.removeCallbacks(updateMicStatusTimer);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e("stopRecord() 录音时间过短或录音失败", e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
        String path = filePath;
        filePath = null;
        LogUtil.v("stopRecord() " + path + ", 时长: " + (System.currentTimeMillis() - startTime));
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(path);
        }
    }

    /**
     * 播放语音（本地路径或网络地址），返回已开始播放的 MediaPlayer
     * The player is prepared synchronously and started before it is returned. If the source can
     * not be played the player is returned unstarted, so the caller's listeners simply never fire.
     */
    public MediaPlayer playRecord(String urlOrPath) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(urlOrPath);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("playRecord() 播放失败: " + urlOrPath, e);
        }
        return player;
    }

    /**
     * 播放本地加密的语音文件（新版加密语音），解密在内存中进行，不落盘
     * The file is decrypted on the UKey thread (up to 5 s) while the caller waits. On failure an
     * unstarted player is returned, as for playRecord(String).
     */
    public MediaPlayer playRecord(AndroidFile androidFile) {
        MediaPlayer player = new MediaPlayer();
        byte[] data = JavaThreadManager.sync2Async2SyncNotThrow(() -> readLocalDecrypt(androidFile),
                JavaThreadManager::postUKeyThread);
        if (data == null || data.length == 0) {
            LogUtil.e("playRecord() 语音解密失败: " + androidFile);
            return player;
        }
        try {
            player.setDataSource(new ByteArrayMediaDataSource(data));
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("playRecord() 播放失败: " + androidFile, e);
        }
        return player;
    }

    private static byte[] readLocalDecrypt(AndroidFile androidFile) throws IOException {
        InputStream input = null;
        try {
            input = AutoDecryptInputStream.createLocalDecryptInputStream(androidFile);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            StreamUtils.readAndWriteThrow(input, output);
            return output.toByteArray();
        } finally {
            StreamUtils.close(input);
        }
    }

    /**
     * 更新麦克风音量，每 100ms 一次，直到停止录音
     */
    private void updateMicStatus() {
        if (mediaRecorder == null) {
            return;
        }
        // getMaxAmplitude is the peak since the last call, 0..32767; 20*log10 maps it onto
        // about 0..90 dB, and silence (0 or 1) gives 0.
        double ratio = mediaRecorder.getMaxAmplitude();
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
        }
        handler.postDelayed(updateMicStatusTimer, UPDATE_INTERVAL_MS);
    }

    /**
     * 内存中的音频数据源
     */
    private static class ByteArrayMediaDataSource extends MediaDataSource {
        private final byte[] data;

        ByteArrayMediaDataSource(byte[] data) {
            this.data = data;
        }

        @Override
        public int readAt(long position, byte[] buffer, int offset, int size) {
            if (position >= data.length) {
                return -1;
            }
            int len = (int) Math.min(size, data.length - position);
            System.arraycopy(data, (int) position, buffer, offset, len);
            return len;
        }

        @Override
        public long getSize() {
            return data.length;
        }

        @Override
        public void close() {
        }
    }
}
