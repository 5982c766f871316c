// Stand-in for Firebase Auth's AuthCredential: the base of all sign-in credentials.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
