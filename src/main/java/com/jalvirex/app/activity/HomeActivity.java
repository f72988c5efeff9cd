/*
 * Hosts the signed-in home screen: a four-tab bar swaps dashboard, account and contact fragments
 * into one container, and the fourth tab leaves for another activity. onResume re-shows the
 * current tab, fills the account header from the default SharedPreferences and calls
 * refreshLastUpdated. When the stored lastupdate stamp is more than 15 minutes old, that call
 * starts fetchAccountDetails, which rewrites local tables and preference keys and ends in
 * finishAccountUpdate. The shared preferences object links the fetch, the header, the tab titles
 * and the login check. Side flows download the last statement PDF after a permission prompt and
 * run a flexible Play in-app update that offers a restart once the download finishes.
 */
package com.jalvirex.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.jalvirex.app.R;

import app.dashboard.DashboardFragment;
import app.dashboard.EnquiriesFragment;
import app.dashboard.MyAccountFragment;

import com.google.android.gms.tasks.Task;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;

import app.util.WafDatabase;
import app.util.LocationTracker;
import app.util.UiUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import okio.BufferedSink;
import okio.Okio;

public class HomeActivity extends AppCompatActivity {

    RelativeLayout switchAccountButton;
    /**
     * One dialog shared by the account refresh and the statement download; refreshAccountDetails
     * and showDownloadProgress each replace it with a new spinner, and finishAccountUpdate and
     * dismissProgressDialog dismiss whatever it holds at that moment.
     */
    ProgressDialog progressDialog;
    FrameLayout containerLayout;
    /**
     * Header views filled by updateAccountInfo from the name and accountIdentifier preferences
     * that a successful account refresh writes.
     */
    TextView customerNameView, accountIdentifierView;
    /**
     * Bound in onCreate after the optional first showTab call, so it is still null during that
     * call; every later reader (header, titles, last-update label, login check, location) uses
     * this instance.
     */
    SharedPreferences preferences;
    /**
     * Label and its row show the age of the last successful refresh; both last-updated methods
     * hide the row when the stamp is 15 minutes old or less, or cannot be parsed.
     */
    TextView lastUpdateLabel;
    LinearLayout lastUpdateLayout;
    /**
     * Request code passed to requestPermissions in showDownloadStatementDialog and matched in
     * onRequestPermissionsResult, where a grant on this code starts the statement download.
     */
    final int permissionRequestCode = 14;
    private TabLayout tabLayout;
    /**
     * Replaced with a new tracker on each saveLocation call, which runs on every onResume;
     * onDestroy stops only the instance held last.
     */
    private LocationTracker locationHelper;

    /**
     * Index 0 to 3 of the tab shown. It starts at 1 (account), is overwritten by showTab and by
     * the fragment_to_display extra, and is shown again on every onResume and at the end of each
     * account refresh.
     */
    private int currentTab = 1;

    private AppUpdateManager appUpdateManager;
    /**
     * Built in setupInAppUpdate but registered only in onUpdateAvailable. It is unregistered after
     * the restart snackbar is shown, when the update intent cannot be sent, when request 530
     * returns without RESULT_OK, and in onDestroy.
     */
    private InstallStateUpdatedListener installStateListener;

