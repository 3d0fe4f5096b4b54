/*
 * Draws two people's positions on a Google map, joined by a grey line, with each person's picture
 * as a marker, and fits the camera to both. onCreate asks the map fragment for its map. onMapReady
 * stores the map, sets the zoom cap and a starting camera, then calls the inherited
 * loadLocationFromIntent with the launching intent; showLocations is the override that does the
 * drawing. The line and the camera move happen at once, but each marker appears only after its
 * picture has loaded. Until the map arrives, map is null and showLocations does nothing.
 */
package com.daltaren.dating;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.daltaren.dating.images.BitmapScaler;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.utils.AppUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dating.lovn.R;

public class MapDistanceActivity extends DistanceMapActivity {

    private static final String TAG = MapDistanceActivity.class.getSimpleName();

    private GoogleMap map;

    /**
     * Camera target that configureMap uses before any locations are shown.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(48.13154, 11.549623);

    private void onMapReady(GoogleMap googleMap)
    {
        this.map = googleMap;

        // A null map leads to a toast and closes the activity instead of leaving a blank map.
        if (map != null)
        {
            // setup map
            this.configureMap();

            // load location from intent
            this.loadLocationFromIntent(getIntent());
        }
        else
        {
            AppUtils.showToastLong(this, "Google Maps is not installed on your device");
            finish();
        }
    }

    private void configureMap()
    {
        if (this.map == null)
        {
            return;
        }

        // Caps zoom at 13, which also limits how far the bounds update in showLocations zooms in
        // when the two points are close together.
        map.setMaxZoomPreference(13);

        boolean hasPermission = false;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            hasPermission = true;
        }

        // The my-location layer is only touched when coarse location permission is granted, since
        // setMyLocationEnabled requires a location permission.
        if (hasPermission)
        {
            map.setMyLocationEnabled(false);
        }

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, 11));
    }

    @Override
    public void showLocations(String ownPicId, double lat1, double lng1, String matchPicId, double lat2, double lng2)
    {
        // Calls that arrive before onMapReady has stored the map draw nothing.
        if (this.map == null)
        {
            return;
        }

        final LatLng ownLatLng = new LatLng(lat1, lng1), matchLatLng = new LatLng(lat2, lng2);

        this.map.addPolyline(new PolylineOptions().add(ownLatLng, matchLatLng).width(5.0f).color(Color.GRAY));

        // Both pictures are requested at 100x100 and scaled to 100 before they become marker
        // icons.
        final String ownPicUrl = ImageLoader.buildImageUrl(ownPicId, "100x100");
        final String matchPicUrl = ImageLoader.buildImageUrl(matchPicId, "100x100");

        this.imageLoader.loadImage(ownPicUrl, new ImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                try
                {
                    // Runs once the picture has loaded, which may be after the camera has moved. A
                    // failed or cancelled load leaves that point without a marker, and a bitmap
                    // the map rejects is only logged.
                    map.addMarker(new MarkerOptions()
                                    .position(ownLatLng)
                                    .anchor(0.5f, 0.5f)
                                    .draggable(false)
                                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapScaler.scale(loadedImage, 100)))
                    );
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }
        });

        this.imageLoader.loadImage(matchPicUrl, new ImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                try
                {
                    map.addMarker(new MarkerOptions()
                                    .position(matchLatLng)
                                    .anchor(0.5f, 0.5f)
                                    .draggable(false)
                                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapScaler.scale(loadedImage, 100)))

                    );
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }
        });

        // LatLngBounds takes the southwest corner first, so the lower latitude and longitude go
        // into min. Example: (48.3, 11.4) and (48.1, 11.6) give min (48.1, 11.4) and max (48.3,
        // 11.6).
        final LatLng min = new LatLng(Math.min(lat1, lat2), Math.min(lng1, lng2));
        final LatLng max = new LatLng(Math.max(lat1, lat2), Math.max(lng1, lng2));

        final LatLngBounds bounds = new LatLngBounds(min, max);
        // This overload takes an explicit 500 by 500 pixel size with padding 0, so it can be used
        // before the map view has been laid out.
        final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 500, 500, 0);

        map.moveCamera(update);
    }

    public void initMap()
    {
        // Skips the request once a map is stored, so calling this again does not register a second
        // callback.
        if (map == null)
        {
            final SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            fragment.getMapAsync(googleMap -> onMapReady(googleMap));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initMap();
    }
}
