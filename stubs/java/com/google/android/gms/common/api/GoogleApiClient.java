/*
 * connect() here calls onConnected with a null hint before it returns, while in Play services
 * connecting is asynchronous and onConnected arrives later.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for Google Play services' GoogleApiClient: a device without Play services, where connecting succeeds at once. */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static class Builder {
        private final ConnectionCallbacks callbacks;

        public Builder(Context context, ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    public void connect() {
        connected = true;
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
