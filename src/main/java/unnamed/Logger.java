package unnamed;

import android.util.Log;

import org.droidparts.util.L;

/**
 * Log output of the injection helpers, through droidparts' L and its log level.
 */
public class Logger extends L {

    public static void log(int priority, String format, Object... args) {
        switch (priority) {
            case Log.VERBOSE: v(format, args); break;
            case Log.DEBUG: d(format, args); break;
            case Log.INFO: i(format, args); break;
            case Log.WARN: w(format, args); break;
            case Log.ERROR: e(format, args); break;
            // Priorities outside VERBOSE to ERROR, such as ASSERT, are logged as wtf rather than
            // dropped.
            default: wtf(format, args); break;
        }
    }
}
