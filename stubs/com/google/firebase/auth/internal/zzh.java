// Stand-in for Firebase Auth's internal AuthResult: the signed-in user.
package com.google.firebase.auth.internal;

import com.google.firebase.auth.AuthResult;

public class zzh implements AuthResult {
    public final zzn user;

    public zzh(zzn user) {
        this.user = user;
    }
}
