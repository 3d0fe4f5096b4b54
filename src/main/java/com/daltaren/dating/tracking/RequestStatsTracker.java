package com.daltaren.dating.tracking;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

public class RequestStatsTracker extends TraceBase {
    private FirebasePerformance perfFactory = FirebasePerformance.getInstance();
    private HttpMetric trace;


    /**
     * Each call replaces the previous metric. start must run before recordPayloadSize or
     * stopWithResponseCode, because both use trace.
     */
    public void start(String method, String endpoint) {
        trace = perfFactory.newHttpMetric(endpoint, method);
        trace.start();
    }

    public void recordPayloadSize(long payloadSize) {
        trace.setRequestPayloadSize(payloadSize);
    }

    public void stopWithResponseCode(int code) {
        trace.setHttpResponseCode(code);
        trace.stop();
    }
}
