// Stand-in for Firebase Performance Monitoring (firebase-perf): one HTTP request's metric (not sent anywhere).
package com.google.firebase.perf.metrics;

public class HttpMetric {
    public HttpMetric() {
    }

    public void start() {
    }

    public void setRequestPayloadSize(long bytes) {
    }

    public void setHttpResponseCode(int responseCode) {
    }

    public void stop() {
    }
}
