// Stand-in for the DrawView library's drawing modes (only DRAW takes strokes).
package unnamed;

public enum DrawingMode {
    DRAW,
    TEXT
}
