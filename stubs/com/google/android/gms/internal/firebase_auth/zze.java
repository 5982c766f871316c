// Stand-in for Firebase Auth's internal feature list: the feature its API calls require.
package com.google.android.gms.internal.firebase_auth;

import com.google.android.gms.common.Feature;

public final class zze {
    public static final Feature FIREBASE_AUTH = new Feature("firebase_auth");

    private zze() {
    }
}
