package melmelin.mensagens.cristas.swipeposts;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import melmelin.mensagens.cristas.R;
import melmelin.mensagens.cristas.VideoCacheExoPlayer;

/**
 * Swipe holder for video items; the player and its view are created separately and stored outside
 * the holder.
 */
@UnstableApi
class ViewHolderVideo extends ViewHoldermediaSwipeBase {
    protected TextView legendText;
    protected FrameLayout playerContainer;

    public ViewHolderVideo(View itemView) {
        super(itemView);

        playerContainer = itemView.findViewById(R.id.frame_layout);
        legendText = itemView.findViewById(R.id.txt_legenda_video);
    }

    /**
     * The player reads media through the factory from VideoCacheExoPlayer.
     */
    private ExoPlayer createPlayer(Context context) {
        ExoPlayer player =
                new ExoPlayer.Builder(context)
                        .setMediaSourceFactory(VideoCacheExoPlayer.getMediaSourceFactory())
                        .build();

        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        return player;
    }

    private PlayerView createPlayerView(Context context) {
        PlayerView playerView = new PlayerView(context);
        // Controls are hidden; playback is not driven by the built-in controller.
        playerView.setUseController(false);

        return playerView;
    }

    /**
     * Each call creates a new view and player. Both arrays are keyed by the same getAdapterPosition() value, so the
     * entries for one holder can be paired; an existing entry under that key is replaced.
     */
    public void bindPlayers(
            SparseArray players,
            SparseArray playerViews) {
        playerViews.append(getAdapterPosition(), createPlayerView(playerContainer.getContext()));

        players.append(getAdapterPosition(), createPlayer(playerContainer.getContext()));
    }
}
