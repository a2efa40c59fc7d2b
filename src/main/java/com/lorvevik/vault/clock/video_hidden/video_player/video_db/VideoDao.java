package com.lorvevik.vault.clock.video_hidden.video_player.video_db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface VideoDao {

    @Query("DELETE FROM videos")
    void deleteAllRecords();

    /**
     * Adds the video when its url is new. A row already stored keeps its watched position, so
     * listing the videos again does not reset where they stopped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertOrUpdate(Video video);

    @Query("UPDATE videos SET watched = :watched WHERE url = :url")
    void updateWatched(String url, long watched);

    /**
     * Rows come back in insertion order, the order the adapter listed them in.
     */
    @Query("SELECT * FROM videos ORDER BY rowid")
    List<Video> getVideos();
}
