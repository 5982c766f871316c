// Stand-in for a Firebase Auth internal Handler class: a plain Handler on the given looper.
package com.google.android.gms.internal.firebase_auth;

import android.os.Handler;
import android.os.Looper;

public class zzj extends Handler {
    public zzj(Looper looper) {
        super(looper);
    }
}
