// A stand-in for the Places SDK 2.x PlaceSelectionListener (com.google.android.libraries.places),
// which is not served here.
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
