/*
 * Holds one MediaPlayer for the whole process in a static field, created lazily and dropped by
 * release. pause and resume pair up through a static flag, so resume only restarts playback that
 * pause stopped. reset and isCurrent are used by the player view in this package.
 */
package com.brivazo.myview.myvideo;

import android.media.MediaPlayer;

/**
 * 全应用共用的一个MediaPlayer：列表里的小窗和全屏播放页播的是同一个播放器，
 * 切换时接着播，不用重新加载。同一时间只有一个视频在播。
 */
public class MediaHelp {

    private static MediaPlayer mPlayer;
    /** True while the player is paused by pause(), so resume() knows it may start it again. */
    private static boolean isPause = false;

    private MediaHelp() {
    }

    /** 共用的播放器，没有就新建一个 */
    public static MediaPlayer getInstance() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    /** 暂停正在播的视频 */
    public static void pause() {
        // A player that is not playing is left alone and the flag is not set, so a later resume
        // does nothing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    /** 接着播pause()暂停的视频；没有暂停的视频时什么也不做 */
    public static void resume() {
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }

    /** 释放播放器，下次getInstance会新建 */
    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so isCurrent returns false for views still holding the old object.
            mPlayer = null;
        }
        isPause = false;
    }

    /** Back to the idle state, keeping the player for the next video. */
    static void reset() {
        if (mPlayer != null) {
            // Keeps the same object, so views that hold it still pass isCurrent.
            mPlayer.reset();
        }
        isPause = false;
    }

    /** Whether the given player is the shared one and not yet released. */
    static boolean isCurrent(MediaPlayer player) {
        // An identity check, not equals.
        return player != null && player == mPlayer;
    }
}
