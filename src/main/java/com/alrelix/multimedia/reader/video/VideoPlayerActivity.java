/*
 * Plays one encrypted audio or video file, named by the "androidFile" intent extra, in a
 * full-screen ExoPlayer view. onCreate hides the system bars and sets FLAG_SECURE unless a test
 * setting allows screen recording, then checks the extra. Only when the extra is present does
 * initView build the player, feeding it through a SeekEnableSecrecyFileDataSource so that
 * encrypted content can be decoded and seeked. onDestroy stops and releases that player.
 */
package com.alrelix.multimedia.reader.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerView;

import com.alrelix.multimedia.reader.R;
import com.alrelix.xxwsim.config.LocalCommonConfig;
import com.alrelix.xxwsim.manager.SecrecyFolderBaseManager;
import com.alrelix.xxwsim.util.FileUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.android.StatusBarAndNavigationUtils;
import com.alrelix.xxwsim.util.android.ToastUtils;

/**
 * @Description: 加密文件播放器
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private PlayerView playerView;

    private ViewGroup layoutBack;

    /**
     * Stays null when the extra was missing, because initView never ran; onDestroy checks for
     * this.
     */
    private ExoPlayer player;

    /**
     * Used both as the media URI and for its file extension. The data source turns the URI back
     * into a string to locate the file.
     */
    private String androidFileStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationUtils.hideStatusBarAndNavigationBar(this.getWindow());
        setContentView(R.layout.activity_video_player);

        playerView = findViewById(R.id.playerView);
        layoutBack = findViewById(R.id.layoutBack);

        if (!LocalCommonConfig.testScreenRecordingEnable) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Returning here skips initView, so an activity that has already finished never builds a
        // player.
        if (initDataFail()) {
            return;
        }
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation.
        super.onConfigurationChanged(newConfig);

        // 判断横屏或竖屏
        int currentOrientation = newConfig.orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.v("Screen", "切换到横屏");
        } else {
            LogUtil.v("Screen", "切换到竖屏");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    private boolean initDataFail() {
        androidFileStr = getIntent().getStringExtra("androidFile");
        if (StrUtils.isEmpty(androidFileStr)) {
            ToastUtils.show(this, "文件不存在");
            finish();
            return true;
        }
        return false;
    }

    private void initView() {
        layoutBack.setOnClickListener(v -> finish());
        // The back button is shown and hidden together with the playback controls.
        playerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility ->
                layoutBack.setVisibility(visibility));

        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        // The extension decides whether the file is treated as audio.
        String fileExtension = FileUtils.getFileExtension(androidFileStr);
        if (SecrecyFolderBaseManager.isAudioFile(fileExtension)) {
            //音频文件的控制条不自动隐藏
            playerView.setControllerShowTimeoutMs(0);
        }

        // Build the player
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        // Set the media item to be played
        DataSource.Factory dataSourceFactory = () -> new SeekEnableSecrecyFileDataSource(VideoPlayerActivity.this);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(androidFileStr));
        player.setMediaSource(mediaSource);

        // Prepare the player
        player.prepare();

        // Start playing the media
        player.play();
    }

}
