/*
 * When playback of the popup video ends, rewinds the popup's inner video view to position zero;
 * nothing here starts playback again.
 */
package unnamed;

import android.media.MediaPlayer;

import com.syralio.takeEasy.widget.PopupVideoView;

public class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PopupVideoView videoView;

    public ReplayOnCompletionListener(PopupVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.videoView.seekTo(0);
    }
}
