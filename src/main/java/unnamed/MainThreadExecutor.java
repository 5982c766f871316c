/*
 * Runs tasks by posting them to a Handler on the main Looper, so each runs later on the main
 * thread. A single shared INSTANCE is created when the class loads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.firebase_auth.zzj;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor
{
    public static MainThreadExecutor INSTANCE;
    public Handler mainHandler;
    
    public MainThreadExecutor() {
        this.mainHandler = new zzj(Looper.getMainLooper());
    }
    
    @Override
    public final void execute(final Runnable runnable) {
        this.mainHandler.post(runnable);
    }
    
    static {
        MainThreadExecutor.INSTANCE = new MainThreadExecutor();
    }
}
