// A stand-in for the Places SDK 2.x AutocompleteSupportFragment (com.google.android.libraries.places),
// which is not served here: a search field whose text, on the keyboard's search or enter action,
// goes to android.location.Geocoder without blocking the main thread. The first match within the
// country set by setCountry reaches onPlaceSelected; no match, or a Geocoder failure, reaches
// onError.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Places search with one plain text field and no suggestion list, unlike the
 * library's autocomplete overlay. Only the first ten Geocoder matches are checked, and the country
 * filters them after the search instead of restricting predictions.
 */
public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = new ArrayList<>();
    private String country;
    private PlaceSelectionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setPlaceFields(List<Place.Field> placeFields) {
        // Place.Field.ID is accepted but never filled, so a selected place here has no id, unlike
        // the library.
        this.placeFields = placeFields;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EditText searchField = new EditText(inflater.getContext());
        searchField.setHint("Search");
        searchField.setSingleLine(true);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        search(v.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        return searchField;
    }

    /**
     * From API 33 Geocoder answers through a listener; below it, the blocking call runs on a
     * worker thread. Either way the answer reaches the listener on the main thread.
     */
    private void search(final String query) {
        if (query.isEmpty()) {
            return;
        }
        final Geocoder geocoder = new Geocoder(requireContext().getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> matches) {
                    deliver(query, matches, null);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(query, null, String.valueOf(errorMessage));
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(query, geocoder.getFromLocationName(query, 10), null);
                } catch (IOException | RuntimeException e) {
                    deliver(query, null, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /** Hands the first match within the country to onPlaceSelected, else reports onError. */
    private void deliver(String query, List<Address> matches, String failure) {
        Place found = null;
        if (matches != null) {
            for (Address match : matches) {
                if (country == null || country.equalsIgnoreCase(match.getCountryCode())) {
                    found = toPlace(match);
                    break;
                }
            }
        }
        final Place place = found;
        final Status status = failure != null ? new Status(CommonStatusCodes.NETWORK_ERROR, failure)
                : new Status(CommonStatusCodes.ERROR, "No place matches \"" + query + "\"");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (place != null) {
                    listener.onPlaceSelected(place);
                } else {
                    listener.onError(status);
                }
            }
        });
    }

    /** Only the fields set with setPlaceFields are filled in; the others stay null. */
    private Place toPlace(Address match) {
        String address = null;
        if (placeFields.contains(Place.Field.ADDRESS)) {
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i <= match.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    lines.append(", ");
                }
                lines.append(match.getAddressLine(i));
            }
            address = lines.length() > 0 ? lines.toString() : match.getFeatureName();
        }
        LatLng latLng = null;
        if (placeFields.contains(Place.Field.LAT_LNG) && match.hasLatitude() && match.hasLongitude()) {
            latLng = new LatLng(match.getLatitude(), match.getLongitude());
        }
        return new Place(address, latLng);
    }
}
