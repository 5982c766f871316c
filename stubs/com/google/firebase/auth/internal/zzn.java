// Stand-in for Firebase Auth's internal user class: a signed-in user and its account info.
package com.google.firebase.auth.internal;

public class zzn {
    public final UserInfo c;

    public zzn(UserInfo c) {
        this.c = c;
    }

    /** The account info; b is the user id. */
    public static class UserInfo {
        public String b;
    }
}
