package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's InstanceIdResult: this app instance's push token.
 */
public interface InstanceIdResult {
    String getToken();
}
