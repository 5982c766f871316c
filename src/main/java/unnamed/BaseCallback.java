package unnamed;

/**
 * Marks a callback interface; it declares nothing.
 */
public interface BaseCallback {
}
