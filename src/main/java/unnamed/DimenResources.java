/*
 * Groups named int constants under dimension names for compat buttons and notification layouts,
 * with fields only and no behavior.
 */
package unnamed;

/**
 * The values rise by one in declaration order, apart from a jump between
 * compat_notification_large_icon_max_width and notification_action_icon_size.
 */
public final class DimenResources {
    public static final int compat_button_inset_horizontal_material = 2131034190;
    public static final int compat_button_inset_vertical_material = 2131034191;
    public static final int compat_button_padding_horizontal_material = 2131034192;
    public static final int compat_button_padding_vertical_material = 2131034193;
    public static final int compat_control_corner_material = 2131034194;
    /**
     * This field and the next are left blank and set in the static block, so unlike the inline
     * fields they are not constant variables: other classes read them at run time instead of
     * inlining them, and they cannot serve as case labels.
     */
    public static final int compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width;
    public static final int notification_action_icon_size = 2131034212;
    public static final int notification_action_text_size = 2131034213;
    public static final int notification_big_circle_margin = 2131034214;
    public static final int notification_content_margin_start = 2131034215;
    public static final int notification_large_icon_height = 2131034216;
    public static final int notification_large_icon_width = 2131034217;
    public static final int notification_main_column_padding_top = 2131034218;
    public static final int notification_media_narrow_margin = 2131034219;
    public static final int notification_right_icon_size = 2131034220;
    public static final int notification_right_side_padding_top = 2131034221;
    public static final int notification_small_icon_background_padding = 2131034222;
    public static final int notification_small_icon_size_as_large = 2131034223;
    public static final int notification_subtext_size = 2131034224;
    public static final int notification_top_pad = 2131034225;
    public static final int notification_top_pad_large_text = 2131034226;

    static {
        // Runs once at class initialization, and each blank final must be assigned exactly once
        // here or the class does not compile.
        compat_notification_large_icon_max_height = 2131034195;
        compat_notification_large_icon_max_width = 2131034196;
    }
}
