// Stand-in for com.google.firebase:firebase-iid, a library not served here; only the members the
// app calls, under their real names.
package com.google.firebase.iid;

/** The answer of FirebaseInstanceId.getInstanceId(). */
public interface InstanceIdResult {
    String getToken();
}
