// Stand-in for a Firebase Cloud Messaging internal message type; only held, never read.
package com.google.firebase.messaging;

public class zzf {
}