    /**
     * Shows an indefinite snackbar anchored on the fragment container; its RESTART action calls
     * completeUpdate on the manager from setupInAppUpdate to install the downloaded update.
     * Reached from the install listener and from checkForDownloadedUpdate on each resume. Any
     * exception, such as a failed resource lookup, is swallowed, and no snackbar appears.
     */
    private void showUpdateDownloadedSnackbar() {
        try {
            Snackbar snackbar =
                    Snackbar.make(containerLayout, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
            snackbar.setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
            // Once the restart prompt is up, the install listener is removed, so later
            // install-state events from the same manager no longer reach this activity.
            unregisterInstallListener();
        } catch (Exception e) {
        }
    }

    /**
     * When no support action bar is set yet, requireNonNull throws and the catch leaves the title
     * unchanged; showTab relies on this during onCreate, before setupToolbar runs.
     */
    private void setActionBarTitle(String title) {
        try {
            Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        } catch (Exception er) {
        }
    }

    /**
     * Falls back to N/A for keys not yet stored, so before the first successful refresh the header
     * reads "N/A" and "Account# N/A". Any exception, such as views not yet bound, is swallowed.
     */
    private void updateAccountInfo() {
        try {
            String accountnumber = preferences.getString("accountIdentifier", "N/A");
            String name = preferences.getString("name", "N/A");

            customerNameView.setText(name);
            accountIdentifierView.setText("Account# " + accountnumber);
            // The switch-account button is visible only when MULTIPLEACCOUNT is true. An absent
            // key counts as false, and no code in this class writes that key.
            if (!preferences.getBoolean("MULTIPLEACCOUNT", false)) {
                switchAccountButton.setVisibility(View.GONE);
            } else {
                switchAccountButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Starts the flexible update UI with request code 530, which onActivityResult matches. If the
     * intent cannot be sent, the listener that onUpdateAvailable registered just before is removed
     * again.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallListener();
        }
    }

    /**
     * The null checks let this run before setupInAppUpdate has built the manager or the listener,
     * which is the case in onDestroy if setup threw. Repeated calls pass the same listener to
     * unregisterListener again, and any exception is swallowed.
     */
    private void unregisterInstallListener() {
        try {
            if (appUpdateManager != null && installStateListener != null) {
                appUpdateManager.unregisterListener(installStateListener);
            }
        } catch (Exception er) {
        }
    }

    /**
     * Sends a GET with the email, the device id and the stored ACTIVEACCESSIBLEACCOUNTS value as
     * query parameters and the token as a header, then handles the reply on an OkHttp background
     * thread. The failure callback and each branch of the status check post to the UI thread and
     * call finishAccountUpdate. That call dismisses the dialog refreshAccountDetails showed and
     * redraws the current tab from the newly stored data.
     */
    private void fetchAccountDetails() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String email = sp.getString("EMAILADDRESS", "");
        String accountidentifiers = sp.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        String deviceId = sp.getString("DEVICEID", "");
        String token = sp.getString("token", "");

        // A new client is built per call, with 30-second connect, read and write timeouts. It is
        // limited to the modern and compatible TLS specs, so it offers no cleartext connections.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        // addQueryParameter percent-encodes each value, so an empty stored email or device id is
        // still sent as a parameter with an empty value.
        HttpUrl.Builder httpBuilder = HttpUrl.parse("https://apps.utility-portal.example/v10/accountdetails.php").newBuilder();
        httpBuilder.addQueryParameter("email", email);
        httpBuilder.addQueryParameter("deviceid", deviceId);
        httpBuilder.addQueryParameter("accountidentifier", accountidentifiers);
        String url = httpBuilder.build().toString();
        // The session token travels as a "token" header. No method is set on the builder, so
        // OkHttp sends a GET.
        Request request = new Request.Builder().header("token", token).url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        finishAccountUpdate();
                        Toast.makeText(HomeActivity.this, "Unable to Update, Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws java.io.IOException {
                // An HTTP error status closes the body without reading it, which releases the
                // connection, and then shows the generic failure toast.
                if (!response.isSuccessful()) {
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            finishAccountUpdate();
                            Toast.makeText(HomeActivity.this, "Unable to Update, Please try again later.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    String jsonData = response.body().string();
                    try {
                        // The reply is read as a JSON array: element 0 carries STATUS and, on
                        // SUCCESS, element 1 carries the account data. A body that is not an
                        // array, or that lacks STATUS, is handled by the JSONException branch at
                        // the end.
                        JSONArray topArray = new JSONArray(jsonData);

                        JSONObject topObject = topArray.getJSONObject(0);

                        String status = topObject.getString("STATUS");

                        // Status handling and all of the database and preference writes below run
                        // inside this UI-thread runnable. topArray and status are captured as
                        // effectively final locals.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // EXPIRED ends the session. ALERTS and PERMISSIONREQUEST are read
                                // first, every preference is cleared, and those two flags are
                                // written back, so only they survive. Then LoginActivity opens
                                // with a slide animation and this activity finishes. onResume
                                // performs the same reset when LOGIN is false.
                                if (status.equalsIgnoreCase("EXPIRED")) {
                                    Toast.makeText(HomeActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                                    boolean alerts = sp.getBoolean("ALERTS", false);
                                    Boolean permissionrequested = sp.getBoolean("PERMISSIONREQUEST", false);
                                    SharedPreferences.Editor clearsp = sp.edit();
                                    clearsp.clear();
                                    clearsp.apply();
                                    clearsp.putBoolean("ALERTS", alerts);
                                    clearsp.putBoolean("PERMISSIONREQUEST", permissionrequested);
                                    clearsp.apply();
                                    finishAccountUpdate();
                                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    finish();
                                } else {
                                    // Compared ignoring case, so "error" or "Unavailable" also
                                    // take this branch. Any status other than EXPIRED,
                                    // UNAVAILABLE, ERROR or SUCCESS reaches the last else, which
                                    // shows the same failure toast.
                                    if (status.equalsIgnoreCase("UNAVAILABLE") || status.equalsIgnoreCase("ERROR")) {
                                        finishAccountUpdate();
                                        Toast.makeText(HomeActivity.this, "Unable to Update, Please try again later.", Toast.LENGTH_LONG).show();
                                    } else { // SUCCESS
                                        if (status.equalsIgnoreCase("SUCCESS")) {
                                            try {
                                                // The data object is read before the database is
                                                // touched. If element 1 is missing, the
                                                // JSONException goes to the outer catch, recreate is
                                                // not called, and the stored tables and preferences
                                                // stay as they were.
                                                JSONObject data = topArray.getJSONObject(1);
                                                WafDatabase db = new WafDatabase(HomeActivity.this);
                                                // recreate is called on every import, before
                                                // any table is opened.
                                                db.recreate();
                                                // The statements, properties and menu sections each
                                                // have their own catch, so a missing or malformed
                                                // section stops only its own rows and the later
                                                // sections still import. A failure reading
                                                // attributes or StatusMessages reaches the catch
                                                // below, which shows the failure toast and stores
                                                // none of the account details.
                                                try {
                                                    // Recent statements; a malformed entry stops this import only
                                                    try {
                                                        JSONArray recentstatements = data.getJSONArray("RecentStatements");
                                                        JSONObject recentstatementsarray = recentstatements.getJSONObject(0);
                                                        JSONArray recentstatementarray = recentstatementsarray.getJSONArray("RecentStatement");

                                                        // The old rows are deleted only after the
                                                        // RecentStatements path has parsed, so a payload
                                                        // without that key keeps the previously stored
                                                        // statements.
                                                        db.open();
                                                        db.deleteAll("WAFRECENTSTATEMENTS");
                                                        db.close();

                                                        if (recentstatementarray.length() > 0) {
                                                            for (int k = 0; k < recentstatementarray.length(); k++) {
                                                                JSONObject statementobject = recentstatementarray.getJSONObject(k);
                                                                db.open();
                                                                // Each ID is the table's current maxId plus one. If
                                                                // maxId reports 0 for the freshly emptied table,
                                                                // three statements get IDs 1, 2 and 3. The database
                                                                // is opened and closed around every single call.
                                                                int statementrowcount = db.maxId("WAFRECENTSTATEMENTS") + 1;
                                                                db.close();

                                                                ContentValues statementvalues = new ContentValues();
                                                                statementvalues.put("ID", statementrowcount);
                                                                // getString throws on a missing key, so a statement
                                                                // without any of these four fields stops the loop at
                                                                // that entry. Entries inserted before it stay in the
                                                                // table.
                                                                statementvalues.put("STATEMENTIDENTIFIER", statementobject.getString("statementIdentifier"));
                                                                statementvalues.put("STATEMENTDATE", statementobject.getString("statementDate"));
                                                                statementvalues.put("CLOSINGBALANCE", statementobject.getString("closingBalance"));
                                                                statementvalues.put("STATEMENTDOWNLOADID", statementobject.getString("statementDownloadId"));
                                                                db.open();
                                                                db.insert("WAFRECENTSTATEMENTS", statementvalues);
                                                                db.close();
                                                            }
                                                        }
                                                    } catch (JSONException recentE) {
                                                    }

                                                    // Properties/Services
                                                    try {
                                                        // Properties, their Services and each service's
                                                        // ConsumptionGraphBand entries form three nested
                                                        // levels. All three tables are emptied together as
                                                        // soon as the Properties array is found, before any
                                                        // insert.
                                                        JSONArray _properties = data.getJSONArray("Properties");

                                                        db.open();
                                                        db.deleteAll("WAFPROPERTIES");
                                                        db.deleteAll("WAFSERVICES");
                                                        db.deleteAll("WAFCONSUMPTIONGRAPHBAND");
                                                        db.close();

                                                        if (_properties.length() > 0) {
                                                            for (int j = 0; j < _properties.length(); j++) {
                                                                JSONObject prop = _properties.getJSONObject(j);
                                                                // insert the prop record
                                                                db.open();
                                                                int proprowcount = db.maxId("WAFPROPERTIES") + 1;
                                                                db.close();

                                                                ContentValues propvalues = new ContentValues();
                                                                propvalues.put("ID", proprowcount);
                                                                propvalues.put("PROPERTYIDENTIFIER", prop.getString("propertyIdentifier"));
                                                                propvalues.put("SHORTADDRESS", prop.getString("shortAddress"));
                                                                db.open();
                                                                db.insert("WAFPROPERTIES", propvalues);
                                                                db.close();

                                                                // Services is read after the property row has been
                                                                // inserted. A property without a Services array is
                                                                // therefore stored, but the JSONException ends the
                                                                // whole Properties import and the later properties
                                                                // are not written.
                                                                JSONArray _services = prop.getJSONArray("Services");

                                                                if (_services.length() > 0) {
                                                                   for (int k = 0; k < _services.length(); k++) {
                                                                        JSONObject servi = _services.getJSONObject(k);
                                                                        // insert the service record
                                                                        db.open();
                                                                        int servicerowcount = db.maxId("WAFSERVICES") + 1;
                                                                        db.close();

                                                                        ContentValues servicesvalues = new ContentValues();
                                                                        servicesvalues.put("ID", servicerowcount);
                                                                        // Child rows point to their parent through
                                                                        // identifier strings copied from the JSON,
                                                                        // PROPERTYIDENTIFIER here and SERVICEIDENTIFIER for
                                                                        // bands, not through the generated IDs.
                                                                        servicesvalues.put("PROPERTYIDENTIFIER", prop.getString("propertyIdentifier"));
                                                                        servicesvalues.put("SERVICEIDENTIFIER", servi.getString("serviceIdentifier"));
                                                                        servicesvalues.put("SERVICETYPE", servi.getString("serviceType"));
                                                                        servicesvalues.put("INVOICEDUPTO", servi.getString("invoicedUpTo"));
                                                                        servicesvalues.put("NEXTONSITEMETERREADING", servi.getString("nextOnsiteMeterReading"));
                                                                        servicesvalues.put("NEXTINVOICEEXPECTED", servi.getString("nextInvoiceExpected"));
                                                                        // The JSON key dataAvailable is stored in the
                                                                        // DATEAVAILABLE column and consumptionUnits in
                                                                        // CONSUMPTIONUNIT. Readers of these tables must use
                                                                        // the column names, not the JSON keys.
                                                                        servicesvalues.put("DATEAVAILABLE", servi.getString("dataAvailable"));
                                                                        servicesvalues.put("CONSUMPTIONUNIT", servi.getString("consumptionUnits"));
                                                                        db.open();
                                                                        db.insert("WAFSERVICES", servicesvalues);
                                                                        db.close();

                                                                        // A service without a ConsumptionGraphBand array
                                                                        // ends the Properties import right after this
                                                                        // service row is inserted, in the same way as a
                                                                        // missing Services array.
                                                                        JSONArray consumptionsgraphband = servi.getJSONArray("ConsumptionGraphBand");

                                                                        if (consumptionsgraphband.length() > 0) {
                                                                            for (int l = 0; l < consumptionsgraphband.length(); l++) {
                                                                                JSONObject consBand = consumptionsgraphband.getJSONObject(l);
                                                                                // insert the consumption band record
                                                                                db.open();
                                                                                int rowcount = db.maxId("WAFCONSUMPTIONGRAPHBAND") + 1;
                                                                                db.close();

                                                                                ContentValues values = new ContentValues();
                                                                                values.put("ID", rowcount);
                                                                                values.put("SERVICEIDENTIFIER", servi.getString("serviceIdentifier"));
                                                                                values.put("TITLE", consBand.getString("title"));
                                                                                db.open();
                                                                                db.insert("WAFCONSUMPTIONGRAPHBAND", values);
                                                                                db.close();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    } catch (JSONException propE) {
                                                    }

                                                    // Menu flags. Each of the thirteen booleans starts
                                                    // false and becomes true only when an item matches
                                                    // its exact parent and target pair. The flags are
                                                    // saved even when MenuItems is empty. A missing
                                                    // MenuItems key skips both the WAFMENU rewrite and
                                                    // the flag update, so the previous flags stay in
                                                    // place.
                                                    SharedPreferences.Editor accountmenuitems = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                                                    try {
                                                        boolean changestatementdelivery = false;
                                                        boolean changecontactdetails = false;
                                                        boolean changeaccountalias = false;
                                                        boolean authorisedpeople = false;
                                                        boolean transactionhistory = false;
                                                        boolean upcomingpayments = false;
                                                        boolean newconnection = false;
                                                        boolean moveproperty = false;
                                                        boolean enterelectricityreading = false;
                                                        boolean viewrecentrequests = false;
                                                        boolean accountenquiry = false;
                                                        boolean requestreports = false;
                                                        boolean accountsurvey = false;

                                                        JSONArray menuitems = data.getJSONArray("MenuItems");

                                                        db.open();
                                                        db.deleteAll("WAFMENU");
                                                        db.close();

                                                        if (menuitems.length() > 0) {
                                                            for (int i = 0; i < menuitems.length(); i++) {
                                                                JSONObject item = menuitems.getJSONObject(i);
                                                                // insert the menu record
                                                                db.open();
                                                                int rowcount = db.maxId("WAFMENU") + 1;
                                                                db.close();

                                                                // If an item lacks parent, target or iconIndex,
                                                                // getString throws before that item is inserted. The
                                                                // catch then also skips the flag writes, so the
                                                                // earlier rows stay in WAFMENU while none of the
                                                                // flags change.
                                                                String parent = item.getString("parent");
                                                                String target = item.getString("target");
                                                                String index = item.getString("iconIndex");
                                                                ContentValues values = new ContentValues();
                                                                values.put("ID", rowcount);
                                                                values.put("PARENT", parent);
                                                                values.put("TARGET", target);
                                                                values.put("ICONINDEX", index);

                                                                // Items that match no pair are still inserted into
                                                                // WAFMENU; only the flags ignore them. Both
                                                                // comparisons ignore case, so parent "bills and
                                                                // payments" with target "account/transaction" sets
                                                                // transactionhistory.
                                                                if (parent.equalsIgnoreCase("Update Your Details") && target.equalsIgnoreCase("Account/StatementDelivery")) {
                                                                    changestatementdelivery = true;
                                                                } else if (parent.equalsIgnoreCase("Update Your Details") && target.equalsIgnoreCase("Customer/Details")) {
                                                                    changecontactdetails = true;
                                                                } else if (parent.equalsIgnoreCase("Update Your Details") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTALIAS")) {
                                                                    changeaccountalias = true;
                                                                } else if (parent.equalsIgnoreCase("Update Your Details") && target.equalsIgnoreCase("Account/Authorised")) {
                                                                    authorisedpeople = true;
                                                                } else if (parent.equalsIgnoreCase("Bills and Payments") && target.equalsIgnoreCase("Account/Transaction")) {
                                                                    transactionhistory = true;
                                                                } else if (parent.equalsIgnoreCase("Bills and Payments") && target.equalsIgnoreCase("Account/UpcomingPayments")) {
                                                                    upcomingpayments = true;
                                                                } else if (parent.equalsIgnoreCase("Enquiries") && target.equalsIgnoreCase("Account/ServiceOrderList")) {
                                                                    viewrecentrequests = true;
                                                                } else if (parent.equalsIgnoreCase("Move and Connect") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTNEWPROP")) {
                                                                    newconnection = true;
                                                                } else if (parent.equalsIgnoreCase("Move and Connect") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTMOVE")) {
                                                                    moveproperty = true;
                                                                } else if (parent.equalsIgnoreCase("Enquiries") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTENQUIRY")) {
                                                                    accountenquiry = true;
                                                                } else if (parent.equalsIgnoreCase("Enquiries") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTREPORT")) {
                                                                    requestreports = true;
                                                                } else if (parent.equalsIgnoreCase("Enquiries") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|SURVEY")) {
                                                                    accountsurvey = true;
                                                                } else if (parent.equalsIgnoreCase("Usage and Metering") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ELEC1READ")) {
                                                                    enterelectricityreading = true;
                                                                }

                                                                db.open();
                                                                db.insert("WAFMENU", values);
                                                                db.close();
                                                            }
                                                        }

                                                        accountmenuitems.putBoolean("changestatementdelivery", changestatementdelivery);
                                                        accountmenuitems.putBoolean("changecontactdetails", changecontactdetails);
                                                        accountmenuitems.putBoolean("changeaccountalias", changeaccountalias);
                                                        accountmenuitems.putBoolean("authorisedpeople", authorisedpeople);
                                                        accountmenuitems.putBoolean("transactionhistory", transactionhistory);
                                                        accountmenuitems.putBoolean("upcomingpayments", upcomingpayments);
                                                        accountmenuitems.putBoolean("newconnection", newconnection);
                                                        accountmenuitems.putBoolean("moveproperty", moveproperty);
                                                        accountmenuitems.putBoolean("enterelectricityreading", enterelectricityreading);
                                                        accountmenuitems.putBoolean("viewrecentrequests", viewrecentrequests);
                                                        accountmenuitems.putBoolean("accountenquiry", accountenquiry);
                                                        accountmenuitems.putBoolean("requestreports", requestreports);
                                                        accountmenuitems.putBoolean("accountsurvey", accountsurvey);
                                                        accountmenuitems.apply();
                                                    } catch (Exception exception) {
                                                    }

                                                    // attributes and StatusMessages are required. A
                                                    // missing key or field throws to the exception2
                                                    // catch, which leaves the account keys, LOADED and
                                                    // lastupdate unchanged even though the tables above
                                                    // have already been rewritten.
                                                    JSONObject attrbts = data.getJSONObject("attributes");
                                                    String accountIdentifier = attrbts.getString("accountIdentifier");
                                                    String name = attrbts.getString("name");
                                                    final String hasOverdue = attrbts.getString("hasOverdue");
                                                    final String overdueBalance = attrbts.getString("overdueBalance");
                                                    final String totalOwing = attrbts.getString("totalOwing");
                                                    final String statementIdentifier = attrbts.getString("statementIdentifier");
                                                    final String statementDate = attrbts.getString("statementDate");
                                                    final String closingBalance = attrbts.getString("closingBalance");
                                                    final String statementDownloadId = attrbts.getString("statementDownloadId");
                                                    final String myname = attrbts.getString("myname");
                                                    JSONArray _statusmessages = data.getJSONArray("StatusMessages");
                                                    JSONObject statusmessagesarray = _statusmessages.getJSONObject(0);
                                                    JSONArray statusmessages = statusmessagesarray.getJSONArray("StatusMessagesItem");
                                                    // Defaults used when no status message sets a field;
                                                    // servicerequest defaults to NONE rather than N/A. A
                                                    // later matching code overwrites an earlier one, so
                                                    // the last item in the array wins for its pair of
                                                    // values.
                                                    String billtype = "N/A";
                                                    String billvalue = "N/A";
                                                    String paymentreceived = "N/A";
                                                    String paymentreceivedvalue = "N/A";
                                                    String nextpayment = "N/A";
                                                    String nextpaymentvalue = "N/A";
                                                    String servicerequest = "NONE";
                                                    String servicerequestvalue = "N/A";
                                                    if (statusmessages.length() > 0) {
                                                        for (int i = 0; i < statusmessages.length(); i++) {
                                                            JSONObject item = statusmessages.getJSONObject(i);
                                                            String code = item.getString("code");
                                                            // Codes are matched ignoring case. For example, code
                                                            // PAYMENT.PART with value 40.00 gives
                                                            // paymentreceived "PAYMENTS RECEIVED" and
                                                            // paymentreceivedvalue "40.00 since last statement".
                                                            // PAYMENT.NONE ignores the value and stores a fixed
                                                            // text.
                                                            if (code.equalsIgnoreCase("BILL.EMAIL")) {
                                                                billtype = "BILL EMAILED TO";
                                                                billvalue = item.getString("value");
                                                            } else if (code.equalsIgnoreCase("BILL.POSTED")) {
                                                                billtype = "BILL POSTED TO";
                                                                billvalue = item.getString("value");
                                                            } else if (code.equalsIgnoreCase("BILL.MULT")) {
                                                                billtype = "BILL DELIVERY";
                                                                billvalue = item.getString("value");
                                                            } else if (code.equalsIgnoreCase("PAYMENT.FULL")) {
                                                                paymentreceived = "PAYMENTS RECEIVED";
                                                                paymentreceivedvalue = item.getString("value") + " since last statement";
                                                            } else if (code.equalsIgnoreCase("PAYMENT.PART")) {
                                                                paymentreceived = "PAYMENTS RECEIVED";
                                                                paymentreceivedvalue = item.getString("value") + " since last statement";
                                                            } else if (code.equalsIgnoreCase("PAYMENT.NONE")) {
                                                                paymentreceived = "NO PAYMENTS RECEIVED";
                                                                paymentreceivedvalue = "Since last statement";
                                                            } else if (code.equalsIgnoreCase("NEXTPAYMENT.OVERDUE")) {
                                                                nextpayment = "ACCOUNT OVERDUE";
                                                                nextpaymentvalue = "Pay " + item.getString("value") + " today";
                                                            } else if (code.equalsIgnoreCase("NEXTPAYMENT.NONE")) {
                                                                nextpayment = "NO PAYMENTS DUE";
                                                                nextpaymentvalue = "Thank you";
                                                            } else if (code.equalsIgnoreCase("NEXTPAYMENT.NO.PAYONTIME")) {
                                                                nextpayment = "NEXT PAYMENT";
                                                                nextpaymentvalue = item.getString("value");
                                                            } else if (code.contains("NEXTPAYMENT.")) {
                                                                nextpayment = "ACCOUNT DUE";
                                                                nextpaymentvalue = "Pay " + item.getString("value");
                                                            } else if (code.equalsIgnoreCase("SERVICEORDER.RECENT")) {
                                                                servicerequest = "RECENT";
                                                                servicerequestvalue = item.getString("value");
                                                            } else if (code.equalsIgnoreCase("SERVICEORDER.OPEN")) {
                                                                servicerequest = "OPEN";
                                                                servicerequestvalue = item.getString("value");
                                                            }
                                                        }
                                                    }
                                                    String lastupdate = "";
                                                    try {
                                                        // The timestamp uses the default locale's date-time
                                                        // format; refreshLastUpdated and
                                                        // updateLastUpdatedLabel read it back with the same
                                                        // one. If formatting fails, an empty string is stored.
                                                        DateFormat df = DateFormat.getDateTimeInstance();
                                                        Calendar c = Calendar.getInstance();
                                                        Date date = c.getTime();
                                                        lastupdate = df.format(date);
                                                    } catch (Exception e) {
                                                    }
                                                    // Every field is written in one apply, after all of
                                                    // the fields have parsed. LOADED marks that account
                                                    // details exist, and lastupdate is the stamp that
                                                    // refreshLastUpdated compares against to decide on
                                                    // the next automatic refresh.
                                                    SharedPreferences.Editor accountdetails = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                                                    accountdetails.putString("accountIdentifier", accountIdentifier);
                                                    accountdetails.putString("name", name);
                                                    accountdetails.putString("myname", myname);
                                                    accountdetails.putString("hasOverdue", hasOverdue);
                                                    accountdetails.putString("overdueBalance", overdueBalance);
                                                    accountdetails.putString("totalOwing", totalOwing);
                                                    accountdetails.putString("statementIdentifier", statementIdentifier);
                                                    accountdetails.putString("statementDate", statementDate);
                                                    accountdetails.putString("closingBalance", closingBalance);
                                                    accountdetails.putString("statementDownloadId", statementDownloadId);
                                                    accountdetails.putString("billtype", billtype);
                                                    accountdetails.putString("billvalue", billvalue);
                                                    accountdetails.putString("paymentreceived", paymentreceived);
                                                    accountdetails.putString("paymentreceivedvalue", paymentreceivedvalue);
                                                    accountdetails.putString("nextpayment", nextpayment);
                                                    accountdetails.putString("nextpaymentvalue", nextpaymentvalue);
                                                    accountdetails.putString("servicerequest", servicerequest);
                                                    accountdetails.putString("servicerequestvalue", servicerequestvalue);
                                                    accountdetails.putBoolean("LOADED", true);
                                                    accountdetails.putString("lastupdate", lastupdate);
                                                    accountdetails.apply();
                                                    // apply updates the in-memory preferences at once,
                                                    // so updateLastUpdatedLabel inside this call reads
                                                    // the new stamp, finds less than 15 minutes, and
                                                    // hides the label.
                                                    finishAccountUpdate();
                                                } catch (Exception exception2) {
                                                    finishAccountUpdate();
                                                    Toast.makeText(HomeActivity.this, "Unable to Update, Please try again later.", Toast.LENGTH_LONG).show();
                                                }

                                            } catch (Exception e) {
                                                finishAccountUpdate();
                                                Toast.makeText(HomeActivity.this, "Unable to Update, Please try again later.", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            finishAccountUpdate();
                                            Toast.makeText(HomeActivity.this, "Unable to Update, Please try again later.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks element 0 or STATUS, is reported
                        // with the same failure toast; the stored data is left untouched.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                finishAccountUpdate();
                                Toast.makeText(HomeActivity.this, "Unable to Update, Please try again later.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Creates the Play update manager, builds the listener that reacts to DOWNLOADED without
     * registering it, and requests the update info. Only onUpdateAvailable, on success, registers
     * the listener and starts the flow. No failure listener is attached, so a failed info request
     * does nothing.
     */
    private void setupInAppUpdate() {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this);

            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            installStateListener =
                    state -> {
                        if (state.installStatus() == InstallStatus.DOWNLOADED) {
                            showUpdateDownloadedSnackbar();
                        }
                    };
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> HomeActivity.this.onUpdateAvailable(appUpdateInfo));
        } catch (Exception er) {
        }
    }

    /**
     * Runs on every resume, so an update that finished downloading while the activity was in the
     * background still brings up the restart snackbar. Any exception, including a manager left
     * null by a failed setup, is swallowed.
     */
    private void checkForDownloadedUpdate() {
        try {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> onUpdateDownloadStatus(appUpdateInfo));
        } catch (Exception er) {
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests the statement whose statementDownloadId the last account refresh stored. It writes
     * the reply to the app's external cache dir as statementIdentifier plus ".pdf", registers the
     * file with DownloadManager, and opens BillViewActivity on it. The failure, error-status,
     * I/O-error and success paths each dismiss the spinner that showDownloadProgress showed.
     */
    private void downloadLastStatement() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String email = sp.getString("EMAILADDRESS", "");
        String statementidentifier = sp.getString("statementIdentifier", "");
        String statementdownloadid = sp.getString("statementDownloadId", "");
        String deviceId = sp.getString("DEVICEID", "");
        String token = sp.getString("token", "");

        OkHttpClient client = new OkHttpClient();
        // The connect timeout is 60 seconds here, twice the account fetch's; read and write stay
        // at 30 seconds.
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        HttpUrl.Builder httpBuilder = HttpUrl.parse("https://apps.utility-portal.example/v10/downloadbill.php").newBuilder();
        httpBuilder.addQueryParameter("email", email);
        httpBuilder.addQueryParameter("deviceid", deviceId);
        // Only statementDownloadId is sent to the server. statementIdentifier is used only to name
        // the local file.
        httpBuilder.addQueryParameter("statementid", statementdownloadid);
        String url = httpBuilder.build().toString();
        Request request = new Request.Builder().header("token", token).url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(HomeActivity.this, "Unable to Download, Please try again later.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // When response.isSuccessful() is false, a modal dialog is shown. A failed call only
                // shows a toast.
                if (!response.isSuccessful()) {
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProgressDialog();
                            new AlertDialog.Builder(HomeActivity.this).setMessage("Unable to Download, Please try again later.").setTitle("Oooopss...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                        }
                    });
                } else {
                    String filename = statementidentifier + ".pdf";
                    try {
                        // Okio.sink opens the file for writing from the start, so an earlier file
                        // with the same name is replaced. try-with-resources closes and flushes
                        // the sink before file.length() is read below.
                        final File file = new File(getExternalCacheDir(), filename);
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            sink.writeAll(response.body().source());
                        }
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                        if (dm != null) {
                            // Lists the cached file in the system downloads with the PDF mime
                            // type, marks it as scannable by the media scanner, and shows a
                            // completion notification. The bytes stay at the cache path given
                            // here.
                            dm.addCompletedDownload(file.getName(), file.getName(), true, "application/pdf", file.getAbsolutePath(), file.length(), true);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(HomeActivity.this, "Statement has been saved in the Downloads Folder.", Toast.LENGTH_LONG).show();

                                    // BillViewActivity receives the absolute path under pdfURL and
                                    // the file name under pdfFileName.
                                    Intent i = new Intent(HomeActivity.this, BillViewActivity.class);
                                    Bundle b = new Bundle();
                                    b.putString("pdfURL", file.getAbsolutePath());
                                    b.putString("pdfFileName", filename);
                                    i.putExtras(b);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissProgressDialog();
                                    new AlertDialog.Builder(HomeActivity.this).setMessage("Unable to Download, Please try again later.").setTitle("Oooopss...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }).show();
                                }
                            });
                        }
                    } catch (IOException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProgressDialog();
                                new AlertDialog.Builder(HomeActivity.this).setMessage("Unable to Download, Please try again later.").setTitle("Oooopss...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The shared end of each account refresh outcome. It re-creates the current tab's fragment so
     * that it reads the newly stored preferences and tables, dismisses the refresh dialog, and
     * recomputes the last-updated label. When currentTab is 3, showTab opens Eservicestab and
     * finishes this activity.
     */
    private void finishAccountUpdate() {
        showTab(currentTab);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        updateLastUpdatedLabel();
    }

    /**
     * Adds four icon tabs at positions 0 to 3. The current tab is tinted white and the others
     * wafmenu, the current tab is selected, and only then is the listener attached, so the initial
     * selection does not call showTab; onResume shows the tab instead. Any exception skips the
     * rest of the tab setup, but the window style is still applied.
     */
    private void setupTabs() {
        try {
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_navigationhome), 0);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_navigationaccount), 1);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_navigationcontact), 2);
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.formsmain_60), 3);
            tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(currentTab == 0 ? R.color.white : R.color.wafmenu), PorterDuff.Mode.SRC_IN);
            tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(currentTab == 1 ? R.color.white : R.color.wafmenu), PorterDuff.Mode.SRC_IN);
            tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(currentTab == 2 ? R.color.white : R.color.wafmenu), PorterDuff.Mode.SRC_IN);
            tabLayout.getTabAt(3).getIcon().setColorFilter(getResources().getColor(currentTab == 3 ? R.color.white : R.color.wafmenu), PorterDuff.Mode.SRC_IN);
            try {
                // The first added tab is already selected. Selecting currentTab moves the
                // selection indicator without firing any listener, because none is attached yet.
                tabLayout.getTabAt(currentTab).select();
            } catch (Exception e) {
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                // The tab is shown by the number tab.getPosition() returns. Numbers outside 0 to 3
                // are ignored by the switch.
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Recolours the tab just selected and shows its content. Selecting the tab
                    // that is already selected goes to onTabReselected, which does nothing.
                    tab.getIcon().setColorFilter(HomeActivity.this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

                    int tabid = tab.getPosition();
                    switch (tabid) {
                        case 0:
                            showTab(0);
                            break;
                        case 1:
                            showTab(1);
                            break;
                        case 2:
                            showTab(2);
                            break;
                        case 3:
                            showTab(3);
                            break;
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Returns the previous tab's icon to the wafmenu colour, so only one icon is
                    // white at a time.
                    tab.getIcon().setColorFilter(HomeActivity.this.getResources().getColor(R.color.wafmenu), PorterDuff.Mode.SRC_IN);
                }
            });

        } catch (Exception er) {
        }
        UiUtils.applyWindowStyle(this);
    }

    /**
     * Installs the layout's toolbar as the action bar with the title Welcome and no up arrow.
     * showTab later replaces the title for each tab.
     */
    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setTitle("Welcome");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            UiUtils.applyWindowStyle(this);
        } catch (Exception er) {
        }
    }

    /**
     * Shows a non-cancelable spinner, then starts the download that dismisses it. Reached from the
     * Yes button when the permission is already held, or from onRequestPermissionsResult after a
     * grant.
     */
    private void showDownloadProgress() {
        progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setMessage("Downloading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        downloadLastStatement();
    }

    /**
     * Reacts only to UPDATE_AVAILABLE. The install listener is registered before the flow starts,
     * so a download that completes during the flow brings up the restart snackbar.
     */
    private void onUpdateAvailable(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            appUpdateManager.registerListener(installStateListener);
            startUpdateFlow(appUpdateInfo);
        }
    }

    /**
     * Used on resume: an update already in the DOWNLOADED state brings up the restart prompt
     * without any listener being registered.
     */
    private void onUpdateDownloadStatus(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedSnackbar();
        }
    }

    /**
     * Records i as currentTab and swaps a new fragment into the container for 0, 1 or 2, with a
     * matching title. Tab 1's title is "Hello " plus myname from the last refresh, or "Account"
     * when that value is empty or preferences is still null. Tab 3 opens Eservicestab without
     * animation and finishes this activity. Other values change only currentTab.
     */
    public void showTab(int i) {
        currentTab = i;
        if (i == 0) {
            DashboardFragment fragment = new DashboardFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            setActionBarTitle("Welcome");
        } else if (i == 1) {
            MyAccountFragment fragment = new MyAccountFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            try {
                String myname = preferences.getString("myname", "");
                if (myname.equalsIgnoreCase("")) {
                    setActionBarTitle("Account");
                } else {
                    setActionBarTitle("Hello " + myname);
                }
            } catch (Exception e) {
                setActionBarTitle("Account");
            }
        } else if (i == 2) {
            EnquiriesFragment fragment = new EnquiriesFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            setActionBarTitle("Contact Us");
        } else if (i == 3) {
            Intent intent = new Intent(HomeActivity.this, Eservicestab.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Entry point for both the automatic refresh and any outside caller. It hides the keyboard,
     * stores a new non-cancelable spinner in progressDialog and starts the network fetch, whose
     * outcome handlers dismiss it through finishAccountUpdate.
     */
    public void refreshAccountDetails() {
        try {
            hideKeyboard();
            progressDialog = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Updating ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            fetchAccountDetails();
        } catch (Exception ex) {
        }
    }

    /**
     * Compares the stored lastupdate stamp with the current time, both formatted and parsed with
     * the same DateFormat. A stamp 20 minutes old gives "20 minutes ago"; 90 minutes gives
     * hoursBetween 1 and "1 hour ago"; 1440 minutes or more shows the stored text. An empty or
     * unparsable stamp throws in parse, so the label is hidden and no refresh starts.
     */
    public void refreshLastUpdated() {
        try {
            String lastupdate = "";
            DateFormat df = DateFormat.getDateTimeInstance();
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            lastupdate = df.format(date);

            String lastupdateactual = preferences.getString("lastupdate", "");

            DateTime last = new DateTime(df.parse(lastupdateactual));
            DateTime current = new DateTime(df.parse(lastupdate));

            Minutes minutesi = Minutes.minutesBetween(last, current);
            long minutes = minutesi.getMinutes();
            if (minutes > 15) {
                if (minutes < 60) {
                    lastUpdateLayout.setVisibility(View.VISIBLE);
                    lastUpdateLabel.setText("Last Updated: " + minutes + " minutes ago");
                } else if (minutes < 1440) {
                    Hours hoursi = Hours.hoursBetween(last, current);
                    lastUpdateLayout.setVisibility(View.VISIBLE);
                    if (hoursi.getHours() == 1) {
                        lastUpdateLabel.setText("Last Updated: " + hoursi.getHours() + " hour ago");
                    } else {
                        lastUpdateLabel.setText("Last Updated: " + hoursi.getHours() + " hours ago");
                    }
                } else {
                    lastUpdateLayout.setVisibility(View.VISIBLE);
                    lastUpdateLabel.setText("Last Updated: " + lastupdateactual);
                }
                // Repeats the outer test, so every stamp older than 15 minutes starts a refresh
                // here. A successful refresh stores a new stamp and the label is hidden again;
                // after a failure the old stamp stays and the label remains.
                if (minutes > 15) {
                    refreshAccountDetails();
                }
            } else {
                lastUpdateLayout.setVisibility(View.GONE);
            }

        } catch (Exception exx) {
            lastUpdateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same age calculation and label text as refreshLastUpdated, but it never calls
     * refreshAccountDetails. That lets finishAccountUpdate use it without starting another fetch.
     */
    public void updateLastUpdatedLabel() {
        try {
            String lastupdate = "";
            DateFormat df = DateFormat.getDateTimeInstance();
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            lastupdate = df.format(date);

            String lastupdateactual = preferences.getString("lastupdate", "");

            DateTime last = new DateTime(df.parse(lastupdateactual));
            DateTime current = new DateTime(df.parse(lastupdate));

            Minutes minutesi = Minutes.minutesBetween(last, current);
            long minutes = minutesi.getMinutes();
            if (minutes > 15) {
                if (minutes < 60) {
                    lastUpdateLayout.setVisibility(View.VISIBLE);
                    lastUpdateLabel.setText("Last Updated: " + minutes + " minutes ago");
                } else if (minutes < 1440) {
                    Hours hoursi = Hours.hoursBetween(last, current);
                    lastUpdateLayout.setVisibility(View.VISIBLE);
                    if (hoursi.getHours() == 1) {
                        lastUpdateLabel.setText("Last Updated: " + hoursi.getHours() + " hour ago");
                    } else {
                        lastUpdateLabel.setText("Last Updated: " + hoursi.getHours() + " hours ago");
                    }
                } else {
                    lastUpdateLayout.setVisibility(View.VISIBLE);
                    lastUpdateLabel.setText("Last Updated: " + lastupdateactual);
                }
            } else {
                lastUpdateLayout.setVisibility(View.GONE);
            }

        } catch (Exception exx) {
            lastUpdateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Result code 55 from any child activity sets currentTab to 0 and selects tab 0; if that tab
     * was not already selected, the listener calls showTab(0), and onResume shows the same tab.
     * Request 530 is the update flow from startUpdateFlow, and any result other than RESULT_OK
     * removes the install listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == 55) {
                currentTab = 0;
                tabLayout.getTabAt(0).select();
            }
            if (requestCode == 530) {
                if (resultCode != RESULT_OK) {
                    unregisterInstallListener();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Intent actIntent = getIntent();
        if (actIntent != null && actIntent.hasExtra("fragment_to_display")) {
            currentTab = actIntent.getIntExtra("fragment_to_display", 2);
            showTab(currentTab);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        lastUpdateLayout = findViewById(R.id.waflastupdate);
        lastUpdateLabel = findViewById(R.id.waflastupdatelabel);
        customerNameView = findViewById(R.id.customername);
        accountIdentifierView = findViewById(R.id.accountidentifier);
        containerLayout = findViewById(R.id.container);
        switchAccountButton = findViewById(R.id.btnSwitchaccount);
        setupToolbar();
        setupTabs();
        // Runs after the toolbar and tabs exist. containerLayout, bound above, anchors the restart
        // snackbar.
        setupInAppUpdate();
        try {
            switchAccountButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, SwitchAccountActivity.class));
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (locationHelper != null) {
                locationHelper.stopListening();
            }
            unregisterInstallListener();
        } catch (Exception rr) {
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which covers the single permission requested. A denial
        // does nothing and shows no message.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDownloadProgress();
            }
        }
    }

    /**
     * The tab, header and last-update steps run with the stored values before the login check.
     * When LOGIN is not true, the check clears preferences and opens LoginActivity, but
     * saveLocation and the downloaded-update check still run afterwards in the same call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showTab(currentTab);
        updateAccountInfo();
        refreshLastUpdated();
        try {
            // LOGIN is not written in this class. When it is absent or false, the same reset as
            // the EXPIRED branch keeps only ALERTS and PERMISSIONREQUEST before the user is sent
            // to log in.
            if (!preferences.getBoolean("LOGIN", false)) {
                boolean alerts = preferences.getBoolean("ALERTS", false);
                Boolean permissionrequested = preferences.getBoolean("PERMISSIONREQUEST", false);
                SharedPreferences.Editor clearsp = preferences.edit();
                clearsp.clear();
                clearsp.apply();
                clearsp.putBoolean("ALERTS", alerts);
                clearsp.putBoolean("PERMISSIONREQUEST", permissionrequested);
                clearsp.apply();
                Toast.makeText(HomeActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                finish();
            }
        } catch (Exception e) {
        }
        saveLocation();
        checkForDownloadedUpdate();
    }

    /**
     * Asks for confirmation before downloading. On Yes, Android 13 (TIRAMISU) and later check
     * READ_MEDIA_IMAGES and earlier versions check WRITE_EXTERNAL_STORAGE. The download starts at
     * once if the permission is held; otherwise it starts only after onRequestPermissionsResult
     * reports a grant for permissionRequestCode. No only dismisses the dialog.
     */
    public void showDownloadStatementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to download your Last Statement?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        hideKeyboard();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                // Permission is not granted
                                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, permissionRequestCode);
                            } else {
                                // Permission has already been granted
                                showDownloadProgress();
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Permission is not granted
                                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            } else {
                                // Permission has already been granted
                                showDownloadProgress();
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
     * getCurrentFocus returns null when no view has focus. The resulting exception is swallowed,
     * so the call does nothing in that case.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception er) {
        }
    }

    /**
     * Creates a new LocationTracker on each call and keeps it in locationHelper for onDestroy.
     * When a fix is available, the coordinates are stored as strings under latitude and longitude.
     * A reading where either value is exactly 0.0 is not stored, so the previously saved pair
     * stays.
     */
    public void saveLocation() {
        try {
            locationHelper = new LocationTracker(this);
            if (locationHelper.isLocationAvailable()) {
                double latitude = locationHelper.getLatitude();
                double longitude = locationHelper.getLongitude();

                if (latitude != 0.0 && longitude != 0.0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("latitude", String.valueOf(latitude));
                    editor.putString("longitude", String.valueOf(longitude));
                    editor.apply();
                }
            }
        } catch (Exception er) {
        }
    }
}
