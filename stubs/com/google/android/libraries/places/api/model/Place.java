// A stand-in for the Places SDK 2.x Place model (com.google.android.libraries.places), which is
// not served here: a found place's address and position, each null unless its field was asked for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    public enum Field {ID, ADDRESS, LAT_LNG}

    private final String address;
    private final LatLng latLng;

    public Place(String address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
