// Stand-in for the unavailable Google Play services client (com.google.android.gms.common.api):
// the only service behind it is the device's android.location.LocationManager. connect() answers
// on the main thread: onConnected when the device has a LocationManager, else onConnectionFailed;
// disconnect() withdraws an answer not yet given.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Unlike Play services, whose connection can also fail or be suspended, this stub never calls
     * onConnectionSuspended. Each connect() posts one more answer, so calling it twice tells every
     * callback twice.
     */
    public void connect() {
        handler.post(() -> {
            if (context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager) {
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            } else {
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** The stand-in has the one location service (LocationServices.API), so api is not kept. */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
