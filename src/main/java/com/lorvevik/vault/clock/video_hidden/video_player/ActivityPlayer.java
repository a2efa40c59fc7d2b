package com.lorvevik.vault.clock.video_hidden.video_player;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.video_hidden.video_player.video_db.AppDatabase;
import com.lorvevik.vault.clock.video_hidden.video_player.video_model.VideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the list from extra "videoSource", starting with its selected video. The position where
 * each video stops is written to AppDatabase, and a video whose saved position is above zero
 * starts from there. A video played to its end is saved as 0.
 */
public class ActivityPlayer extends AppCompatActivity {

    public String TAG = ActivityPlayer.class.getCanonicalName();
    public StyledPlayerView playerView;
    public ExoPlayer player;
    public List<VideoSource.SingleVideo> videos = new ArrayList<>();
    public int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        BaseUtilities.getInstance().checkIfScreenshotProhibed(this);
        playerView = findViewById(R.id.player_view);
        playerView.setKeepScreenOn(true);

        // A recreated screen resumes from the positions saved in onSaveInstanceState.
        VideoSource videoSource = savedInstanceState != null
                ? (VideoSource) savedInstanceState.getSerializable("videoSource")
                : (VideoSource) getIntent().getSerializableExtra("videoSource");
        if (videoSource == null || videoSource.getVideos() == null || videoSource.getVideos().isEmpty()) {
            finish();
            return;
        }
        videos = videoSource.getVideos();
        currentIndex = videoSource.getSelectedSourceIndex();
        if (currentIndex < 0 || currentIndex >= videos.size()) {
            currentIndex = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player == null && !videos.isEmpty()) {
            initPlayer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        savePlayerPosition();
        outState.putSerializable("videoSource", new VideoSource(new ArrayList<>(videos), currentIndex));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    public void initPlayer() {
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        List<MediaItem> mediaItems = new ArrayList<>();
        for (VideoSource.SingleVideo video : videos) {
            mediaItems.add(MediaItem.fromUri(Uri.fromFile(new File(video.getUrl()))));
        }
        player.addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                if (oldPosition.mediaItemIndex != newPosition.mediaItemIndex) {
                    // A video that ran to its end starts from the beginning next time.
                    saveWatched(oldPosition.mediaItemIndex,
                            reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION ? 0 : oldPosition.positionMs);
                }
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                int index = player.getCurrentMediaItemIndex();
                currentIndex = index;
                if (reason != Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED
                        && reason != Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
                    long watched = videos.get(index).getWatchedLength();
                    if (watched > 0) {
                        player.seekTo(index, watched);
                    }
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    saveWatched(player.getCurrentMediaItemIndex(), 0);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Log.d(TAG, error.toString());
                Toast.makeText(ActivityPlayer.this, R.string.cannot_play_video, Toast.LENGTH_SHORT).show();
            }
        });
        player.setMediaItems(mediaItems, currentIndex, videos.get(currentIndex).getWatchedLength());
        player.prepare();
        player.play();
    }

    /**
     * Stores the position of video index in memory and in the database.
     */
    public void saveWatched(int index, long position) {
        if (index < 0 || index >= videos.size()) {
            return;
        }
        if (position < 0 || position == C.TIME_UNSET) {
            position = 0;
        }
        VideoSource.SingleVideo video = videos.get(index);
        video.setWatchedLength(position);
        try {
            AppDatabase.Companion.getDatabase(this).videoDao().updateWatched(video.getUrl(), position);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Saves where the current video stands; a video that has ended is saved as 0.
     */
    public void savePlayerPosition() {
        if (player != null) {
            currentIndex = player.getCurrentMediaItemIndex();
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                saveWatched(currentIndex, 0);
            } else {
                saveWatched(currentIndex, player.getCurrentPosition());
            }
        }
    }

    public void releasePlayer() {
        if (player != null) {
            savePlayerPosition();
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
