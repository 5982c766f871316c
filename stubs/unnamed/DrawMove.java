// Stand-in for the DrawView library's move record: one stroke's path, colour and width.
package unnamed;

import android.graphics.Path;

public class DrawMove {
    public final Path path = new Path();
    public final int color;
    public final int width;

    public DrawMove(int color, int width) {
        this.color = color;
        this.width = width;
    }
}
