// A stand-in for the Places SDK 2.x entry point (com.google.android.libraries.places), which is
// not served here. The stand-in's search goes to android.location.Geocoder, which needs no key,
// so there is nothing to set up.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }
}
