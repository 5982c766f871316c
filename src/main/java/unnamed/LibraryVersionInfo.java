package unnamed;

/**
 * Adds no behaviour; all state and rules come from LibraryVersionBase.
 */
public class LibraryVersionInfo extends LibraryVersionBase {
    public LibraryVersionInfo(String libraryName, String version) {
        super(libraryName, version);
    }
}
