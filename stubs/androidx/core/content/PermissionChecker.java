// Stand-in for AndroidX's PermissionChecker: whether this app holds a permission (0 granted, -1 denied).
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        // Skips AndroidX's app-op check.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
