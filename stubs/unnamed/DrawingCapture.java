// Stand-in for the DrawView library's capture formats.
package unnamed;

public enum DrawingCapture {
    BITMAP
}
