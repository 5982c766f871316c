// Stand-in for Firebase Auth's TwitterAuthCredential: a Twitter token and its secret.
package com.google.firebase.auth;

public class TwitterAuthCredential extends AuthCredential {
    public final String token;
    public final String secret;

    public TwitterAuthCredential(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
