package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.syralio.takeEasy.widget.PopupVideoView;

public class PopupVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PopupVideoView popupView;

    public PopupVideoPreparedListener(PopupVideoView popupVideoView) {
        this.popupView = popupVideoView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The loading view is hidden but keeps its layout space.
        this.popupView.loadingView.setVisibility(View.INVISIBLE);
        // Resume from the saved position, or from the first millisecond.
        if (this.popupView.playTime > 0) {
            this.popupView.videoView.seekTo(this.popupView.playTime);
        } else {
            this.popupView.videoView.seekTo(1);
        }
        // Playback starts only once prepared, from whichever position was just sought.
        this.popupView.videoView.start();
    }
}
