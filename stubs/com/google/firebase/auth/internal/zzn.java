// Stand-in for Firebase Auth's internal user class: a signed-in user and its account info.
package com.google.firebase.auth.internal;

public class zzn {
    public final UserInfo userInfo;

    public zzn(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The account info, with the user id. */
    public static class UserInfo {
        public String uid;
    }
}
