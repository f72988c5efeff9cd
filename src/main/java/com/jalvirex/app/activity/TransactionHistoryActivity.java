/*
 * Loads the user's account statements from a web service and shows each one as an expandable group
 * whose children are its transaction lines. It also lets the user download a statement as a PDF.
 * onCreate binds the adapter to the shared statements list and calls refreshTransactions, which
 * shows the spinner and calls loadTransactions. That method parses the asynchronous reply on the
 * UI thread into statements and notifies the adapter. Every load failure goes to showRetry, whose
 * retry control calls refreshTransactions again. A download button click stores the chosen ids,
 * then confirmDownload, the permission check and downloadStatement save the file, register it and
 * open it in a viewer.
 */
package com.jalvirex.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvirex.app.R;
import com.jalvirex.app.utils.AnimatedExpandableListView;
import app.util.SwipeListener;
import app.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class TransactionHistoryActivity extends AppCompatActivity {
	
	/**
	 * Hidden while a load is running and shown by showRetry; tapping it starts a fresh load.
	 */
	private LinearLayout retryLayout;
	private AnimatedExpandableListView listView;
	private StatementAdapter adapter;
	/**
	 * Shown when a successful reply holds no usable statements, or when the statement array can't
	 * be read.
	 */
	ScrollView emptyView;
	private ProgressBar progressBar;
	/**
	 * The adapter holds this same list object through setGroups, so rows added or removed here
	 * change what the list shows once notifyDataSetChanged runs.
	 */
	List<StatementGroup> statements = new ArrayList<StatementGroup>();
	/**
	 * A new dialog is built before each download and closed through dismissProgress on every
	 * result path.
	 */
	ProgressDialog progressDialog;
	/**
	 * Final with a constant initializer, so it is a compile-time constant and can serve as the
	 * case label in onRequestPermissionsResult.
	 */
	final int permissionRequestCode = 14;
	/**
	 * Both ids are set by the download button click before confirmDownload runs. downloadId is
	 * sent as the statementid parameter, and the statement identifier names the saved PDF.
	 */
	String selectedDownloadId = "";
	String selectedStatementId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transactionhistory);

		listView = findViewById(R.id.listviewtransactions);
		emptyView = findViewById(android.R.id.empty);
		progressBar = findViewById(R.id.progress);
		retryLayout = findViewById(R.id.btnRetry);
		// setGroups must run before setAdapter, because getGroupCount reads the list at once and
		// would fail on a null list.
		adapter = new StatementAdapter(this);
		adapter.setGroups(statements);
		listView.setAdapter(adapter);

		// Returning true marks the click as handled, so the list's own unanimated toggle does not
		// also run on top of the animation.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// We call collapseGroupWithAnimation(int) and
				// expandGroupWithAnimation(int) to animate group
				// expansion/collapse.
				if (listView.isGroupExpanded(groupPosition)) {
					listView.collapseGroupWithAnimation(groupPosition);
				} else {
					listView.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}

		});
		// refreshTransactions comes last because it uses progressBar and retryLayout, which must
		// already be found.
		setupToolbar();
		setupRetryButton();

		refreshTransactions();
	}
	
	private void setupToolbar()
	{		
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		getSupportActionBar().setTitle(getResources().getString(R.string.transactionhistory));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		UiUtils.setPrimaryStatusBar(this);
		
		// A right swipe on the list closes the screen with the same slide animation as the back
		// key and the up arrow.
		findViewById(R.id.listviewtransactions).setOnTouchListener(new SwipeListener(this){
			
			@Override
			public void onSwipeRight() {		 
				hideKeyboard();
				finish();
				overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
			}
		});

	}

	/**
	 * Clears the old rows before the request is sent, but does not notify the adapter; the list is
	 * redrawn when the reply arrives.
	 */
	private void refreshTransactions() {
		statements.clear();
		progressBar.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		loadTransactions();
	}
	 
	private void loadTransactions() {
		 		 		
		// Missing keys fall back to empty strings and are still sent as query values or as the
		// header.
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		    
        String lemail = prefs.getString("EMAILADDRESS", "");
		String lDeviceId = prefs.getString("DEVICEID", "");
		String lAccessibleaccount = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
		String token = prefs.getString("token", "");

		// A new client is built for each load, with 30-second connect, read and write timeouts. It
		// allows the modern TLS spec and then the compatible one as a fallback.
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(30, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		client.setWriteTimeout(30, TimeUnit.SECONDS);
		List<ConnectionSpec> protocols = new ArrayList<>();
		protocols.add(ConnectionSpec.MODERN_TLS);
		protocols.add(ConnectionSpec.COMPATIBLE_TLS);
		client.setConnectionSpecs(protocols);
  		
		// HttpUrl.Builder URL-encodes each query value. The token travels as a request header, not
		// in the URL.
		HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/accounttransactions.php").newBuilder();
		urlBuilder.addQueryParameter("email", lemail);
		urlBuilder.addQueryParameter("deviceid", lDeviceId);
		urlBuilder.addQueryParameter("accountidentifier", lAccessibleaccount);
		// Building the url to the web service
		String url = urlBuilder.build().toString();
	
		Request.Builder requestBuilder = new Request.Builder().header("token", token).url(url);

		// enqueue runs the callback on a background thread, so every view change below is posted
		// with runOnUiThread.
		client.newCall(requestBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				// The body is closed on a non-2xx reply to release the connection, then the retry
				// control is shown.
				if (!response.isSuccessful()) {
					response.body().close();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRetry();
						}
					});
				} else {
					try {
						// The reply must be a JSON array whose element 0 is an object holding
						// STATUS and whose element 1 is the statement array. If either step fails
						// here, the catch below shows the retry control.
						final String responseBody = response.body().string();
						JSONArray responseArray = new JSONArray(responseBody);
						final String status = responseArray.getJSONObject(0).getString("STATUS");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Status checks ignore case. Any status other than EXPIRED,
								// UNAVAILABLE, ERROR or SUCCESS falls to the last else and shows
								// the retry control.
								if (status.equalsIgnoreCase("EXPIRED")) {
									//show toast and logout
									Toast.makeText(TransactionHistoryActivity.this, "Please login again", Toast.LENGTH_LONG).show();

									// These two flags are read before the clear so they can
									// outlive it. Every other key, including the token, email and
									// device id, is removed.
									Boolean alertsEnabled = prefs.getBoolean(
											"ALERTS", false);
									Boolean permissionRequest = prefs.getBoolean("PERMISSIONREQUEST", false);
									SharedPreferences.Editor editor = prefs.edit();

									editor.clear();
									editor.apply();

									// A second editor writes the saved flags back after the clear,
									// then the login screen opens and this screen finishes.
									SharedPreferences.Editor editor2 = prefs.edit();
									editor2.putBoolean("ALERTS", alertsEnabled);
									editor2.putBoolean("PERMISSIONREQUEST", permissionRequest);
									editor2.apply();
									startActivity(new Intent(TransactionHistoryActivity.this, LoginActivity.class));
									overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
									finish();
								} else if (status.equalsIgnoreCase("UNAVAILABLE") || status.equalsIgnoreCase("ERROR")) {
									showRetry();
								} else if (status.equalsIgnoreCase("SUCCESS")) {

									try {
										// Reading element 1 here, inside the UI runnable, means a
										// missing array throws JSONException into the empty-view
										// branch below.
										JSONArray mainArray = responseArray.getJSONArray(1);
										if (mainArray.length() > 0) {
											for (int i = 0; i < mainArray.length(); i++) {
												// Each getString throws JSONException if its key is
												// absent. That stops the loop, so statements added
												// before the bad one stay in the list.
												JSONObject statementObject = mainArray.getJSONObject(i);
												String setType = statementObject.getString("setType");
												String statementIdentifier = statementObject.getString("statementIdentifier");
												String downloadId = statementObject.getString("statementDownloadId");
												String balance = statementObject.getString("statementClosingBalance");
												String notes = statementObject.getString("notes");
												StatementGroup statement = new StatementGroup();
												statement.setType = setType;
												statement.closingBalance = balance;
												statement.notes = notes;
												statement.statementIdentifier = statementIdentifier;
												statement.downloadId = downloadId;
												// If the Line array is missing or unreadable, the
												// statement is still added, with no children.
												try {
													JSONArray linesArray = statementObject.getJSONArray("Line");
													if (linesArray.length() > 0) {
														for (int l = 0; l < linesArray.length(); l++) {
															JSONObject lineObject = linesArray.getJSONObject(l);
															String transDate = lineObject.getString("date");
															String transDesc = lineObject.getString("description");
															String transAmount = lineObject.getString("amount");
															// A line is kept only if both description and amount
															// are non-empty; date may be empty. Example: three
															// lines where one has amount "" leave two children
															// under that group.
															if (!transDesc.equalsIgnoreCase("")
																	&& !transAmount.equalsIgnoreCase("")) {
																TransactionLine line = new TransactionLine();
																line.description = transDesc;
																line.date = transDate;
																line.amount = transAmount;
																statement.lines.add(line);
															}
														}
													}
												} catch (Exception e) {

												}

												statements.add(statement);
											}
										}
									} catch (JSONException e) {
										progressBar.setVisibility(View.GONE);
										listView.setEmptyView(emptyView);
										emptyView.setVisibility(View.VISIBLE);
									} catch (Exception ex) {
										showRetry();
									}

									// The adapter is notified only when at least one statement was
									// parsed.
									if (statements.size() > 0) {
										progressBar.setVisibility(View.GONE);
										emptyView.setVisibility(View.GONE);
										adapter.notifyDataSetChanged();
									} else {
										progressBar.setVisibility(View.GONE);
										listView.setEmptyView(emptyView);
										emptyView.setVisibility(View.VISIBLE);
									}

								} else {
									showRetry();
								}

							}
						});
					} catch (JSONException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showRetry();
							}
						});
					}
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showRetry();
					}
				});
			}
		});
	}
	
	/**
	 * Reads the activity's statement list by reference and serves as the click listener for each
	 * group's download button and header. The group position is carried in each view's tag.
	 */
	private class StatementAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
		private LayoutInflater inflater;

		private List<StatementGroup> statements;

		public StatementAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public TransactionLine getChild(int groupPosition, int childPosition) {
			return statements.get(groupPosition).lines.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are positions within their group, and group ids are group positions;
			// hasStableIds below reports these as stable.
			return childPosition;
		}

		/**
		 * The animated list calls this hook instead of getChildView. A recycled row reuses its
		 * holder, so the three views are looked up only on inflate.
		 */
		@Override
		public View getRealChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			TransactionLine item = getChild(groupPosition, childPosition);
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.list_child_statement,
						parent, false);
				holder.typeText = convertView.findViewById(R.id.type);
				holder.dateText = convertView.findViewById(R.id.date);
				holder.amountText = convertView.findViewById(R.id.amount);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			holder.typeText.setText(item.description);
			holder.dateText.setText(item.date);
			holder.amountText.setText(item.amount);
			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return statements.get(groupPosition).lines.size();
		}

		@Override
		public StatementGroup getGroup(int groupPosition) {
			return statements.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return statements.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			StatementGroup group = getGroup(groupPosition);
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.list_group_statement, parent, false);
				holder.statementText = convertView.findViewById(R.id.statement);
				holder.balanceText = convertView.findViewById(R.id.balance);
				holder.balanceView = convertView.findViewById(R.id.balanceview);
				holder.notesText = convertView.findViewById(R.id.notes);
				holder.divider = convertView.findViewById(R.id.downloadViewDivider);
				holder.downloadView = convertView.findViewById(R.id.downloadView);
				holder.downloadButton = convertView.findViewById(R.id.btnDownloadStatement);
				holder.groupHolder = convertView.findViewById(R.id.groupHolder);
				// Listeners are attached once per inflated view. Which group a click refers to
				// comes from the tags that are reset on every bind below.
				holder.downloadButton.setOnClickListener(this);
				holder.groupHolder.setOnClickListener(this);


				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			// A setType of "None", in any case, marks transactions not yet on a statement; that
			// group gets no download controls. Other groups read, for example, "Statement #7" when
			// the identifier is "7".
			if(group.setType.equalsIgnoreCase("None")) {
				holder.statementText.setText("Transactions since last statement");
				holder.downloadView.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.balanceView.setGravity(Gravity.LEFT);
			} else {
				holder.statementText.setText("Statement #" + group.statementIdentifier);
				holder.downloadView.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.balanceView.setGravity(Gravity.CENTER);
			}
			// The balance string is shown exactly as the service sent it, with no formatting.
			holder.balanceText.setText(group.closingBalance);
			// Empty notes also clear the text, so a recycled view doesn't keep the notes of the
			// group it showed before.
			if (group.notes.equalsIgnoreCase("")) {
				holder.notesText.setText("");
				holder.notesText.setVisibility(View.GONE);
			} else {
				holder.notesText.setVisibility(View.VISIBLE);
				holder.notesText.setText(group.notes);
			}

			// Retagged on each bind because a recycled view may now show a different group.
			holder.downloadButton.setTag(groupPosition);
			holder.groupHolder.setTag(groupPosition);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		public void setGroups(List<StatementGroup> statements) {
			this.statements = statements;
		}

		@Override
		public void onClick(View view) {
			// The tag is the boxed group position set in getGroupView, and the cast unboxes it.
			int position = (int)view.getTag();
			int id = view.getId();
			// The download button only records the two ids and asks for confirmation; the request
			// starts after permission is settled.
			if (id == R.id.btnDownloadStatement) {
				selectedDownloadId = statements.get(position).downloadId;
				selectedStatementId = statements.get(position).statementIdentifier;
				confirmDownload();
			} else if (id == R.id.groupHolder) {
				if (listView.isGroupExpanded(position)) {
					listView.collapseGroupWithAnimation(position);
				} else {
					listView.expandGroupWithAnimation(position);
				}
			}
		}
	}

	/**
	 * Caches a group row's views in its tag so rebinding skips findViewById.
	 */
	private static class GroupViewHolder {
		TextView statementText;
		TextView balanceText;
		LinearLayout balanceView;
		TextView notesText;
		View divider;
		LinearLayout downloadView;
		Button downloadButton;
		LinearLayout groupHolder;
	}

	private static class ChildViewHolder {
		TextView typeText;
		TextView dateText;
		TextView amountText;
	}

	/**
	 * Each field holds the JSON string as received, and lines stay in reply order.
	 */
	private static class StatementGroup {
		String setType;
		String closingBalance;
		String notes;
		String statementIdentifier;
		String downloadId;
		List<TransactionLine> lines = new ArrayList<TransactionLine>();
	}

	private static class TransactionLine {
		String description;
		String date;
		String amount;
	}

	/**
	 * Shows a dialog that can't be cancelled. On Yes, devices at Android 13 or later check
	 * READ_MEDIA_IMAGES and older ones check WRITE_EXTERNAL_STORAGE. A missing permission is
	 * requested with permissionRequestCode, and the download then resumes in
	 * onRequestPermissionsResult.
	 */
	public void confirmDownload() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Would you like to download this Statement?")
			   .setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   hideKeyboard();
				   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					   if (ContextCompat.checkSelfPermission(TransactionHistoryActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
						   ActivityCompat.requestPermissions(TransactionHistoryActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, permissionRequestCode);
					   } else {
						   // Indeterminate and not cancellable, so the user waits until a
						   // downloadStatement callback closes it.
						   progressDialog = null;
						   progressDialog = new ProgressDialog(TransactionHistoryActivity.this);
						   progressDialog.setMessage("Downloading ...");

						   progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						   progressDialog.setIndeterminate(true);
						   progressDialog.setCancelable(false);
						   progressDialog.show();
						   downloadStatement();
					   }
				   } else {
					   if (ContextCompat.checkSelfPermission(TransactionHistoryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						   ActivityCompat.requestPermissions(TransactionHistoryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					   } else {
						   progressDialog = null;
						   progressDialog = new ProgressDialog(TransactionHistoryActivity.this);
						   progressDialog.setMessage("Downloading ...");

						   progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						   progressDialog.setIndeterminate(true);
						   progressDialog.setCancelable(false);
						   progressDialog.show();
						   downloadStatement();
					   }
				   }
			   }
		   })
			   .setNegativeButton("No", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   dialog.cancel();
			   }
		   });
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the exception that follows is
	 * swallowed, so the call then does nothing.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ignored) {}

		} 
	
	/**
	 * Back finishes with the slide-out animation, and the key event is still passed to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboard();
			finish();
			 overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The toolbar up arrow closes the screen the same way as back; other items go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
				hideKeyboard();
	            finish();
	            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the first grant result is checked. When it is denied, nothing is shown and no download
	 * starts.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					progressDialog = null;
					progressDialog = new ProgressDialog(TransactionHistoryActivity.this);
					progressDialog.setMessage("Downloading ...");

					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();

					downloadStatement();

				}
				break;
			}
		}
	}

	/**
	 * Uses selectedDownloadId and selectedStatementId as they were when the button was tapped. The
	 * connect timeout here is 60 seconds, against 30 for the list load.
	 */
	private void downloadStatement() {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		String email = prefs.getString("EMAILADDRESS", "");
		String lDeviceId = prefs.getString("DEVICEID", "");
		String token = prefs.getString("token", "");

		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(60, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		client.setWriteTimeout(30, TimeUnit.SECONDS);
		List<ConnectionSpec> protocols = new ArrayList<>();
		protocols.add(ConnectionSpec.MODERN_TLS);
		protocols.add(ConnectionSpec.COMPATIBLE_TLS);
		client.setConnectionSpecs(protocols);

		HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/downloadbill.php").newBuilder();
		urlBuilder.addQueryParameter("email", email);
		urlBuilder.addQueryParameter("deviceid", lDeviceId);
		// The statementid parameter carries the statement's download id, not its displayed
		// identifier.
		urlBuilder.addQueryParameter("statementid", selectedDownloadId);

		// Building the url to the web service
		String url = urlBuilder.build().toString();

		Request.Builder requestBuilder = new Request.Builder().header("token", token).url(url);

		client.newCall(requestBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onResponse(Response response) throws IOException {

				// A non-2xx reply closes the body, removes the progress dialog and shows an error
				// dialog.
				if (!response.isSuccessful()) {
					response.body().close();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();

							new AlertDialog.Builder(TransactionHistoryActivity.this)
									.setMessage("Unable to Download, Please try again later.")
									.setTitle("Oooopss...")
									.setIcon(R.mipmap.ic_launcher)
									.setCancelable(false)
									.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
						}
					});
				} else {
					// The file is named from the statement identifier; for example "1042" becomes
					// "1042.pdf". Downloading the same statement again overwrites that file in the
					// external cache directory.
					String fileName = selectedStatementId + ".pdf";
					try {
						File file = new File(getExternalCacheDir(), fileName);
						// The sink is closed, even when writing fails, before file.length() is read
						// and the file is registered, so the recorded size includes every written byte.
						try (okio.BufferedSink sink = okio.Okio.buffer(okio.Okio.sink(file))) {
							sink.writeAll(response.body().source());
						}

						// Registers the finished file with the system DownloadManager, using its
						// name as both title and description, marked scannable and with a
						// notification shown.
						DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
						if (manager != null) {
							manager.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();

									Toast.makeText(TransactionHistoryActivity.this, "Statement has been saved in the Downloads Folder.", Toast.LENGTH_LONG).show();


									// Opens the viewer with the absolute path under "pdfURL" and
									// the file name under "pdfFileName".
									Intent viewIntent = new Intent(TransactionHistoryActivity.this, BillViewActivity.class);
									Bundle bdl = new Bundle();
									bdl.putString("pdfURL", file.getAbsolutePath());
									bdl.putString("pdfFileName", fileName);
									viewIntent.putExtras(bdl);
									startActivity(viewIntent);
									overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();

									new AlertDialog.Builder(TransactionHistoryActivity.this)
											.setMessage("Unable to Download, Please try again later.")
											.setTitle("Oooopss...")
											.setIcon(R.mipmap.ic_launcher)
											.setCancelable(false)
											.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
												}
											}).show();
								}
							});
						}
					} catch (IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();

								new AlertDialog.Builder(TransactionHistoryActivity.this)
										.setMessage("Unable to Download, Please try again later.")
										.setTitle("Oooopss...")
										.setIcon(R.mipmap.ic_launcher)
										.setCancelable(false)
										.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										}).show();
							}
						});
					}
				}

			}

			@Override
			public void onFailure(Request request, final IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();

								Toast.makeText(TransactionHistoryActivity.this,
										"Unable to Download, Please try again later.",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * progressDialog is null until the first download starts, hence the check.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The retry control starts a full reload through refreshTransactions.
	 */
	void setupRetryButton() {
		retryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshTransactions();
			}
		});
	}

	/**
	 * Used by every load failure path: it empties the list data, hides the spinner and reveals the
	 * retry control.
	 */
	private void showRetry() {
		statements.clear();
		progressBar.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
	}
}
