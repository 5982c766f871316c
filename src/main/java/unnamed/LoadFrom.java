package unnamed;

/**
 * Where a loaded image came from.
 */
public class LoadFrom {
    public enum Source { MEMORY, DISK, NETWORK }
}
