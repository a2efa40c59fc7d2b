package com.lorvevik.vault.clock.video_hidden.video_player.video_model;

import java.io.Serializable;
import java.util.List;

/**
 * The videos handed to the player and the index of the one to start with.
 */
public class VideoSource implements Serializable {

    private final List<SingleVideo> videos;
    private final int selectedSourceIndex;

    public VideoSource(List<SingleVideo> videos, int selectedSourceIndex) {
        this.videos = videos;
        this.selectedSourceIndex = selectedSourceIndex;
    }

    public List<SingleVideo> getVideos() {
        return videos;
    }

    public int getSelectedSourceIndex() {
        return selectedSourceIndex;
    }

    public static class SingleVideo implements Serializable {

        private final String url;
        private long watchedLength;

        public SingleVideo(String url, long watchedLength) {
            this.url = url;
            this.watchedLength = watchedLength;
        }

        public String getUrl() {
            return url;
        }

        public long getWatchedLength() {
            return watchedLength;
        }

        public void setWatchedLength(long watchedLength) {
            this.watchedLength = watchedLength;
        }
    }
}
