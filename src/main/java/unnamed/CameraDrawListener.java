package unnamed;

import com.byox.drawview.views.DrawView;
import com.syralio.takeEasy.util.TextureCamera2Activity;

/**
 * A DrawView.a implementation; the constructor keeps nothing from the activity.
 */
public class CameraDrawListener implements DrawView.a {
    public CameraDrawListener(TextureCamera2Activity textureCamera2Activity){

    }
}
