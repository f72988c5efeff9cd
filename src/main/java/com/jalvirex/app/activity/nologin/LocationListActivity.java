/*
 * Shows the user's saved places from the local WAFMYLOCATIONS table in an animated list, opens the
 * picker to add more up to a limit of five, and deletes a place after the user confirms. Each
 * onResume calls reloadPlaces, which empties the shared places list and starts a LoadPlacesTask.
 * The task queries the rows in ID order on a background thread. It then refills places, stores the
 * row count in placeCount for the five-place check, and resizes the list to fit its rows. A
 * "firstrun" extra switches to a mode where back and up are ignored and a continue button leads on
 * to LoginActivity. The adapter's delete handler and the load task share the one db helper, and
 * each opens and closes it around its own work.
 */
package com.jalvirex.app.activity.nologin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.LoginActivity;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import app.util.UiUtils;
import app.util.WafDatabase;

import model.PlaceItem;

import java.util.ArrayList;
import java.util.List;

public class LocationListActivity extends AppCompatActivity {

	ListView listView;
	ScrollView emptyView;
	/**
	 * Read from the "firstrun" extra in onCreate; it stays false when the activity is started
	 * without extras.
	 */
	Boolean firstRun = false;
	private ProgressBar progressBar;
	ProgressDialog progressDialog;
	WafDatabase db;
	/**
	 * Backing list handed to the adapter, so clearing or filling it changes what the list shows
	 * once the adapter is notified.
	 */
	ArrayList<PlaceItem> places = new ArrayList<PlaceItem>();
	private PlaceListAdapter adapter;
	/**
	 * Row count from the most recent load; the add button checks it rather than places.size().
	 */
	int placeCount = 0;
	private Button addButton,continueButton;

	// ---------------------------------------------------------------------------------------------------------------

	private void hideKeyboard() {
		// getCurrentFocus() can be null when no view has focus; the resulting exception is
		// swallowed, so the call then does nothing.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------

	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getResources().getString(R.string.myplaces));

