package unnamed;

/**
 * A library's name and version.
 */
public abstract class VersionBase {
}
