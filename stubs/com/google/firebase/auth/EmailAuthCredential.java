// Stand-in for Firebase Auth's EmailAuthCredential.
package com.google.firebase.auth;

public class EmailAuthCredential extends AuthCredential {
}
