package unnamed;

/**
 * Theme attributes the support dialogs read.
 */
public final class ThemeAttrs {
    /**
     * An alias of android.R.attr.dialogTheme; no attribute of its own is defined.
     */
    public static final int dialogTheme = android.R.attr.dialogTheme;

    private ThemeAttrs() {
    }
}
