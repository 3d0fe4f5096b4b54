// Stand-in for Google Maps (play-services-maps): an image for a marker (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
