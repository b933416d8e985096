/*
 * Drives the process-wide MediaHelp player through two tests: isBound, whether this view's player
 * is still the shared one, and isPrepared, whether it is also the static sPreparedPlayer.
 * loadAndPlay either reuses a prepared player or resets and prepares it. attachPlayer points the
 * player's surface and listeners at this view, and onReady marks preparation, seeks, starts and
 * begins a progress loop that polls every 500 ms. Whichever view attached last gets the events, so
 * a view coming back into sight reattaches on surface creation or in setIsPause.
 */
package com.brivazo.myview.myvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivazo.R;

import java.util.Locale;

/**
 * 视频播放控件：用Android自己的MediaPlayer（MediaHelp共用的那个）播到一个SurfaceView上，
 * 下面是控制条（播放/暂停、进度、时间、全屏/退出全屏），右上角是关闭。
 * 点画面显示或隐藏控制条。播放中的事件通过VideoPlayCallbackImpl告诉页面。
 * 小窗和全屏页用的是同一个播放器：谁的画面出现，播放器就画到谁上面。
 */
public class VideoSuperPlayer extends RelativeLayout {

    /**
     * Milliseconds between progress-bar updates.
     */
    private static final int PROGRESS_INTERVAL = 500;

    /** The shared player once it has prepared its video; null while it is idle or preparing. */
    private static MediaPlayer sPreparedPlayer;

    private SurfaceView mSurfaceView;
    private View mLoadingView;
    private View mControllerView;
    private ImageView mPlayPauseView;
    private ImageView mFullView;
    private ImageView mNorView;
    private TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    private SeekBar mSeekBar;

