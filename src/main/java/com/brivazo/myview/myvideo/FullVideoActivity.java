/*
 * A landscape full-screen page that takes over the shared MediaHelp player from the small player
 * and returns a result telling it what to do next. Every exit goes through finishWithPosition,
 * which runs only once, pauses a video that should continue, and puts the position and the
 * user-pause flag into the result. onResume and onPause keep playback in step with the page being
 * visible.
 */
package com.brivazo.myview.myvideo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivazo.R;

/**
 * 全屏（横屏）播放页。Intent带"video"（VideoBean）和"position"（从哪里接着播，毫秒），
 * 接着播小窗里的同一个播放器。退出时回传"position"（播到哪里；播完或关闭为-1）
 * 和"isPause"（是否是用户暂停的），小窗据此接着播或关闭。
 */
public class FullVideoActivity extends Activity {

    private VideoSuperPlayer mVideoPlayer;
    /** Whether the user has paused the video here. */
    private boolean isPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_full_video);
        // No null check here, so the caller must always send a "video" extra.
        VideoBean video = (VideoBean) getIntent().getSerializableExtra("video");
        int position = getIntent().getIntExtra("position", 0);
        mVideoPlayer = (VideoSuperPlayer) findViewById(R.id.full_video_player);
        // Shows the leave-full-screen button in place of the full-screen one.
        mVideoPlayer.setFullScreen(true);
        mVideoPlayer.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
            @Override
            public void onCloseVideo() {
                // -1 tells the small player the video is over.
                finishWithPosition(-1);
            }

            @Override
            public void onSwitchPageType() {
                // The leave-full-screen button returns the current position, as Back does.
                finishWithPosition(mVideoPlayer.getCurrentPosition());
            }

            @Override
            public void onPlayFinish() {
                finishWithPosition(-1);
            }

            @Override
            public void onFullChange(ImageView fullView, ImageView norView) {
            }

            @Override
            public void onPause(boolean pause) {
                // Records only user taps, so onResume does not restart a video the user paused.
                isPause = pause;
            }
        });
        // The small player hands over the video it already holds.
        mVideoPlayer.loadAndPlay(MediaHelp.getInstance(), video.getUrl(), position, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only what MediaHelp.pause stopped, e.g. by onPause below; a user pause is left
        // alone.
        if (!isPause) {
            MediaHelp.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While finishing, the video is left as finishWithPosition set it.
        if (!isFinishing()) {
            mVideoPlayer.pausePlay();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithPosition(mVideoPlayer.getCurrentPosition());
    }

    /**
     * Returns to the small player. A position of 0 or more keeps the video there (paused until the
     * small player's page resumes it); -1 means it has ended.
     */
    private void finishWithPosition(int position) {
        // Makes any second exit a no-op, e.g. Back pressed after a close event has already
        // finished the page.
        if (isFinishing()) {
            return;
        }
        if (position >= 0) {
            // Paused so the small player can take over and resume it; for -1 the player is left as
            // it is.
            MediaHelp.pause();
        }
        Intent data = new Intent();
        data.putExtra("position", position);
        data.putExtra("isPause", isPause);
        setResult(RESULT_OK, data);
        finish();
    }
}
