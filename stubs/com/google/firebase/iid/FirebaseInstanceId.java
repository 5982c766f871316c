// Stand-in for Firebase Instance ID: no Google server; one random id per process serves as the id and its token.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.zzu;

import java.util.UUID;
import java.util.concurrent.Executor;

import unnamed.InstanceIdRpc;
import unnamed.InstanceIdTokenResult;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /** Runs token continuations on the thread that completes the request. */
    public final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
    /** No server to ask for tokens, so there is no rpc. */
    public InstanceIdRpc rpc;
    public final AutoInit autoInit = new AutoInit();

    private final String id = UUID.randomUUID().toString();
    private final zzu<InstanceIdTokenResult> instanceIdTask = new zzu<>();

    private FirebaseInstanceId() {
        instanceIdTask.setResult(new InstanceIdTokenResult(id, id));
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The instance id task; it is already complete. */
    public Task<InstanceIdTokenResult> getInstanceId() {
        return instanceIdTask;
    }

    public String getId() {
        return id;
    }

    /** Whether the instance id may start on its own. */
    public static class AutoInit {
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