		// Depends on firstRun and continueButton already being set, which is why onCreate reads
		// the extra and finds the buttons before calling this.
		if (firstRun) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			continueButton.setVisibility(View.VISIBLE);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			continueButton.setVisibility(View.GONE);
		}

		UiUtils.setPrimaryStatusBar(LocationListActivity.this);
	}

	// ---------------------------------------------------------------------------------------------------------------

	private void reloadPlaces() {
		// ArrayAdapter keeps the list it was given, so both calls empty the same places list.
		places.clear();
		adapter.clear();
		progressBar.setVisibility(View.VISIBLE);
		// A new task is created each time because an AsyncTask instance can be executed only once.
		new LoadPlacesTask().execute();
	}

	// ---------------------------------------------------------------------------------------------------------------

	public static void setListViewHeightBasedOnChildren(ListView listView) {

		// Gives a ListView a fixed height equal to all its rows, for use inside a scrolling
		// parent.
		Adapter children = listView.getAdapter();
		if (children == null) {
			return;
		}

		final int numRows = children.getCount();

		int totalHeight = 0;
		for (int i = 0; i < numRows; i++) {
			// Each row is built fresh with no recycled view and measured without constraints, so
			// its natural height is summed.
			View listItem = children.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}
		totalHeight += 30;

		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// Example: 3 rows of 100 px with a 16 px divider give 300 + 30 + 16 × 2 = 362 px.
		layoutParams.height = totalHeight + (listView.getDividerHeight() * (children.getCount() - 1));
		listView.setLayoutParams(layoutParams);
	}

	void setupListeners() {
		//Button handler
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Condition to add 5 rows only
				if(placeCount < 5) {
					Intent goNewPlace = new Intent();
					goNewPlace.setClass(LocationListActivity.this, LocationPickerActivity.class);
					startActivity(goNewPlace);
					overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(LocationListActivity.this);
					builder.setMessage("You can add maximum of 5 places only.").setTitle("Hmmm...");
					builder.setCancelable(false).setPositiveButton("Okay",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					builder.show();
				}
			}
		});

		//Button handler
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sends the user to the login screen with SHOWSKIP set, and finishes so this
				// screen is not left on the back stack.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("SHOWSKIP", true);
				returnIntent.setClass(LocationListActivity.this, LoginActivity.class);
				startActivity(returnIntent);
				overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
				finish();

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationlist);

		try {
			// getExtras() is null when no extras were passed; the exception is caught and firstRun
			// keeps its default.
			firstRun = getIntent().getExtras().getBoolean("firstrun");
		} catch (Exception ex) {
		}

		addButton = (Button) findViewById(R.id.btnAdd);
		continueButton = (Button) findViewById(R.id.btnContinue);

		setupActionBar();

		setupListeners();

		// Database init.
		db = new WafDatabase(this);
		db.recreate();

		listView = (ListView) findViewById(R.id.listviewlocations);
		emptyView = (ScrollView) findViewById(android.R.id.empty);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// The places adapter is wrapped in a fade-in animation adapter, which is given the list
		// view and a 100 ms initial delay before being attached.
		adapter = new PlaceListAdapter(this, places);
		AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
		animationAdapter.setAbsListView(listView);
		animationAdapter.getViewAnimator().setInitialDelayMillis(100);
		listView.setClipToPadding(false);
		listView.setDivider(null);
		Resources r = getResources();
		// Converts 8 dp to pixels for the divider, e.g. 16 px at density 2; the padding below uses
		// 12 dp the same way.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
		listView.setDividerHeight((int) px);
		listView.setFadingEdgeLength(0);
		listView.setFitsSystemWindows(true);
		float px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
		listView.setPadding((int) px2, (int) px2, (int) px2, (int) px2);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setAdapter(animationAdapter);
	}

	// ---------------------------------------------------------------------------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// On first run, back does nothing.
			if (firstRun) {
				return true;
			} else {
				hideKeyboard();
				this.finish();
				overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---------------------------------------------------------------------------------------------------------------

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up is consumed but ignored on first run, matching the back key.
				if (firstRun) {

				} else {
					hideKeyboard();
					this.finish();
					overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
				}
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// ---------------------------------------------------------------------------------------------------------------

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes a place saved in the picker show up on return.
		reloadPlaces();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Places list adapter.
	private class PlaceListAdapter extends ArrayAdapter<PlaceItem> implements View.OnClickListener {
		private LayoutInflater inflater;

		public PlaceListAdapter(Context context, List<PlaceItem> objects) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public long getItemId(int position) {
			PlaceItem item = getItem(position);
			return item.getId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Holder pattern: the row's views are looked up once at inflation, and the adapter
			// itself is set as the delete icon's click listener.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_place, parent, false);

				holder = new ViewHolder();
				holder.addressView = (TextView) convertView.findViewById(R.id.address);
				holder.coordinatesView = (TextView) convertView.findViewById(R.id.cordinates);

				holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
				holder.deleteView.setOnClickListener(this);

				convertView.setTag(holder);

			} else {
				// If we're recycling the view
				holder = (ViewHolder) convertView.getTag();
			}

			PlaceItem item = getItem(position);

			holder.addressView.setText(item.getTitle());
			holder.coordinatesView.setText(item.getLatitude() + "," + item.getLongitude());
			holder.deleteView.setEnabled(true);
			holder.deleteView.setClickable(true);
			// The position is stored again on every bind because a recycled row may now show a
			// different item.
			holder.deleteView.setTag(Integer.valueOf(position));

			return convertView;
		}

		public void onClick(View v) {
			int position = (Integer) v.getTag();
			if (v.getId() == R.id.delete) {

					try {
						// The database ID is captured when the dialog is built, so confirming
						// removes that row even if the list changes meanwhile.
						final long rowId = getItem(position).getId();

						AlertDialog.Builder builder = new AlertDialog.Builder(LocationListActivity.this);
						builder.setMessage("Are you sure you want to remove this place?").setCancelable(false)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										hideKeyboard();

										//show progress popup
										progressDialog = null;
										progressDialog = new ProgressDialog(LocationListActivity.this);
										progressDialog.setMessage("Removing ...");
										progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progressDialog.setIndeterminate(true);
										progressDialog.setCancelable(false);
										progressDialog.show();

										//Remove row from db
										String[] whereArgs = {String.valueOf(rowId)};
										// The delete runs on the UI thread between open and close,
										// so the progress dialog is shown and dismissed within
										// this same handler.
										db.open();
										db.deleteRows("WAFMYLOCATIONS", "ID = ?", whereArgs);
										db.close();

										//Notify user and hide popup
										Toast.makeText(LocationListActivity.this, "Place removed.", Toast.LENGTH_LONG).show();
										progressDialog.dismiss();

										//Reload listview
										reloadPlaces();

									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						builder.create().show();
					} catch (Exception e) {
					}

			}
		}

		private class ViewHolder {
			public TextView coordinatesView;
			public TextView addressView;
			public ImageView deleteView;
		}
	}

	private class LoadPlacesTask extends AsyncTask<String, String, Cursor> {

		protected Cursor doInBackground(final String... param) {
			// Queries the four columns in ascending ID order, so the list keeps insertion order as
			// long as IDs grow by one.
			String sortOrder = "ID ASC";
			String[] columns = {"ID", "TITLE", "LATITUDE", "LONGITUDE"};
			// The database is opened here and left open, together with the cursor, for
			// onPostExecute to close.
			db.open();
			Cursor cursor = db.query("WAFMYLOCATIONS", columns, sortOrder);
			return cursor;
		}

		@Override
		protected void onPostExecute(final Cursor result) {
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this block
			// straight away.
			runOnUiThread(new Runnable() {
				public void run() {

						places.clear();

						if (result == null) {
							db.close();
						} else {
							try {
								// Kept in placeCount even when the list is empty.
								placeCount = result.getCount();
								for (int i = 0; i < result.getCount(); i++) {
									result.moveToPosition(i);
									// Cursor columns follow the columns array: ID is parsed from
									// its string form into a long, then title, latitude and
									// longitude are passed as strings.
									places.add(new PlaceItem(Long.parseLong(result.getString(0)), result.getString(1), result.getString(2), result.getString(3)));
								}
								result.close();
								db.close();
							} catch (Exception ex) {
								// Retry loading on failure
								new LoadPlacesTask().execute();
							}
						}
						// The progress bar is hidden either way; the adapter is only notified when
						// there are rows to show.
						if (places.size() > 0) {
							progressBar.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						} else {
							progressBar.setVisibility(View.GONE);
						}
						// Resized after the data is in place, so the height matches the new row
						// count.
						setListViewHeightBasedOnChildren(listView);
					}
				});
		}
	}
}
