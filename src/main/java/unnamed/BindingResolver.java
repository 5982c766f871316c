package unnamed;

import android.content.Context;
import android.view.View;

import org.droidparts.inner.reader.ValueReader;

/**
 * Reads the value that a binding injects: a view, fragment, resource, system service, bundle extra,
 * dependency or parent activity.
 */
public class BindingResolver {

    public static Object resolve(Context context, View view, Object target, FieldBinding binding) throws Exception {
        // Exceptions from the reader pass straight through to the caller.
        return ValueReader.getVal(context, view, target, binding);
    }
}
