/*
 * Lets the user search for a place with the Places autocomplete widget, shows it as a draggable
 * marker on the map, and saves it as a new row of WAFMYLOCATIONS. onCreate builds the toolbar,
 * requests the map asynchronously and wires the add button. It then initializes Places with the
 * API key read from the manifest meta-data and sets up the search fragment. Choosing a search
 * result sets both selectedAddress and selectedLatLng, while dragging the marker replaces only
 * selectedLatLng. The add button requires both values, stores the row under the next free ID and
 * finishes, and the list screen reloads on resume.
 */
package com.jalvirex.app.activity.nologin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.jalvirex.app.R;

import java.util.Arrays;

import app.util.UiUtils;
import app.util.WafDatabase;

import com.google.android.gms.maps.CameraUpdateFactory;

public class LocationPickerActivity extends AppCompatActivity {

	/**
	 * Null until the map is ready; showPlace swallows the resulting error, so a selection made
	 * earlier still updates the fields but shows no marker.
	 */
	private GoogleMap map ;
	TextView addressView;
	private Button addButton;
	ProgressDialog progressDialog;
	/**
	 * The empty address and the null LatLng both mean nothing has been selected yet.
	 */
	String selectedAddress = "";
	LatLng selectedLatLng ;

	private void showPlace(LatLng latLng, String address) {
		try {
			// Clearing first keeps only one marker on the map; the camera zooms to level 16 on it.
			map.clear();
			MarkerOptions options = new MarkerOptions().position(latLng).title(address).draggable(true);
			map.addMarker(options);
			map.moveCamera(getCameraUpdate(latLng.latitude, latLng.longitude, 16));
		} catch (Exception ex) {
		}
	}

	// ---------------------------------------------------------------------------------------------------------------

	private void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	// ---------------------------------------------------------------------------------------------------------------

	private void setupMap() {

		SupportMapFragment smf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		smf.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(final GoogleMap googleMap) {

				map = UiUtils.applyCommonOptions(googleMap);
				// Starts the camera at a fixed position at zoom 6 until a place is chosen.
				map.moveCamera(getCameraUpdate(-17.261125022591138,178.6954113786636, 6));

				// Marker events
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						try {
							marker.showInfoWindow();
						} catch (Exception ex) {
						}
						// Returning true consumes the click, so only the info window opens and the
						// map's default marker-click handling does not run.
						return true;
					}
				});

				map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
					@Override
					public void onMarkerDragStart(Marker marker) {

					}

					@Override
					public void onMarkerDragEnd(Marker marker) {
						//Get New coordinates
						double newlatitude = marker.getPosition().latitude;
						double newlongitude = marker.getPosition().longitude;
						// Only the coordinates follow the drag; the address from the search is
						// kept as the title that gets saved.
						selectedLatLng = new LatLng(newlatitude, newlongitude);
					}

					@Override
					public void onMarkerDrag(Marker marker) {
					}
				});

			}
		});
	}

	// ---------------------------------------------------------------------------------------------------------------

	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getResources().getString(R.string.addplace));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		UiUtils.setPrimaryStatusBar(LocationPickerActivity.this);
	}

	// ---------------------------------------------------------------------------------------------------------------

	private CameraUpdate getCameraUpdate(Double lat, Double lon, Integer zoom) {
		// The boxed arguments are unboxed here, so a null would throw.
		LatLng target = new LatLng(lat, lon);
		return CameraUpdateFactory.newLatLngZoom(target, zoom);
	}

	void setupListeners() {
		//Button handler
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both an address and coordinates are required before anything is written.
				if(selectedAddress.equalsIgnoreCase("") || selectedLatLng==null) {
					//If place and address are not selected/null show message to user
					AlertDialog.Builder builder = new AlertDialog.Builder(LocationPickerActivity.this);
					builder.setMessage("Please search and select a Place.").setTitle("Hmmm...");
					builder.setCancelable(false).setPositiveButton("Okay",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					builder.show();
				} else {
					//Else insert into local sqlite database
					// hideKeyboard
					hideKeyboard();
					//Create and show loading/progress popup
					progressDialog = null;
					progressDialog = new ProgressDialog(LocationPickerActivity.this);
					progressDialog.setMessage("Processing ...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
					//Insert into sqlite
					WafDatabase db = new WafDatabase(LocationPickerActivity.this);
					db.recreate();
					try {
						//Get new id
						db.open();
						// The new ID is one more than the current maximum, e.g. existing IDs 1, 2,
						// 4 give 5.
						int nextId = db.maxId("WAFMYLOCATIONS") + 1;
						db.close();
						ContentValues values = new ContentValues();
						values.put("ID", nextId);
						values.put("TITLE", selectedAddress);
						// Coordinates are stored as strings, which the list screen reads back with
						// getString.
						values.put("LATITUDE", String.valueOf(selectedLatLng.latitude));
						values.put("LONGITUDE", String.valueOf(selectedLatLng.longitude));

						db.open();
						db.insert("WAFMYLOCATIONS", values);
						db.close();

						//Notify user and hide popup
						Toast.makeText(LocationPickerActivity.this, "Place added.", Toast.LENGTH_LONG).show();
						// The dialog is dismissed before finishing, so it does not outlive the
						// activity.
						progressDialog.dismiss();
						//Finish activity
						LocationPickerActivity.this.finish();
						overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
					} catch (Exception ex) {
						// On failure the activity stays open with the selection intact, so the
						// user can press add again.
						progressDialog.dismiss();
						Toast.makeText(LocationPickerActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationpicker);

		addressView = (TextView) findViewById(R.id.selectedAddress);
		addButton = (Button) findViewById(R.id.btnAdd);

		setupActionBar();
		setupMap();
		setupListeners();

		//Google Places
		// Initialize the SDK
		String apiKey = "";
		ApplicationInfo ai = null;
		try {
			PackageManager pm = getPackageManager();
			// The key comes from the manifest meta-data entry; if it cannot be read, apiKey keeps
			// its initial value.
			ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle mbundle = ai.metaData;
			if (mbundle != null) {
				apiKey = mbundle.getString("com.google.android.geo.API_KEY");
			}
		} catch (Exception e) {
		}

		// Must run before the autocomplete fragment below is used, since that widget relies on an
		// initialized Places client.
		Places.initialize(getApplicationContext(), apiKey);

		// Initialize the AutocompleteSupportFragment.
		AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
				getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

		// When the layout has no autocomplete fragment, search is not wired up, and the add button
		// keeps showing its prompt.
		if(autocompleteFragment!=null) {
			autocompleteFragment.getView().setBackgroundColor(Color.WHITE);

			// Specify the types of place data to return.
			autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG));
			// Restricts suggestions to the single given country code.
			autocompleteFragment.setCountry("FJ");

			// Set up a PlaceSelectionListener to handle the response.
			autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
				@Override
				public void onPlaceSelected(Place place) {
					// A result without coordinates is ignored and leaves the previous selection
					// unchanged.
					if(place.getLatLng() != null) {
						showPlace(place.getLatLng(), place.getAddress());
						selectedLatLng = place.getLatLng();
						selectedAddress = place.getAddress();
						addressView.setText(selectedAddress);
					}
				}

				@Override
				public void onError(Status status) {
					// Every autocomplete error shows the same connectivity message, whatever the
					// status.
					Toast.makeText(LocationPickerActivity.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	// ---------------------------------------------------------------------------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back leaves with the same slide-right animation as the up button, without saving.
			hideKeyboard();
			this.finish();
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---------------------------------------------------------------------------------------------------------------

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				hideKeyboard();
				this.finish();
				overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// ---------------------------------------------------------------------------------------------------------------
}
