/*
 * Shows a progress screen while the signed-in user's account details are fetched from a remote
 * service. It then either stores the details locally and moves on to the tutorial screen, or
 * offers a retry. onCreate starts a repeating progress animation, wires the retry button and calls
 * fetchAccountDetails, which sends an asynchronous HTTP request built from values in the default
 * SharedPreferences. The reply is handed back to the main thread, where its JSON is written into
 * database tables and preference keys. Separately, onResume sends a user whose LOGIN flag is unset
 * back to the login screen after clearing all stored preferences except two flags.
 */
package com.jalvirex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvirex.app.R;

import app.util.UiUtils;
import app.util.WafDatabase;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Both ways out of this screen, a completed load and an expired or missing login, start the next
 * activity with no transition animation and then call finish, so Back does not lead here again.
 */
public class LoadingActivity extends Activity {

	/**
	 * Shared by the animation loop, hideProgressBar and showRetryButton. The loop treats any
	 * visibility other than VISIBLE as its signal to stop ticking.
	 */
	private ProgressBar progressBar;

	/**
	 * Called only from code already running on the main thread. Hiding the bar also ends the
	 * animation loop at its next tick.
	 */
	private void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Builds the request from stored login values and returns at once, while the reply is handled
	 * later in the callback. During the wait the user sees only the animation the caller has
	 * started.
	 */
	private void fetchAccountDetails() {

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Missing keys fall back to empty strings, so the request is still sent, carrying empty
		// query values and an empty token header.
		String warEmailAddress = prefs.getString("EMAILADDRESS", "");
		String warAccessibleAccounts = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
		String warDeviceId = prefs.getString("DEVICEID", "");
		String warToken = prefs.getString("token", "");

		// A fresh client is built for each call. Each of the three timeouts caps its phase at 30
		// seconds, after which OkHttp reports the call through onFailure.
		OkHttpClient httpClient = new OkHttpClient();
		httpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
		httpClient.setReadTimeout(30L, TimeUnit.SECONDS);
		httpClient.setWriteTimeout(30L, TimeUnit.SECONDS);
		// Only the modern and compatible TLS specs are offered, tried in that order. The
		// compatible one gives older servers a wider choice of protocol versions and cipher
		// suites.
		httpClient.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));

		// HttpUrl.Builder percent-encodes each added query value, so characters such as @ in the
		// email arrive intact.
		HttpUrl.Builder httpUrlBuilder = HttpUrl.parse("https://apps.utility.example/v10/accountdetails.php").newBuilder();
		httpUrlBuilder.addQueryParameter("email", warEmailAddress);
		httpUrlBuilder.addQueryParameter("deviceid", warDeviceId);
		httpUrlBuilder.addQueryParameter("accountidentifier", warAccessibleAccounts);
		String warUrl = httpUrlBuilder.build().toString();

		// The token is sent as a request header named token rather than as part of the URL.
		Request httpRequest = new Request.Builder().header("token", warToken).url(warUrl).build();

		// enqueue runs the call on a background thread and invokes the callback there, which is
		// why every UI change below is wrapped in runOnUiThread.
		httpClient.newCall(httpRequest).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// Reached on network errors and timeouts, where no response exists at all.
				LoadingActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Drops the result if the activity is already finishing, for example after
						// onResume redirected to login, so no dialog or navigation is started for
						// a screen that is going away.
						if (isFinishing()) return;
						new AlertDialog.Builder(LoadingActivity.this)
								.setMessage("Something went wrong. Please try again later.")
								.setTitle("Oooopss...")
								.setIcon(R.mipmap.ic_launcher)
								.setCancelable(false)
								.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int id) {
										// cancel only dismisses the dialog. Trying again is left
										// to the retry button made visible below.
										dialog.cancel();
									}
								})
								.show();

						hideProgressBar();
						// showRetryButton also sets the bar to GONE. It goes through
						// runOnUiThread, which runs its work at once when called on the main
						// thread, as here.
						showRetryButton();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// Any non-2xx HTTP status lands here. The body is never read on this path, so it
				// is closed to release the connection.
				if (!response.isSuccessful()) {
					response.body().close();
					LoadingActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isFinishing()) return;
							new AlertDialog.Builder(LoadingActivity.this)
									.setMessage("Something went wrong. Please try again later.")
									.setTitle("Oooopss...")
									.setIcon(R.mipmap.ic_launcher)
									.setCancelable(false)
									.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
									.show();

							hideProgressBar();
							showRetryButton();
						}

					});
				} else {
					try {
						// string() reads the whole body and closes it, so this path needs no
						// explicit close.
						String wafjsonstring = response.body().string();

						// The reply is expected to be a JSON array whose element 0 holds STATUS
						// and, on SUCCESS, whose element 1 holds the account object. A body that
						// is not an array, or an element 0 with no STATUS, throws JSONException
						// into the catch near the end of this method.
						final JSONArray wafjsonarray = new JSONArray(wafjsonstring);
						JSONObject wafjsonobject = wafjsonarray.getJSONObject(0);
						final String warstatus = wafjsonobject.getString("STATUS");

						// The status branch, the parsing and all database writes below run on the
						// main thread inside this Runnable.
						LoadingActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (isFinishing()) return;
								// Status values are compared case-insensitively. On EXPIRED,
								// stored preferences are wiped and the user is sent to log in.
								if (warstatus.equalsIgnoreCase("EXPIRED")) {
									Toast.makeText(LoadingActivity.this, "Please login again", Toast.LENGTH_LONG).show();

									// ALERTS and PERMISSIONREQUEST are read before clearing so
									// they survive it. Everything else, including the token and
									// the LOGIN flag, is removed.
									boolean warAlerts = prefs.getBoolean("ALERTS", false);
									Boolean warPermissionRequest = prefs.getBoolean("PERMISSIONREQUEST", false);

									SharedPreferences.Editor editor = prefs.edit();
									// The first apply commits the clear. The two puts then go out
									// in the second apply, leaving only those two keys in the
									// store.
									editor.clear();
									editor.apply();
									editor.putBoolean("ALERTS", warAlerts);
									editor.putBoolean("PERMISSIONREQUEST", warPermissionRequest);
									editor.apply();

									hideProgressBar();
									startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
									overridePendingTransition(0, 0);
									finish();

								} else {

									// UNAVAILABLE and ERROR lead to the same dialog and retry
									// button as a network failure.
									if (warstatus.equalsIgnoreCase("UNAVAILABLE")) {
										new AlertDialog.Builder(LoadingActivity.this)
												.setMessage("Something went wrong. Please try again later.")
												.setTitle("Oooopss...")
												.setIcon(R.mipmap.ic_launcher)
												.setCancelable(false)
												.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
													}
												})
												.show();

										hideProgressBar();
										showRetryButton();
									} else {

										if (warstatus.equalsIgnoreCase("ERROR")) {
											new AlertDialog.Builder(LoadingActivity.this)
													.setMessage("Something went wrong. Please try again later.")
													.setTitle("Oooopss...")
													.setIcon(R.mipmap.ic_launcher)
													.setCancelable(false)
													.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

														public void onClick(DialogInterface dialog, int id) {
															dialog.cancel();
														}
													})
													.show();

											hideProgressBar();
											showRetryButton();
										} else {

											// Only SUCCESS goes on to store data. The whole
											// store-and-navigate sequence sits in one try, so an
											// uncaught exception anywhere in it stops the sequence
											// and shows a dialog instead.
											if (warstatus.equalsIgnoreCase("SUCCESS")) {


												try {

													// Throws JSONException if the array has no element
													// 1, or if that element is not an object. Control
													// then jumps to the dialog below before anything is
													// written.
													JSONObject wafAccountObject = wafjsonarray.getJSONObject(1);

													WafDatabase wafDatabase = new WafDatabase(LoadingActivity.this);
													// recreate runs once, before the section loops.
													// Every later database access is bracketed by its
													// own open and close.
													wafDatabase.recreate();

													try {
														// Each section has its own try. A missing section
														// throws here, before its deleteAll, so that section
														// writes nothing while the other sections still
														// load. An error midway through a loop keeps the
														// rows already inserted.
														JSONArray wafRecentStatements = wafAccountObject.getJSONArray("RecentStatements");
														// RecentStatements is itself an array whose first
														// object carries the RecentStatement list.
														final JSONArray wafRecentStatement = wafRecentStatements.getJSONObject(0).getJSONArray("RecentStatement");

														wafDatabase.open();														
														// Old rows are deleted before the new set is
														// inserted, so an empty list leaves the table empty.
														wafDatabase.deleteAll("WAFRECENTSTATEMENTS");
														wafDatabase.close();
														
														if (wafRecentStatement.length() > 0) {															
															
															for (int warindex1 = 0; warindex1 < wafRecentStatement.length(); warindex1++) {
																JSONObject wafRecentStatementObject = wafRecentStatement.getJSONObject(warindex1);

																wafDatabase.open();
																// Each ID is the current maximum plus one, read
																// fresh before every insert. If maxId returns 4,
																// this row gets 5 and the next read sees 5.
																final int warrecentstatementid = wafDatabase.maxId("WAFRECENTSTATEMENTS") + 1;																	
																wafDatabase.close();
																
																ContentValues wafRecentStatementContentValues = new ContentValues();
																wafRecentStatementContentValues.put("ID", warrecentstatementid);
																wafRecentStatementContentValues.put("STATEMENTIDENTIFIER", wafRecentStatementObject.getString("statementIdentifier"));
																wafRecentStatementContentValues.put("STATEMENTDATE", wafRecentStatementObject.getString("statementDate"));
																wafRecentStatementContentValues.put("CLOSINGBALANCE", wafRecentStatementObject.getString("closingBalance"));
																wafRecentStatementContentValues.put("STATEMENTDOWNLOADID", wafRecentStatementObject.getString("statementDownloadId"));

																wafDatabase.open();
																wafDatabase.insert("WAFRECENTSTATEMENTS", wafRecentStatementContentValues);
																wafDatabase.close();
															}
														}

													} catch (JSONException e) {
													}

													try {
														// Properties, their Services and each service's
														// ConsumptionGraphBand entries load together. All
														// three tables are emptied up front, before any
														// property is read.
														JSONArray wafProperties = wafAccountObject.getJSONArray("Properties");														
														
														wafDatabase.open();
														wafDatabase.deleteAll("WAFPROPERTIES");
														wafDatabase.deleteAll("WAFSERVICES");
														wafDatabase.deleteAll("WAFCONSUMPTIONGRAPHBAND");
														wafDatabase.close();														
														
														if (wafProperties.length() > 0) {															
															
															for (int wafrow1 = 0; wafrow1 < wafProperties.length(); wafrow1++) {
																JSONObject wafPropertyObject = wafProperties.getJSONObject(wafrow1);

																wafDatabase.open();
																final int warpropertyid = wafDatabase.maxId("WAFPROPERTIES") + 1;																	
																wafDatabase.close();
																
																ContentValues wafPropertiesContentValues = new ContentValues();
																wafPropertiesContentValues.put("ID", warpropertyid);
																wafPropertiesContentValues.put("PROPERTYIDENTIFIER", wafPropertyObject.getString("propertyIdentifier"));
																wafPropertiesContentValues.put("SHORTADDRESS", wafPropertyObject.getString("shortAddress"));

																wafDatabase.open();
																wafDatabase.insert("WAFPROPERTIES", wafPropertiesContentValues);
																wafDatabase.close();

																// A property without a Services array throws here
																// after its own row is inserted. That ends the
																// Properties section, skipping any properties after
																// it.
																JSONArray wafServices = wafPropertyObject.getJSONArray("Services");																	

																if (wafServices.length() > 0) {
																
																	// Service rows carry the parent's
																	// propertyIdentifier, the only link stored between
																	// the two tables.
																	String warpropertyidentifier = wafPropertyObject.getString("propertyIdentifier");
																	
																	for (int wafrow2 = 0; wafrow2 < wafServices.length(); wafrow2++) {
																		JSONObject wafServiceObject = wafServices.getJSONObject(wafrow2);

																		wafDatabase.open();
																		final int warserviceid = wafDatabase.maxId("WAFSERVICES") + 1;																	
																		wafDatabase.close();
																		
																		ContentValues wafServicesContentValues = new ContentValues();
																		wafServicesContentValues.put("ID", warserviceid);
																		wafServicesContentValues.put("PROPERTYIDENTIFIER", warpropertyidentifier);
																		wafServicesContentValues.put("SERVICEIDENTIFIER", wafServiceObject.getString("serviceIdentifier"));
																		wafServicesContentValues.put("SERVICETYPE", wafServiceObject.getString("serviceType"));
																		wafServicesContentValues.put("INVOICEDUPTO", wafServiceObject.getString("invoicedUpTo"));
																		wafServicesContentValues.put("NEXTONSITEMETERREADING", wafServiceObject.getString("nextOnsiteMeterReading"));
																		wafServicesContentValues.put("NEXTINVOICEEXPECTED", wafServiceObject.getString("nextInvoiceExpected"));
																		wafServicesContentValues.put("DATEAVAILABLE", wafServiceObject.getString("dataAvailable"));
																		wafServicesContentValues.put("CONSUMPTIONUNIT", wafServiceObject.getString("consumptionUnits"));

																		wafDatabase.open();
																		wafDatabase.insert("WAFSERVICES", wafServicesContentValues);
																		wafDatabase.close();

																		// A service without a ConsumptionGraphBand array
																		// throws after its row is written, abandoning the
																		// rest of this section.
																		JSONArray wafConsumptionGraphBands = wafServiceObject.getJSONArray("ConsumptionGraphBand");																				

																		if (wafConsumptionGraphBands.length() > 0) {
																		
																			// Band rows are tied to their service by
																			// serviceIdentifier, which is read once per service.
																			final String warserviceidentifier = wafServiceObject.getString("serviceIdentifier");
																			
																			for (int wafrow3 = 0; wafrow3 < wafConsumptionGraphBands.length(); wafrow3++) {
																				JSONObject wafConsumptionGraphBandObject = wafConsumptionGraphBands.getJSONObject(wafrow3);

																				wafDatabase.open();
																				final int warconsumptiongraphbandid = wafDatabase.maxId("WAFCONSUMPTIONGRAPHBAND") + 1;																	
																				wafDatabase.close();
																				
																				ContentValues wafConsumptionGraphBandContentValues = new ContentValues();
																				wafConsumptionGraphBandContentValues.put("ID", warconsumptiongraphbandid);
																				wafConsumptionGraphBandContentValues.put("SERVICEIDENTIFIER", warserviceidentifier);
																				wafConsumptionGraphBandContentValues.put("TITLE", wafConsumptionGraphBandObject.getString("title"));

																				wafDatabase.open();
																				wafDatabase.insert("WAFCONSUMPTIONGRAPHBAND", wafConsumptionGraphBandContentValues);
																				wafDatabase.close();
																			}
																		}
																	}
																}
															}
														}

													} catch (JSONException e) {
													}

													try {
														// Menu items are stored as they come and are also
														// turned into the permission flags below. This try
														// catches any Exception, so a failure skips the flag
														// write and leaves previously stored flags
														// unchanged.
														JSONArray wafMenuItems = wafAccountObject.getJSONArray("MenuItems");														
														
														wafDatabase.open();
														wafDatabase.deleteAll("WAFMENU");
														wafDatabase.close();
														
														// All 13 flags start false and become true only when
														// a matching menu item is seen, so an empty
														// MenuItems array writes every flag as false.
														boolean warpermconstatementdelivery = false;
														boolean warpermconcontactdetails = false;
														boolean warpermconaccountalias = false;
														boolean warpermconauthorisedpeople = false;
														boolean warpermbpstatementhistory = false;
														boolean warpermbpupcomingpayments = false;
														boolean warpermmcnewconnection = false;
														boolean warpermmcmoveproperty = false;
														boolean warpermumrenterelecreading = false;
														boolean warpermernrecentrequests = false;														
														boolean warpermerrequest = false;
														boolean warpermerrequestreport = false;
														boolean warpermersurvey = false;
														
														if (wafMenuItems.length() > 0) {															
															
															for (int wafrow1 = 0; wafrow1 < wafMenuItems.length(); wafrow1++) {
																JSONObject wafMenuObject = wafMenuItems.getJSONObject(wafrow1);

																wafDatabase.open();
																final int warmenuid = wafDatabase.maxId("WAFMENU") + 1;	
																wafDatabase.close();
																
																final String warparent = wafMenuObject.getString("parent");
																final String warTarget = wafMenuObject.getString("target");
																final String warIconIndex = wafMenuObject.getString("iconIndex");

																ContentValues wafMenuContentValues = new ContentValues();
																wafMenuContentValues.put("ID", warmenuid);
																wafMenuContentValues.put("PARENT", warparent);
																wafMenuContentValues.put("TARGET", warTarget);
																wafMenuContentValues.put("ICONINDEX", warIconIndex);

																// Each item's parent and target are compared as a
																// pair, case-insensitively. At most one flag is set
																// per item, and items that match no pair are still
																// inserted into WAFMENU. For example, parent
																// Enquiries with target Account/ServiceOrderList
																// sets warpermernrecentrequests, which is saved as
																// viewrecentrequests.
																if ((warparent.equalsIgnoreCase("Update Your Details")) && (warTarget.equalsIgnoreCase("Account/StatementDelivery"))) {
																	warpermconstatementdelivery = true;
																} else {
																	if ((warparent.equalsIgnoreCase("Update Your Details")) && (warTarget.equalsIgnoreCase("Customer/Details"))) {
																		warpermconcontactdetails = true;
																	} else {
																		if ((warparent.equalsIgnoreCase("Update Your Details")) && (warTarget.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTALIAS"))) {
																			warpermconaccountalias = true;
																		} else {
																			if ((warparent.equalsIgnoreCase("Update Your Details")) && (warTarget.equalsIgnoreCase("Account/Authorised"))) {
																				warpermconauthorisedpeople = true;
																			} else {
																				if ((warparent.equalsIgnoreCase("Bills and Payments")) && (warTarget.equalsIgnoreCase("Account/Transaction"))) {
																					warpermbpstatementhistory = true;
																				} else {
																					if ((warparent.equalsIgnoreCase("Bills and Payments")) && (warTarget.equalsIgnoreCase("Account/UpcomingPayments"))) {
																						warpermbpupcomingpayments = true;
																					} else {
																						if ((warparent.equalsIgnoreCase("Enquiries")) && (warTarget.equalsIgnoreCase("Account/ServiceOrderList"))) {
																							warpermernrecentrequests = true;
																						} else {
																							if ((warparent.equalsIgnoreCase("Move and Connect")) && (warTarget.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTNEWPROP"))) {
																								warpermmcnewconnection = true;
																							} else {
																								if ((warparent.equalsIgnoreCase("Move and Connect")) && (warTarget.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTMOVE"))) {
																									warpermmcmoveproperty = true;
																								} else {
																									if ((warparent.equalsIgnoreCase("Enquiries")) && (warTarget.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTENQUIRY"))) {
																										warpermerrequest = true;
																									} else {
																										if ((warparent.equalsIgnoreCase("Enquiries")) && (warTarget.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTREPORT"))) {
																											warpermerrequestreport = true;
																										} else {
																											if ((warparent.equalsIgnoreCase("Enquiries")) && (warTarget.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|SURVEY"))) {
																												warpermersurvey = true;
																											} else {
																												if ((warparent.equalsIgnoreCase("Usage and Metering")) && (warTarget.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ELEC1READ"))) {
																													warpermumrenterelecreading = true;
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}

																wafDatabase.open();
																wafDatabase.insert("WAFMENU", wafMenuContentValues);
																wafDatabase.close();
															}
														}

														// The flags are written as one batch after the loop,
														// so readers see the complete set from this load.
														SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(LoadingActivity.this);

														SharedPreferences.Editor editor = sharedPref.edit();
														editor.putBoolean("changestatementdelivery", warpermconstatementdelivery);
														editor.putBoolean("changecontactdetails", warpermconcontactdetails);
														editor.putBoolean("changeaccountalias", warpermconaccountalias);
														editor.putBoolean("authorisedpeople", warpermconauthorisedpeople);
														editor.putBoolean("transactionhistory", warpermbpstatementhistory);
														editor.putBoolean("upcomingpayments", warpermbpupcomingpayments);
														editor.putBoolean("newconnection", warpermmcnewconnection);
														editor.putBoolean("moveproperty", warpermmcmoveproperty);
														editor.putBoolean("enterelectricityreading", warpermumrenterelecreading);
														editor.putBoolean("viewrecentrequests", warpermernrecentrequests);
														editor.putBoolean("accountenquiry", warpermerrequest);
														editor.putBoolean("requestreports", warpermerrequestreport);
														editor.putBoolean("accountsurvey", warpermersurvey);
														editor.apply();
														
													} catch (Exception e) {
													}

													// attributes and StatusMessages sit outside any
													// inner try. If either is missing, the outer
													// JSONException catch shows the dialog and skips the
													// preference write and navigation below, although
													// the tables above have already been rewritten.
													JSONObject wafAttributes = wafAccountObject.getJSONObject("attributes");

													final String wfraccountidentifier = wafAttributes.getString("accountIdentifier");
													final String wfrname = wafAttributes.getString("name");
													final String wfrhasoverdue = wafAttributes.getString("hasOverdue");
													final String wfroverduebalance = wafAttributes.getString("overdueBalance");
													final String wfrtotalowing = wafAttributes.getString("totalOwing");
													final String wfrstatementidentifier = wafAttributes.getString("statementIdentifier");
													final String wfrstatementdate = wafAttributes.getString("statementDate");
													final String wfrclosingbalance = wafAttributes.getString("closingBalance");
													final String wfrstatementdownloadid = wafAttributes.getString("statementDownloadId");
													final String wfrmyname = wafAttributes.getString("myname");

													JSONArray wafStatusMessages = wafAccountObject.getJSONArray("StatusMessages");															
													
													// StatusMessages has the same shape as
													// RecentStatements: an array whose first object
													// holds the StatusMessagesItem list.
													JSONObject wafStatusMessagesObject = wafStatusMessages.getJSONObject(0);
													wafStatusMessages = wafStatusMessagesObject.getJSONArray("StatusMessagesItem");

													// 0: service request, 1/2: bill delivery, 3/4: payment received,
													// 5/6: next payment, 7: service request value
													final String[] warstatusmessages = new String[8];
													// A slot that no message fills keeps its default.
													// NONE marks the absence of a service request, and
													// N/A stands in every other slot.
													warstatusmessages[0] = "NONE";
													warstatusmessages[1] = "N/A";
													warstatusmessages[2] = "N/A";
													warstatusmessages[3] = "N/A";
													warstatusmessages[4] = "N/A";
													warstatusmessages[5] = "N/A";
													warstatusmessages[6] = "N/A";
													warstatusmessages[7] = "N/A";

													if (wafStatusMessages.length() > 0) {																
														
														// Codes are tested in order, and each match sets one
														// pair of slots. When two messages target the same
														// pair, the later one in the list wins: BILL.EMAIL
														// followed by BILL.POSTED leaves slot 1 as BILL
														// POSTED TO. Codes that match nothing are ignored.
														for (int wafrow1 = 0; wafrow1 < wafStatusMessages.length(); wafrow1++) {
															JSONObject wafStatusMessageObject = wafStatusMessages.getJSONObject(wafrow1);

															final String wfrstatusmessage = wafStatusMessageObject.getString("code");

															if (wfrstatusmessage.equalsIgnoreCase("BILL.EMAIL")) {
																warstatusmessages[1] = "BILL EMAILED TO";
																warstatusmessages[2] = wafStatusMessageObject.getString("value");
															} else {
																if (wfrstatusmessage.equalsIgnoreCase("BILL.POSTED")) {
																	warstatusmessages[1] = "BILL POSTED TO";
																	warstatusmessages[2] = wafStatusMessageObject.getString("value");
																} else {
																	if (wfrstatusmessage.equalsIgnoreCase("BILL.MULT")) {
																		warstatusmessages[1] = "BILL DELIVERY";
																		warstatusmessages[2] = wafStatusMessageObject.getString("value");
																	} else {
																		if (wfrstatusmessage.equalsIgnoreCase("PAYMENT.FULL")) {
																			warstatusmessages[3] = "PAYMENTS RECEIVED";
																			// The server value is prefixed to a fixed suffix.
																			// PAYMENT.FULL and PAYMENT.PART produce identical
																			// text.
																			warstatusmessages[4] = wafStatusMessageObject.getString("value") + " since last statement";
																		} else {
																			if (wfrstatusmessage.equalsIgnoreCase("PAYMENT.PART")) {
																				warstatusmessages[3] = "PAYMENTS RECEIVED";
																				warstatusmessages[4] = wafStatusMessageObject.getString("value") + " since last statement";
																			} else {
																				if (wfrstatusmessage.equalsIgnoreCase("PAYMENT.NONE")) {
																					warstatusmessages[3] = "NO PAYMENTS RECEIVED";
																					warstatusmessages[4] = "Since last statement";
																				} else {
																					if (wfrstatusmessage.equalsIgnoreCase("NEXTPAYMENT.OVERDUE")) {
																						warstatusmessages[5] = "ACCOUNT OVERDUE";
																						// A value of 120.00 becomes Pay 120.00 today.
																						warstatusmessages[6] = "Pay " + wafStatusMessageObject.getString("value") + " today";
																					}
																					else {
																						if (wfrstatusmessage.equalsIgnoreCase("NEXTPAYMENT.NONE")) {
																							warstatusmessages[5] = "NO PAYMENTS DUE";
																							warstatusmessages[6] = "Thank you";
																						} else {
																							if (wfrstatusmessage.equalsIgnoreCase("NEXTPAYMENT.NO.PAYONTIME")) {
																								warstatusmessages[5] = "NEXT PAYMENT";
																								warstatusmessages[6] = wafStatusMessageObject.getString("value");
																							} else {
																								// Reached only after the three exact NEXTPAYMENT
																								// codes have failed to match, so this catches any
																								// other code containing NEXTPAYMENT. Unlike the
																								// equalsIgnoreCase checks around it, contains is
																								// case-sensitive.
																								if (wfrstatusmessage.contains("NEXTPAYMENT.")) {
																									warstatusmessages[5] = "ACCOUNT DUE";
																									warstatusmessages[6] = "Pay " + wafStatusMessageObject.getString("value");
																								} else {
																									if (wfrstatusmessage.equalsIgnoreCase("SERVICEORDER.RECENT")) {
																										warstatusmessages[0] = "RECENT";
																										warstatusmessages[7] = wafStatusMessageObject.getString("value");
																									} else {
																										if (wfrstatusmessage.equalsIgnoreCase("SERVICEORDER.OPEN")) {
																											warstatusmessages[0] = "OPEN";
																											warstatusmessages[7] = wafStatusMessageObject.getString("value");
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}																	
														}																
													}
													
													String dateString = null;
													try {
														// dateString is set to an empty string before the
														// formatter runs, so it stays empty rather than null
														// if formatting throws.
														dateString = "";
														// Uses the default locale's date-time style for the
														// device's current time, which is the moment this
														// load succeeded.
														DateFormat df = DateFormat.getDateTimeInstance();
														Calendar c = Calendar.getInstance();
														dateString = df.format(c.getTime());
													} catch (Exception e) {
													}

													SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(LoadingActivity.this);

													SharedPreferences.Editor editor = sharedPref.edit();
													editor.putString("accountIdentifier", wfraccountidentifier);
													editor.putString("name", wfrname);
													editor.putString("myname", wfrmyname);
													editor.putString("hasOverdue", wfrhasoverdue);
													editor.putString("overdueBalance", wfroverduebalance);
													editor.putString("totalOwing", wfrtotalowing);
													editor.putString("statementIdentifier", wfrstatementidentifier);
													editor.putString("statementDate", wfrstatementdate);
													editor.putString("closingBalance", wfrclosingbalance);
													editor.putString("statementDownloadId", wfrstatementdownloadid);
													editor.putString("billtype", warstatusmessages[1]);
													editor.putString("billvalue", warstatusmessages[2]);
													editor.putString("paymentreceived", warstatusmessages[3]);
													editor.putString("paymentreceivedvalue", warstatusmessages[4]);
													editor.putString("nextpayment", warstatusmessages[5]);
													editor.putString("nextpaymentvalue", warstatusmessages[6]);
													editor.putString("servicerequest", warstatusmessages[0]);
													editor.putString("servicerequestvalue", warstatusmessages[7]);
													// LOADED is set true only on this path, after all
													// parsing above has succeeded.
													editor.putBoolean("LOADED", true);
													editor.putString("lastupdate", dateString);
													editor.apply();

													hideProgressBar();
													// Every preference is queued with apply before
													// navigating. finish then removes this screen from
													// the back stack.
													startActivity(new Intent(LoadingActivity.this, TutorialActivity.class));
													overridePendingTransition(0, 0);
													finish();

												} catch (JSONException e) {
													// Reached for a JSON error in element 1, attributes
													// or StatusMessages. The progress bar is left as it
													// is.
													new AlertDialog.Builder(LoadingActivity.this)
															.setMessage("Something went wrong. Please try again later.")
															.setTitle("Oooopss...")
															.setIcon(R.mipmap.ic_launcher)
															.setCancelable(false)
															.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

																public void onClick(DialogInterface dialog, int id) {
																	dialog.cancel();
																}
															})
															.show();
												} catch (Exception e) {
													// Catches any other exception thrown while storing,
													// shown with the same message.
													new AlertDialog.Builder(LoadingActivity.this)
															.setMessage("Something went wrong. Please try again later.")
															.setTitle("Ooopss...")
															.setIcon(R.mipmap.ic_launcher)
															.setCancelable(false)
															.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

																public void onClick(DialogInterface dialog, int id) {
																	dialog.cancel();
																}
															})
															.show();
												}
											} else {
												// Reached for any STATUS value other than EXPIRED,
												// UNAVAILABLE, ERROR or SUCCESS. It shows the dialog
												// without the retry button.
												new AlertDialog.Builder(LoadingActivity.this)
														.setMessage("Something went wrong. Please try again later.")
														.setTitle("Oooopss...")
														.setIcon(R.mipmap.ic_launcher)
														.setCancelable(false)
														.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

															public void onClick(DialogInterface dialog, int id) {
																dialog.cancel();
															}
														})
														.show();
											}
										}
									}
								}
							}
						});

					} catch (JSONException e) {
						// Reached when the body is not a JSON array or element 0 lacks a STATUS
						// string. Errors after that point happen inside the posted Runnable and
						// are handled there.
						LoadingActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (isFinishing()) return;
								new AlertDialog.Builder(LoadingActivity.this)
										.setMessage("Something went wrong. Please try again later.")
										.setTitle("Oooopss...")
										.setIcon(R.mipmap.ic_launcher)
										.setCancelable(false)
										.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										})
										.show();

								showRetryButton();
							}

						});
					}
				}
			}
		});
	}

	/**
	 * Makes the bar visible and posts a tick that adds 10 each second and reschedules itself.
	 */
	private void startProgressAnimation() {
		progressBar.setVisibility(View.VISIBLE);

		// The Handler binds to the looper of the calling thread. Both callers, onCreate and the
		// retry click, run on the main thread, so the ticks do too.
		final Handler handler = new Handler();

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The ticks stop once the bar is hidden or the screen finishes.
				if (progressBar.getVisibility() != View.VISIBLE || isFinishing()) return;

				// Trace: at 90 a tick sets 100 and keeps it. The next tick computes 110, which is
				// over 100, so the bar restarts at 0. Counting from 0, a full cycle therefore
				// takes eleven one-second ticks.
				int progress = progressBar.getProgress() + 10;
				progressBar.setProgress(progress);

				if (progress > 100) {
					progressBar.setProgress(0);
				}
				
				// Rescheduling is unconditional here. Only the check at the top of the next tick
				// ends the loop.
				handler.postDelayed(this, 1000);
			}
		};

		handler.post(runnable);

	}

	/**
	 * Can be called from the network callback thread or the main thread, because the view changes
	 * are always routed to the main thread.
	 */
	private void showRetryButton() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				// Hiding the bar here also stops the animation loop. The retry button's click
				// listener was registered in setupRetryButton.
				findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Registered once from onCreate. Each click restarts the animation and sends a fresh request,
	 * so a failed load can be retried any number of times.
	 */
	void setupRetryButton() {
		findViewById(R.id.btnRetry).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button hides itself first, so it can't be pressed again while this
						// request is pending. It comes back only through showRetryButton.
						findViewById(R.id.btnRetry).setVisibility(View.GONE);

						startProgressAnimation();
						fetchAccountDetails();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// The bar is assigned before startProgressAnimation or any callback touches it.
		progressBar = (ProgressBar) findViewById(R.id.progress);
		startProgressAnimation();
		UiUtils.setLightStatusBar(this);
		setupRetryButton();
		// The fetch begins here, before onResume's login check runs. A logged-out user may still
		// have a request in flight when this activity finishes; its reply is then dropped.
		fetchAccountDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// LOGIN defaults to false, so a store wiped by the EXPIRED branch or by this block also
		// leads here.
		boolean loggedIn = prefs.getBoolean("LOGIN", false);

		// onResume runs each time this screen comes to the foreground, so the login check repeats
		// on every return.
		if (!loggedIn) {
			// ALERTS and PERMISSIONREQUEST are kept across the clear, the same way as in the
			// EXPIRED branch.
			boolean warAlerts1 = prefs.getBoolean("ALERTS", false);
			Boolean warPermissionRequest1 = prefs.getBoolean("PERMISSIONREQUEST", false);

			SharedPreferences.Editor editor1 = prefs.edit();
			editor1.clear();
			editor1.apply();
			editor1.putBoolean("ALERTS", warAlerts1);
			editor1.putBoolean("PERMISSIONREQUEST", warPermissionRequest1);
			editor1.apply();

			Toast.makeText(LoadingActivity.this, "Please login again", Toast.LENGTH_LONG).show();
			startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
			overridePendingTransition(0, 0);
			finish();
		}
	}
}
