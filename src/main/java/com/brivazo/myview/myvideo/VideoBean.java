/*
 * A serializable holder of one video URL, so it can travel in an Intent as the "video" extra.
 */
package com.brivazo.myview.myvideo;

import java.io.Serializable;

/**
 * 一个视频：它的播放地址。可以放进Intent传给全屏播放页。
 */
public class VideoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public VideoBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
