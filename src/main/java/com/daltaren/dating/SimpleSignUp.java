package com.daltaren.dating;

import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

/**
 * The sign-up wizard; the location step uses the device's last known network location.
 */
public class SimpleSignUp extends CoreSimpleSignUp {

    @Override
    public void startLocationLookup() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (location != null) {
            onLocationFound(location.getLatitude(), location.getLongitude());
        } else {
            // No fix: the city autocomplete stays the way to set the location.
            setLocationProgressVisible(false);
        }
    }

    @Override
    public void onSignUpResponse(JSONObject response) {
        // The failure text is already shown by CoreSimpleSignUp.
    }
}
