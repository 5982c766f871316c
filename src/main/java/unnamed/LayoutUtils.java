package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Layout-parameter and message-building helpers for the screens built in code.
 */
public class LayoutUtils {

    /**
     * Unlike relativeParams, this uses the given id, which must be unique in the layout for
     * relative rules to find the view.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(View view, int id, int width, int height) {
        view.setId(id);
        return new RelativeLayout.LayoutParams(width, height);
    }

    // Gives the view a fresh id, so that other views can be placed relative to it.
    public static RelativeLayout.LayoutParams relativeParams(View view, int width, int height) {
        view.setId(View.generateViewId());
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static StringBuilder concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second);
    }

    public static StringBuilder buildString(String text) {
        return new StringBuilder(text);
    }

    public static String buildString(Context context, int resId, StringBuilder builder, String suffix) {
        return builder.append(context.getString(resId)).append(suffix).toString();
    }

    /**
     * Appends the string and tells whether the language puts a space between words.
     */
    public static boolean appendStringRes(Context context, int resId, StringBuilder builder) {
        builder.append(context.getString(resId));
        // The return value is about spacing only; the string is appended either way.
        return ViewUtils.usesWordSpacing();
    }

    public static boolean isEmpty(TextView view) {
        // Whitespace-only text counts as empty.
        return view.getText().toString().trim().length() == 0;
    }

    // A local phone number: eight digits.
    public static boolean isValidPhone(TextView view) {
        // Exactly eight digits after trimming, so spaces, dashes or a leading plus fail.
        return view.getText().toString().trim().matches("\\d{8}");
    }
}
