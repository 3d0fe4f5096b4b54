// Stand-in for Google Play services (play-services-base): the status code of an API call.
package com.google.android.gms.common.api;

public final class Status {
    private static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Only 0 counts as success here; Play services also treats negative codes as success.
     */
    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
