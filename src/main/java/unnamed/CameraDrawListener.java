package unnamed;

import com.byox.drawview.views.DrawView;
import com.syralio.takeEasy.util.TextureCamera2Activity;

/**
 * A DrawView.OnDrawViewListener implementation; the constructor keeps nothing from the activity.
 */
public class CameraDrawListener implements DrawView.OnDrawViewListener {
    public CameraDrawListener(TextureCamera2Activity textureCamera2Activity){

    }
}
