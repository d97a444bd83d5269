package com.google.android.gms.common.api;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient. This device has no Google Play services, so
 * connecting always fails with SERVICE_MISSING and the client never becomes connected.
 */
public class GoogleApiClient {

    private final List<OnConnectionFailedListener> failedListeners;

    private GoogleApiClient(Builder builder) {
        failedListeners = builder.failedListeners;
    }

    public void connect() {
        ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING,
                "Google Play services are missing on this device");
        for (OnConnectionFailedListener listener : failedListeners) {
            listener.onConnectionFailed(result);
        }
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** An API a client may ask for; see Games.API. */
    public static final class Api {
        public Api() {
        }
    }

    /** A permission scope a client may ask for; see Games.SCOPE_GAMES. */
    public static final class Scope {
        public Scope() {
        }
    }

    public static class Builder {
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Activity activity) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