    /**
     * Whatever loadAndPlay was given; it may go stale after MediaHelp.release, which isBound
     * detects.
     */
    private MediaPlayer mPlayer;
    /**
     * The start position, applied by onReady once the player is prepared.
     */
    private int mSeekTime;
    /**
     * Tracks the surface callback, so setDisplay is only called while a surface exists.
     */
    private boolean mHasSurface;
    /**
     * The user's pause choice; onReady does not start playback while it is true.
     */
    private boolean mIsPause;
    private VideoPlayCallbackImpl mCallback;

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_super_player, this, true);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_surface);
        mLoadingView = findViewById(R.id.video_loading);
        mControllerView = findViewById(R.id.video_controller);
        mPlayPauseView = (ImageView) findViewById(R.id.video_play_pause);
        mFullView = (ImageView) findViewById(R.id.video_full_screen);
        mNorView = (ImageView) findViewById(R.id.video_nor_screen);
        mCurrentTimeView = (TextView) findViewById(R.id.video_time_current);
        mTotalTimeView = (TextView) findViewById(R.id.video_time_total);
        mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
        initEvents();
    }

    private void initEvents() {
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHasSurface = true;
                // Coming back into view (for example from the full-screen page): the shared player
                // draws here again and reports to this view.
                if (isBound()) {
                    attachPlayer();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player is left alone: another view may already have taken it over.
                mHasSurface = false;
            }
        });
        mSurfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picture toggles the controls.
                mControllerView.setVisibility(mControllerView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        mPlayPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while loading, or after another view has taken the player.
                if (!isPrepared()) {
                    return;
                }
                // Read before toggling: playing means this tap pauses.
                boolean pause = mPlayer.isPlaying();
                if (pause) {
                    MediaHelp.pause();
                } else {
                    MediaHelp.resume();
                }
                // Also reattaches the player and restarts the progress loop (see setIsPause).
                setIsPause(pause);
                if (mCallback != null) {
                    mCallback.onPause(pause);
                }
            }
        });
        OnClickListener switchPage = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // onFullChange is always called just before onSwitchPageType.
                    mCallback.onFullChange(mFullView, mNorView);
                    mCallback.onSwitchPageType();
                }
            }
        };
        mFullView.setOnClickListener(switchPage);
        mNorView.setOnClickListener(switchPage);
        findViewById(R.id.video_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCloseVideo();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // While dragging, only the time label follows the thumb; the player seeks
                    // once, on release.
                    mCurrentTimeView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPrepared()) {
                    // Progress is in milliseconds, since onReady sets the bar's maximum to the
                    // duration.
                    mPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * 加载并播放
     *
     * @param player     播放器（MediaHelp.getInstance()）
     * @param url        视频地址
     * @param seekTime   从哪里开始播，毫秒
     * @param isHasCache 播放器已经装好了这个视频（从小窗切到全屏时），直接接着播
     */
    public void loadAndPlay(MediaPlayer player, String url, int seekTime, boolean isHasCache) {
        mPlayer = player;
        mSeekTime = seekTime;
        mIsPause = false;
        mControllerView.setVisibility(VISIBLE);
        // Before preparation, the icon shows pause whenever the player is bound and not paused by
        // the user.
        updatePlayPauseView();
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mCurrentTimeView.setText(formatTime(seekTime));
        // Reuse path: the player already holds a prepared video, so it is attached and played from
        // seekTime without a reset. The url is not used on this path.
        if (isHasCache && player == sPreparedPlayer) {
            attachPlayer();
            onReady(player);
            return;
        }
        // Otherwise the prepared mark is cleared before the player is reset.
        if (player == sPreparedPlayer) {
            sPreparedPlayer = null;
        }
        mLoadingView.setVisibility(VISIBLE);
        try {
            // The shared player is reset through MediaHelp, so its pause flag is cleared too.
            if (MediaHelp.isCurrent(player)) {
                MediaHelp.reset();
            } else {
                player.reset();
            }
            // Listeners are set before prepareAsync, so onPrepared and errors reach this view.
            attachPlayer();
            player.setDataSource(url);
            // Returns at once; onPrepared calls onReady when loading completes.
            player.prepareAsync();
        } catch (Exception e) {
            // Reported after the caller has had the chance to set its callback, as MediaPlayer
            // reports its own errors.
            post(new Runnable() {
                @Override
                public void run() {
                    onFailed();
                }
            });
        }
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mCallback = callback;
    }

    /**
     * 设置暂停状态（播放器由MediaHelp暂停和继续）。页面拿回播放器时调用（如从全屏页回来），
     * 播放器就重新画到这个控件上、把事件报给它。
     */
    public void setIsPause(boolean isPause) {
        mIsPause = isPause;
        // Only reattaches while the shared player is still this view's; a stale or null player
        // just updates the icon.
        if (isBound()) {
            attachPlayer();
            if (isPrepared()) {
                removeCallbacks(mProgressRunnable);
                // Removed first, so only one progress loop is ever queued.
                post(mProgressRunnable);
            }
        }
        updatePlayPauseView();
    }

    public boolean isPlayIng() {
        // Binding is checked first, so a released player is never queried.
        return isBound() && mPlayer.isPlaying();
    }

    /** 暂停播放（离开页面、滑出屏幕时），不算用户暂停，MediaHelp.resume()能接着播 */
    public void pausePlay() {
        if (isPlayIng()) {
            // Goes through MediaHelp so that its resume() can restart playback; mIsPause keeps its
            // value.
            MediaHelp.pause();
        }
        updatePlayPauseView();
    }

    /** 当前播放位置，毫秒；没有装好视频时为0 */
    public int getCurrentPosition() {
        return isPrepared() ? mPlayer.getCurrentPosition() : 0;
    }

    /** 显示画面的SurfaceView */
    public View getSuperVideoView() {
        return mSurfaceView;
    }

    /** 关闭：停止这个控件上的视频，播放器回到空闲 */
    public void close() {
        removeCallbacks(mProgressRunnable);
        if (isBound()) {
            // Clears the prepared mark, so a later loadAndPlay prepares again.
            if (mPlayer == sPreparedPlayer) {
                sPreparedPlayer = null;
            }
            // Resets the shared player rather than releasing it, keeping the same object for the
            // next loadAndPlay.
            MediaHelp.reset();
        }
        mPlayer = null;
        mIsPause = false;
        mLoadingView.setVisibility(GONE);
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mCurrentTimeView.setText(formatTime(0));
        mTotalTimeView.setText(formatTime(0));
        updatePlayPauseView();
    }

    /** Full-screen page: shows the leave-full-screen button instead of the full-screen one. */
    void setFullScreen(boolean fullScreen) {
        mFullView.setVisibility(fullScreen ? GONE : VISIBLE);
        mNorView.setVisibility(fullScreen ? VISIBLE : GONE);
    }

    /** This view's player is the shared one and has not been released. */
    private boolean isBound() {
        return MediaHelp.isCurrent(mPlayer);
    }

    private boolean isPrepared() {
        // Both conditions are needed: a view holding an old object fails isBound even if
        // sPreparedPlayer still points to that object.
        return isBound() && mPlayer == sPreparedPlayer;
    }

    /** Makes the shared player draw on this view's surface and report its events here. */
    private void attachPlayer() {
        // Without a surface, surfaceCreated attaches the picture later.
        if (mHasSurface) {
            mPlayer.setDisplay(mSurfaceView.getHolder());
        }
        mPlayer.setScreenOnWhilePlaying(true);
        // Replacing the listeners moves all events from the view that attached before to this one.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores a preparation that completes after this view's player changed, e.g.
                // after close set mPlayer to null.
                if (mp == mPlayer) {
                    onReady(mp);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(mProgressRunnable);
                updatePlayPauseView();
                if (mCallback != null) {
                    mCallback.onPlayFinish();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onFailed();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Converts the buffered percentage into bar units (milliseconds); e.g. a max of
                // 120000 at 25 percent gives 30000.
                mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
            }
        });
    }

    /** The player holds the video: show its length, go to the start time and play. */
    private void onReady(MediaPlayer mp) {
        // Marked prepared first, so isPrepared holds for the calls below.
        sPreparedPlayer = mp;
        mLoadingView.setVisibility(GONE);
        int duration = mp.getDuration();
        // A duration of 0 or less leaves the bar with a max of 0.
        mSeekBar.setMax(duration > 0 ? duration : 0);
        mTotalTimeView.setText(formatTime(duration));
        // A start time of 0 or less plays from the beginning without a seek.
        if (mSeekTime > 0) {
            mp.seekTo(mSeekTime);
        }
        // A user pause leaves the video ready but stopped at seekTime.
        if (!mIsPause) {
            mp.start();
        }
        updatePlayPauseView();
        removeCallbacks(mProgressRunnable);
        // Removed first, so only one loop is queued.
        post(mProgressRunnable);
    }

    /** The video could not be loaded or played: it is closed like the close button does. */
    private void onFailed() {
        removeCallbacks(mProgressRunnable);
        mLoadingView.setVisibility(GONE);
        if (mCallback != null) {
            // Failure is reported to the page as a close; the player itself is not reset here.
            mCallback.onCloseVideo();
        }
    }

    private void updatePlayPauseView() {
        // Once prepared, the player's own state decides the icon; before that, it assumes playback
        // unless the user paused or the player is not bound.
        boolean playing = isPrepared() ? mPlayer.isPlaying() : !mIsPause && isBound();
        mPlayPauseView.setImageResource(playing ? R.drawable.video_btn_pause : R.drawable.video_btn_play);
    }

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPrepared()) {
                return;
            }
            int position = mPlayer.getCurrentPosition();
            // While the user holds the bar, the thumb and time label are left to the drag.
            if (!mSeekBar.isPressed()) {
                mSeekBar.setProgress(position);
                mCurrentTimeView.setText(formatTime(position));
            }
            updatePlayPauseView();
            // Reschedules itself until the player is no longer prepared for this view, or until
            // the view detaches.
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop that onDetachedFromWindow stopped.
        if (isPrepared()) {
            removeCallbacks(mProgressRunnable);
            post(mProgressRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressRunnable);
        super.onDetachedFromWindow();
    }

    /** Milliseconds as mm:ss. */
    private static String formatTime(int millis) {
        // Negative values show as 00:00; e.g. 125000 ms is 125 s, printed 02:05. Minutes are not
        // capped at 59, so 3700000 ms gives 61:40; Locale.US keeps the digits ASCII.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 播放事件的回调
     */
    public interface VideoPlayCallbackImpl {
        /** 点了关闭，或视频加载、播放失败 */
        void onCloseVideo();

        /** 点了全屏/退出全屏 */
        void onSwitchPageType();

        /** 播放完毕 */
        void onPlayFinish();

        /** 切换全屏前，给出全屏按钮和窗口按钮 */
        void onFullChange(ImageView fullView, ImageView norView);

        /** 用户点了暂停（true）或继续（false） */
        void onPause(boolean isPause);
    }
}
