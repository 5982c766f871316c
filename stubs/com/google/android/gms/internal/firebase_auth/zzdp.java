// Stand-in for a Firebase Auth internal request: carries an email-link credential.
package com.google.android.gms.internal.firebase_auth;

import com.google.firebase.auth.EmailAuthCredential;

public class zzdp {
    public final EmailAuthCredential credential;

    public zzdp(EmailAuthCredential credential) {
        this.credential = credential;
    }
}
