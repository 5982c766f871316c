// Stand-in for a Firebase Auth internal phone-auth request: its two string fields.
package com.google.android.gms.internal.firebase_auth;

public class zzdn {
    public String b;
    public String c;
}
