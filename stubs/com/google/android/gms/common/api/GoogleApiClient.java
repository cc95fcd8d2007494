// Stand-in for Google Play services' GoogleApiClient: sign-in never connects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private OnConnectionFailedListener failedListener;

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        /**
         * Unlike the real builder, the callbacks are dropped, so onConnected and
         * onConnectionSuspended are never called.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            client.failedListener = failedListener;
            return client;
        }
    }

    /**
     * Always fails at once.
     */
    public void connect() {
        // Runs within connect() itself; the real client reports asynchronously.
        if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult());
        }
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }
}
