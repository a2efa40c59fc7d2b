package com.lorvevik.vault.clock.video_hidden.video_player.video_db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One played video: its file path and the position in milliseconds where playback last stopped.
 */
@Entity(tableName = "videos")
public class Video {

    @PrimaryKey
    @NonNull
    public String url;
    public long watched;

    public Video(@NonNull String url, long watched) {
        this.url = url;
        this.watched = watched;
    }

    public String getVideoUrl() {
        return url;
    }

    public long getWatchedLength() {
        return watched;
    }

    public void setWatchedLength(long watched) {
        this.watched = watched;
    }
}
