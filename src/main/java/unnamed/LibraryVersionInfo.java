package unnamed;

/**
 * Adds no behaviour; all state and rules come from LibraryVersion.
 */
public class LibraryVersionInfo extends LibraryVersion {
    public LibraryVersionInfo(String libraryName, String version) {
        super(libraryName, version);
    }
}
