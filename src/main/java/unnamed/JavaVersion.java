/*
 * Computes the running Java major version once at class load from the java.version property,
 * falling back to 6 when no number can be parsed.
 */
package unnamed;

public final class JavaVersion
{
    public static final int MAJOR_JAVA_VERSION;
    
    static {
        final String property = System.getProperty("java.version");
        int invalidVersion = -1;
        int version;
        try {
            // Old-style versions put the major in the second field, so "1.8.0_292" gives 8, while
            // "11.0.2" gives 11 straight from the first field.
            final String[] split = property.split("[._]");
            final int major = Integer.parseInt(split[0]);
            version = major;
            if (major == 1) {
                version = major;
                if (split.length > 1) {
                    version = Integer.parseInt(split[1]);
                }
            }
        }
        catch (NumberFormatException ex) {
            version = -1;
        }
        // When the split parse fails, the leading digits are tried instead: "9-ea" yields "9", and
        // a property with no leading digit parses "" and fails again.
        if (version == -1) {
            try {
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < property.length(); ++i) {
                    final char ch = property.charAt(i);
                    if (!Character.isDigit(ch)) {
                        break;
                    }
                    sb.append(ch);
                }
                version = Integer.parseInt(sb.toString());
            }
            catch (NumberFormatException ex) {
                version = invalidVersion;
            }
        }
        // Both parse attempts failing leaves -1, which is replaced by 6.
        MAJOR_JAVA_VERSION = ((version == -1) ? 6 : version);
    }
}
