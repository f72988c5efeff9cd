/*
 * Lists the user's accounts with a switch button on each row and, when a non-active account's
 * button is pressed, fetches that account's details from a remote service and makes it the active
 * account on this device. getView binds each AccountSummary into a recycled row and marks as
 * currently active the row whose identifier matches the ACTIVEACCESSIBLEACCOUNTS preference.
 * onClick reads the row position from the button tag, shows a blocking spinner and calls
 * switchAccount, which sends an asynchronous GET with the stored email, device ID and token. Its
 * callback moves to the UI thread of the hosting SwitchAccountActivity and acts on the reply's
 * STATUS. SUCCESS rewrites the local statement, property, service, band and menu tables, stores
 * menu flags and account attributes in the default shared preferences, and finishes the activity;
 * EXPIRED clears preferences and returns to login, and other outcomes show an error dialog.
 */
package app.accounts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.LoginActivity;
import com.jalvirex.app.activity.SwitchAccountActivity;

import app.util.WafDatabase;
import model.AccountSummary;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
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
 * An ArrayAdapter that also acts as the click listener for the switch button of every row, so one
 * instance turns a tap into the network request for the tapped row. The context, preferences and
 * progressDialog fields are shared by the row binding, the click handler and the asynchronous
 * callbacks.
 */
public class AccountSwitchAdapter extends ArrayAdapter<AccountSummary> implements View.OnClickListener
{
    /**
     * Used both as a plain Context and, through casts in onClick and in the callbacks, as the
     * hosting SwitchAccountActivity, so the adapter only works when it is built with that activity
     * as its context.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the spinner for the switch in progress. onClick replaces it for each switch, and the
     * outcome branches of the callback close it through dismissProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Default shared preferences of the context. They are read for the active account, email,
     * device ID and token, and written when a switch succeeds or the token has expired.
     */
    private SharedPreferences preferences;
    /**
     * Identifier of the row chosen in the latest onClick. It is handed to switchAccount and is not
     * read anywhere else in this class.
     */
    private String selectedAccountId;

    /**
     * Passes 0 as the layout resource because getView inflates its own row layout, so
     * ArrayAdapter's built-in view creation, which would use that resource, is never reached.
     */
    public AccountSwitchAdapter(Context context, List<AccountSummary> objects)
    {
        super(context, 0, objects);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences= PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reports the AccountSummary's own getId value instead of the position, so list callbacks that
     * receive an item ID get the account's ID.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    /**
     * Builds or reuses a row view, fills it from the AccountSummary at the given position, and
     * sets the switch button's label and enabled state by comparing the row with the stored active
     * account.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Inflation and the findViewById lookups run only for a fresh row. A recycled row gets its
        // ViewHolder back from the view tag, so scrolling does not repeat the lookups.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_item_accounts, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.customerName = (TextView) convertView.findViewById(R.id.customername);
            viewHolder.accountIdentifier = (TextView) convertView.findViewById(R.id.accountidentifier);

            viewHolder.lastStatement = (TextView) convertView.findViewById(R.id.laststatement);
            viewHolder.lastStatementDate = (TextView) convertView.findViewById(R.id.laststatementdate);
            viewHolder.totalOwingLabel = (TextView) convertView.findViewById(R.id.totalowinglabel);
            viewHolder.totalOwing = (TextView) convertView.findViewById(R.id.totalowing);
            viewHolder.totalOwingDate = (TextView) convertView.findViewById(R.id.totalowingdate);
            viewHolder.overdueLabel = (TextView) convertView.findViewById(R.id.overduelabel);
            viewHolder.overdue = (TextView) convertView.findViewById(R.id.overdue);
            viewHolder.overdueDate = (TextView) convertView.findViewById(R.id.overduedate);

            viewHolder.switchButton = (Button) convertView.findViewById(R.id.btnSwitchAccount);
            // The adapter handles the clicks of every switch button. The listener is attached only
            // at inflation and stays on the button when the row is recycled.
            viewHolder.switchButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The texts are rewritten on every call because a recycled row still shows the values of
        // whichever item it displayed last.
        AccountSummary accountSummary = getItem(position);
        viewHolder.customerName.setText(accountSummary.getCustomerName());
        viewHolder.accountIdentifier.setText("Account# " + accountSummary.getAccountIdentifier());
        viewHolder.lastStatement.setText(accountSummary.getLastStatement());
        viewHolder.lastStatementDate.setText(accountSummary.getLastStatementDate());
        viewHolder.totalOwingLabel.setText(accountSummary.getTotalOwingLabel());
        viewHolder.totalOwing.setText(accountSummary.getTotalOwing());
        viewHolder.totalOwingDate.setText(accountSummary.getTotalOwingDate());
        viewHolder.overdue.setText(accountSummary.getOverdue());
        viewHolder.overdueDate.setText(accountSummary.getOverdueDate());

        // Compares case-insensitively with ACTIVEACCESSIBLEACCOUNTS, which a successful switch
        // sets to the identifier returned by the service. When nothing is stored, the empty
        // default matches no row with a non-empty identifier.
        if (preferences.getString("ACTIVEACCESSIBLEACCOUNTS","").equalsIgnoreCase(accountSummary.getAccountIdentifier()))
        {
            // Disabling the button keeps onClick from firing for the account that is already
            // active.
            viewHolder.switchButton.setText("Currently Active");
            viewHolder.switchButton.setEnabled(false);
            viewHolder.switchButton.setClickable(false);
        }
        else
        {
            // The button must be re-enabled explicitly here because a recycled row may previously
            // have shown the active account and still be disabled.
            viewHolder.switchButton.setText("Switch Account");
            viewHolder.switchButton.setEnabled(true);
            viewHolder.switchButton.setClickable(true);
            // The position tag is how onClick finds the row. It is set only for enabled buttons,
            // so a disabled button can keep a tag from an earlier binding, but it cannot be
            // clicked.
            viewHolder.switchButton.setTag(position);
        }

        return convertView;
    }

    /**
     * Does nothing when no dialog has been created yet. The field keeps the dismissed dialog until
     * the next onClick replaces it.
     */
    private void dismissProgress()
    {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Handles presses of a row's switch button. It resolves the account, ignores the active one,
     * and otherwise hides the keyboard, shows a non-cancelable spinner and starts the request. An
     * exception inside the try is caught and produces no dialog.
     */
    @Override
    public void onClick(View v)
    {
        // The tag holds the row position that getView stored for an enabled button.
        int position = (Integer) v.getTag();

        if (v.getId() == R.id.btnSwitchAccount)
        {
            try
            {
                // getItem uses the position taken from the tag, so the row must still be in the
                // adapter's list when the click arrives.
                selectedAccountId = getItem(position).getAccountIdentifier();

                // does user want to switch to current account? ignore and bail out if yes
                if (preferences.getString("ACTIVEACCESSIBLEACCOUNTS","").equalsIgnoreCase(selectedAccountId))
                    return;

                ((SwitchAccountActivity)context).hideKeyboard();

                // show progress bar
                progressDialog = null;
                // A new dialog is created for each switch, so the field refers to the one shown
                // for the current request when dismissProgress runs from the callback.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Switching Account ...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                // Non-cancelable, so the user cannot dismiss the spinner and start another switch
                // while this request is pending.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Returns at once. The request is enqueued and its result arrives later on an
                // OkHttp background thread.
                switchAccount(selectedAccountId);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Requests the details of the given account with the credentials stored in preferences.
     * Nothing is returned; every result is handled by runnables that the callback posts to the UI
     * thread.
     */
    private void switchAccount(String AccountIdentifier)
    {
        // Each value defaults to an empty string when it is absent and is sent unchanged, so a
        // missing token sends an empty token header.
        String emailaddress = preferences.getString("EMAILADDRESS","");
        String deviceid = preferences.getString("DEVICEID","");
        String token = preferences.getString("token", "");

        // set service timeout
        OkHttpClient client = new OkHttpClient();
        // Each phase gets 30 seconds. A timeout before any response arrives ends in onFailure with
        // an IOException.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        // Allows the modern TLS spec, with the compatible TLS spec as a fallback. Cleartext is not
        // among the allowed specs for this client.
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,ConnectionSpec.COMPATIBLE_TLS));

        // Fixed endpoint. The account to load is chosen only by the query parameters added below.
        String serviceUri = "https://apps.utility.example/v10/accountdetails.php";

        // The builder percent-encodes each query value, so characters such as + or @ in the email
        // are encoded instead of breaking the query string.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(serviceUri).newBuilder();
        urlBuilder.addQueryParameter("email", emailaddress);
        urlBuilder.addQueryParameter("deviceid",deviceid);
        urlBuilder.addQueryParameter("accountidentifier", AccountIdentifier);

        String url = urlBuilder.build().toString();

        // The token is sent in a header named token rather than in the query string. No method is
        // set, so the builder's default GET is used.
        Request request = new Request.Builder().header("token", token).url(url).build();

        // enqueue runs the call on OkHttp's dispatcher thread. Both callback methods therefore run
        // off the UI thread and must post dialog and activity work through runOnUiThread.
        client.newCall(request).enqueue(new Callback()
        {
            // Called when no response was obtained, for example with no connection, a timeout or a
            // TLS failure. The exception is not inspected, so every such cause gives the same
            // dialog.
            @Override
            public void onFailure(Request request, final IOException e) {

                ((SwitchAccountActivity) context).runOnUiThread(new Runnable() {
                    // Runs on the UI thread because dismissing the spinner and building an
                    // AlertDialog must happen there.
                    public void run()
                    {
                        // hide progress bar
                        dismissProgress();

                        // oops, something went wrong
                        new AlertDialog.Builder(context)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    // cancel only closes the dialog. No retry is offered, but the
                                    // list stays open, so the user can press a switch button
                                    // again.
                                    public void onClick(DialogInterface dialog, int which)
                                    { dialog.cancel(); }
                                })
                                .show();
                    }
                });
            }

            // Runs on the background thread for any HTTP status. The body is read and the
            // top-level array parsed here, off the UI thread, while the SUCCESS branch below walks
            // the rest of that array on the UI thread.
            @Override
            public void onResponse(Response httpResponse) throws IOException
            {
                // When this check on the response fails, the body is closed unread and the same generic
                // dialog is shown as for a failed call.
                if (!httpResponse.isSuccessful())
                {
                    // isSuccessful holds only for codes 200 to 299, so a 404 or a 500, for
                    // example, takes this branch.
                    httpResponse.body().close();
                    ((SwitchAccountActivity)context).runOnUiThread(new Runnable() {
                        public void run()
                        {
                            // hide progress bar
                            dismissProgress();

                            // oops, something went wrong
                            new AlertDialog.Builder(context)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.cancel();

                                        }
                                    })
                                    .show();
                        }
                    });
                    // Returning here keeps the closed body from being read by the parsing below.
                    return;
                }

                // interrogate response for success
                try
                {
                    // string() buffers the whole body in memory and closes it, so this path needs
                    // no separate close. A read failure throws an IOException out of onResponse.
                    final String body = httpResponse.body().string();

                    // returns (EXPIRED,SUCCESS,ERROR,UNAVAILABLE)
                    JSONArray jArray = new JSONArray(body);
                    // The reply must be a JSON array whose first object carries STATUS. A
                    // non-array body, an empty array or a missing key throws JSONException, which
                    // is handled by the catch at the end of this method.
                    final String status = jArray.getJSONObject(0).getString("STATUS");
                    ((SwitchAccountActivity)context).runOnUiThread(new Runnable() {
                        // Branches on STATUS ignoring case, and every branch dismisses the
                        // spinner. UNAVAILABLE, ERROR and any unknown value all show the same
                        // generic dialog.
                        public void run()
                        {
                            // if token has expired show message, erase info and go back to login
                            if(status.equalsIgnoreCase("EXPIRED"))
                            {
                                // token expired
                                Toast.makeText(context,"Please login again",Toast.LENGTH_LONG).show();

                                // erase SharedPreferences
                                boolean alertsenabled = preferences.getBoolean("ALERTS", false);
                                // Both flags are read before clearing so that they survive the
                                // logout. Every other preference, including the token and the
                                // active account, is removed.
                                Boolean permissionrequest= preferences.getBoolean("PERMISSIONREQUEST",false);

                                SharedPreferences.Editor editor = preferences.edit();
                                editor.clear();
                                editor.apply();

                                // Reusing the editor after apply is allowed. This second apply
                                // writes back only the two preserved flags.
                                editor.putBoolean("ALERTS", alertsenabled);
                                editor.putBoolean("PERMISSIONREQUEST", permissionrequest);
                                editor.apply();

                                // hide progress bar
                                dismissProgress();

                                // go back to login
                                ((SwitchAccountActivity) context).startActivity(new Intent(context, LoginActivity.class));
                                ((SwitchAccountActivity) context).overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
                                ((SwitchAccountActivity) context).finish();
                            }
                            else if(status.equalsIgnoreCase("SUCCESS"))
                            {
                                // Each table section below has its own try. A JSON problem in one
                                // section leaves that section partly done while the later sections
                                // still run. Only attribute or status-message errors, or
                                // exceptions not caught by a section, reach the error dialogs.
                                try
                                {
                                    // The account data is the second element of the array. If it
                                    // is missing, getJSONObject throws and the outer catch shows
                                    // the generic dialog before any table is touched.
                                    JSONObject jObject = jArray.getJSONObject(1);

                                    // prepare local database
                                    WafDatabase db= new WafDatabase(context);
                                    // recreate is called before any table is written. Each section
                                    // below then opens and closes the database around every single
                                    // delete, maxId and insert call.
                                    db.recreate();

                                    try
                                    {
                                        // store recent statements for displaying in initial screen
                                        JSONArray statementArray= jObject.getJSONArray("RecentStatements").getJSONObject(0).getJSONArray("RecentStatement");

                                        // delete existing recent statements
                                        db.open();
                                        // The delete runs only after the RecentStatements path has
                                        // been resolved, so when that path is missing, the rows
                                        // already in the table stay.
                                        db.deleteAll("WAFRECENTSTATEMENTS");
                                        db.close();

                                        // An empty array leaves the table empty after the delete
                                        // above.
                                        if (statementArray.length() > 0)
                                        {
                                            for (int i = 0; i < statementArray.length(); i++)
                                            {
                                                JSONObject jStatement= statementArray.getJSONObject(i);

                                                db.open();
                                                // Each ID is one above the value maxId reports for
                                                // the table, read fresh for every row. If it reports
                                                // 4, this row gets ID 5 and the next row gets 6.
                                                int id = db.maxId("WAFRECENTSTATEMENTS") + 1;
                                                db.close();

                                                ContentValues values = new ContentValues();
                                                values.put("ID", id); // ID
                                                // A missing key in any statement throws
                                                // JSONException and stops the loop. Rows inserted
                                                // before it remain, and the catch below lets the
                                                // property section run.
                                                values.put("STATEMENTIDENTIFIER", jStatement.getString("statementIdentifier")); // STATEMENTIDENTIFIER
                                                values.put("STATEMENTDATE", jStatement.getString("statementDate")); // STATEMENTDATE
                                                values.put("CLOSINGBALANCE", jStatement.getString("closingBalance")); // CLOSINGBALANCE
                                                values.put("STATEMENTDOWNLOADID", jStatement.getString("statementDownloadId")); // STATEMENTDOWNLOADID

                                                // insert Statement
                                                db.open();
                                                db.insert("WAFRECENTSTATEMENTS", values);
                                                db.close();
                                            }
                                        }
                                    }
                                    catch (JSONException ex)
                                    {

                                    }

                                    JSONArray propertyArray= null;
                                    try
                                    {
                                        // Resolved before the delete, so a response without
                                        // Properties leaves the existing properties, services and
                                        // bands in place. Otherwise all three tables are emptied
                                        // together, so no old service or band remains beside the
                                        // new properties.
                                        propertyArray= jObject.getJSONArray("Properties");

                                        // delete existing properties, services and bands
                                        db.open();
                                        db.deleteAll("WAFPROPERTIES");
                                        db.deleteAll("WAFSERVICES");
                                        db.deleteAll("WAFCONSUMPTIONGRAPHBAND");
                                        db.close();

                                        // load properties and services and insert into local database
                                        if (propertyArray.length() > 0)
                                        {
                                            for (int i = 0; i < propertyArray.length(); i++)
                                            {
                                                JSONObject jProperty= propertyArray.getJSONObject(i);

                                                db.open();
                                                // Same ID rule as for statements. The id variable is
                                                // reused below for services and bands, each time
                                                // computed from that row's own table.
                                                int id = db.maxId("WAFPROPERTIES") + 1;
                                                db.close();

                                                ContentValues values = new ContentValues();
                                                values.put("ID", id); // ID
                                                values.put("PROPERTYIDENTIFIER", jProperty.getString("propertyIdentifier")); // PROPERTYIDENTIFIER
                                                values.put("SHORTADDRESS", jProperty.getString("shortAddress")); // SHORTADDRESS

                                                // insert Property
                                                db.open();
                                                // The property row is inserted before its Services
                                                // are read. If that key is missing, the property is
                                                // stored without services, and the exception ends
                                                // the whole property loop.
                                                db.insert("WAFPROPERTIES", values);
                                                db.close();

                                                // process the services related to this property
                                                JSONArray serviceArray = jProperty.getJSONArray("Services");

                                                if (serviceArray.length() > 0)
                                                {
                                                    for (int j = 0; j < serviceArray.length(); j++)
                                                    {
                                                        JSONObject jService = serviceArray.getJSONObject(j);

                                                        db.open();
                                                        id = db.maxId("WAFSERVICES") + 1;
                                                        db.close();

                                                        ContentValues valuesService = new ContentValues();
                                                        valuesService.put("ID", id); // ID
                                                        // Each service row repeats its parent's
                                                        // propertyIdentifier. That value is the only link
                                                        // from WAFSERVICES back to WAFPROPERTIES, because
                                                        // IDs are assigned separately per table.
                                                        valuesService.put("PROPERTYIDENTIFIER", jProperty.getString("propertyIdentifier")); // PROPERTYIDENTIFIER
                                                        valuesService.put("SERVICEIDENTIFIER", jService.getString("serviceIdentifier")); // SERVICEIDENTIFIER
                                                        valuesService.put("SERVICETYPE", jService.getString("serviceType")); // SERVICETYPE
                                                        valuesService.put("INVOICEDUPTO", jService.getString("invoicedUpTo")); // INVOICEDUPTO
                                                        valuesService.put("NEXTONSITEMETERREADING", jService.getString("nextOnsiteMeterReading")); // NEXTONSITEMETERREADING
                                                        valuesService.put("NEXTINVOICEEXPECTED", jService.getString("nextInvoiceExpected")); // NEXTINVOICEEXPECTED
                                                        // Every service field is required. A missing key
                                                        // throws before the insert, so that service and
                                                        // everything after it in Properties are skipped.
                                                        valuesService.put("DATEAVAILABLE", jService.getString("dataAvailable")); // DATEAVAILABLE
                                                        valuesService.put("CONSUMPTIONUNIT", jService.getString("consumptionUnits")); // CONSUMPTIONUNIT

                                                        // insert Service
                                                        db.open();
                                                        db.insert("WAFSERVICES", valuesService);
                                                        db.close();

                                                        // process the bands related to this service
                                                        JSONArray bandArray = jService.getJSONArray("ConsumptionGraphBand");

                                                        if (bandArray.length() > 0)
                                                        {
                                                            for (int k = 0; k < bandArray.length(); k++)
                                                            {
                                                                JSONObject jBand = bandArray.getJSONObject(k);

                                                                db.open();
                                                                id = db.maxId("WAFCONSUMPTIONGRAPHBAND") + 1;
                                                                db.close();

                                                                ContentValues valuesBand = new ContentValues();
                                                                valuesBand.put("ID", id); // ID
                                                                // Bands are linked to their service by
                                                                // serviceIdentifier, in the same way that services
                                                                // are linked to properties. Only the band title is
                                                                // stored.
                                                                valuesBand.put("SERVICEIDENTIFIER", jService.getString("serviceIdentifier")); // SERVICEIDENTIFIER
                                                                valuesBand.put("TITLE", jBand.getString("title")); // TITLE

                                                                // insert Band
                                                                db.open();
                                                                db.insert("WAFCONSUMPTIONGRAPHBAND", valuesBand);
                                                                db.close();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (JSONException ex)
                                    {

                                    }

                                    // retrieve menu items and store them
                                    try
                                    {
                                        // All thirteen flags start false and are only ever set to
                                        // true. A feature therefore stays off unless MenuItems
                                        // contains an item with the matching parent and target.
                                        boolean changestatementdelivery = false;
                                        boolean changecontactdetails = false;
                                        boolean changeaccountalias = false;
                                        boolean authorisedpeople = false;
                                        boolean transactionhistory = false;
                                        boolean moveproperty = false;
                                        boolean enterelectricityreading = false;
                                        boolean viewrecentrequests = false;
                                        boolean accountenquiry = false;
                                        boolean upcomingpayments = false;
                                        boolean newconnection= false;
                                        boolean requestreports = false;
                                        boolean accountsurvey = false;


                                        // Read before WAFMENU is emptied. Without MenuItems, the
                                        // exception leaves both the existing menu rows and the
                                        // existing flag preferences unchanged, because the writes
                                        // below are skipped.
                                        JSONArray menuArray = jObject.getJSONArray("MenuItems");

                                        db.open();
                                        db.deleteAll("WAFMENU");
                                        db.close();

                                        if (menuArray.length() > 0)
                                        {
                                            for (int j = 0; j < menuArray.length(); j++)
                                            {
                                                JSONObject jMenu = menuArray.getJSONObject(j);

                                                db.open();
                                                // Same ID rule as the other tables, based on the
                                                // value maxId reports for WAFMENU.
                                                int id = db.maxId("WAFMENU") + 1;
                                                db.close();

                                                // parent, target and iconIndex are required. A
                                                // missing one throws, ends the loop and skips saving
                                                // the flags, while the menu rows already inserted
                                                // from this response stay in the table.
                                                String parent= jMenu.getString("parent");
                                                String target= jMenu.getString("target");
                                                String iconIndex= jMenu.getString("iconIndex");

                                                ContentValues valuesMenu = new ContentValues();
                                                valuesMenu.put("ID", id); // ID
                                                valuesMenu.put("PARENT", parent); // PARENT
                                                valuesMenu.put("TARGET", target); // TARGET
                                                valuesMenu.put("ICONINDEX", iconIndex); // ICONINDEX

                                                // change statement delivery
                                                if (parent.equalsIgnoreCase("Update Your Details") && target.equalsIgnoreCase("Account/StatementDelivery"))
                                                {
                                                    // Both parent and target must match, ignoring case.
                                                    // For example, parent update your details with
                                                    // target customer/details sets only
                                                    // changecontactdetails, and a pair that matches no
                                                    // branch sets nothing.
                                                    changestatementdelivery = true;
                                                }
                                                else if(parent.equalsIgnoreCase("Update Your Details") && target.equalsIgnoreCase("Customer/Details"))
                                                {
                                                    changecontactdetails = true;
                                                }
                                                else if(parent.equalsIgnoreCase("Update Your Details") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTALIAS"))
                                                {
                                                    changeaccountalias = true;
                                                }
                                                else if(parent.equalsIgnoreCase("Update Your Details") && target.equalsIgnoreCase("Account/Authorised"))
                                                {
                                                    authorisedpeople = true;
                                                }
                                                else if(parent.equalsIgnoreCase("Bills and Payments") && target.equalsIgnoreCase("Account/Transaction"))
                                                {
                                                    transactionhistory= true;
                                                }
                                                else if(parent.equalsIgnoreCase("Bills and Payments") && target.equalsIgnoreCase("Account/UpcomingPayments"))
                                                {
                                                    upcomingpayments = true;
                                                }
                                                else if(parent.equalsIgnoreCase("Enquiries") && target.equalsIgnoreCase("Account/ServiceOrderList"))
                                                {
                                                    viewrecentrequests = true;
                                                }
                                                else if(parent.equalsIgnoreCase("Move and Connect") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTNEWPROP"))
                                                {
                                                    newconnection = true;
                                                }
                                                else if(parent.equalsIgnoreCase("Move and Connect") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTMOVE"))
                                                {
                                                    moveproperty= true;
                                                }
                                                else if(parent.equalsIgnoreCase("Enquiries") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTENQUIRY"))
                                                {
                                                    accountenquiry= true;
                                                }
                                                else if(parent.equalsIgnoreCase("Enquiries") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ACCOUNTREPORT"))
                                                {
                                                    requestreports= true;
                                                }
                                                else if(parent.equalsIgnoreCase("Enquiries") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|SURVEY"))
                                                {
                                                    accountsurvey = true;
                                                }
                                                else if(parent.equalsIgnoreCase("Usage and Metering") && target.equalsIgnoreCase("Account/NewServiceOrder/PORTAL|ELEC1READ"))
                                                {
                                                    enterelectricityreading= true;
                                                }

                                                // insert menu
                                                db.open();
                                                // Each menu item is stored whether or not it matched
                                                // one of the flags, so the table holds the menu
                                                // exactly as received.
                                                db.insert("WAFMENU", valuesMenu);
                                                db.close();
                                            }
                                        }

                                        // Same default preferences as the preferences field. The
                                        // thirteen flags are written together in one apply after
                                        // the loop.
                                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                                        SharedPreferences.Editor editor= sharedPrefs.edit();
                                        editor.putBoolean("changestatementdelivery",changestatementdelivery);
                                        editor.putBoolean("changecontactdetails",changecontactdetails);
                                        editor.putBoolean("changeaccountalias",changeaccountalias);
                                        editor.putBoolean("authorisedpeople",authorisedpeople);
                                        editor.putBoolean("transactionhistory",transactionhistory);
                                        editor.putBoolean("upcomingpayments",upcomingpayments);
                                        editor.putBoolean("newconnection",newconnection);
                                        editor.putBoolean("moveproperty",moveproperty);
                                        editor.putBoolean("enterelectricityreading",enterelectricityreading);
                                        editor.putBoolean("viewrecentrequests",viewrecentrequests);
                                        editor.putBoolean("accountenquiry",accountenquiry);
                                        editor.putBoolean("requestreports",requestreports);
                                        editor.putBoolean("accountsurvey",accountsurvey);
                                        editor.apply();

                                    }
                                    catch (Exception ex)
                                    {

                                    }

                                    // get attributes for the currently active account and store them as key-value pairs
                                    try
                                    {
                                        // Every attribute below is required. A missing attributes
                                        // object or key throws JSONException, which skips all of
                                        // the preference updates and shows the generic dialog,
                                        // while the tables rewritten above keep this response's
                                        // data.
                                        JSONObject jObjectAttributes = jObject.getJSONObject("attributes");

                                        final String accountIdentifier = jObjectAttributes.getString("accountIdentifier");
                                        final String name = jObjectAttributes.getString("name");
                                        final String hasOverdue = jObjectAttributes.getString("hasOverdue");
                                        final String overdueBalance = jObjectAttributes.getString("overdueBalance");
                                        final String totalOwing = jObjectAttributes.getString("totalOwing");
                                        final String statementIdentifier = jObjectAttributes.getString("statementIdentifier");
                                        final String statementDate = jObjectAttributes.getString("statementDate");
                                        final String closingBalance = jObjectAttributes.getString("closingBalance");
                                        final String statementDownloadId = jObjectAttributes.getString("statementDownloadId");
                                        final String myname = jObjectAttributes.getString("myname");

                                        // Defaults kept when no status message of the matching
                                        // kind arrives. For example, with no BILL code, billtype
                                        // and billvalue are both stored as N/A.
                                        String billtype="N/A";
                                        String billvalue="N/A";
                                        String paymentreceived="N/A";
                                        String paymentreceivedvalue="N/A";
                                        String nextpayment="N/A";
                                        String nextpaymentvalue="N/A";
                                        String servicerequest="NONE";
                                        String servicerequestvalue="N/A";

                                        // get status messages
                                        JSONArray statusMessages = jObject.getJSONArray("StatusMessages");

                                        // get message items array
                                        JSONArray messageItems = statusMessages.getJSONObject(0).getJSONArray("StatusMessagesItem");

                                        if (messageItems.length() > 0)
                                        {
                                            // Items are read in order, and a later item of the
                                            // same kind overwrites an earlier one. A code that
                                            // matches no branch changes nothing.
                                            for (int i = 0; i < messageItems.length(); i++)
                                            {
                                                // get each message item
                                                JSONObject messageItem = messageItems.getJSONObject(i);

                                                // determine message type (BILL.EMAIL, BILL.POSTED, BILL.MULT, PAYMENT.FULL, PAYMENT.PART, PAYMENT.NONE,NEXTPAYMENT.OVERDUE,NEXTPAYMENT.NONE,NEXTPAYMENT.NO.PAYONTIME,SERVICEORDER.RECENT,SERVICEORDER.OPEN)
                                                String code = messageItem.getString("code");

                                                // Codes are compared ignoring case, except in the
                                                // NEXTPAYMENT fallback further down, which uses a
                                                // case-sensitive contains.
                                                if (code.equalsIgnoreCase("BILL.EMAIL"))
                                                {
                                                    billtype= "BILL EMAILED TO";
                                                    billvalue= messageItem.getString("value");
                                                }
                                                else if (code.equalsIgnoreCase("BILL.POSTED"))
                                                {
                                                    billtype= "BILL POSTED TO";
                                                    billvalue= messageItem.getString("value");
                                                }
                                                else if (code.equalsIgnoreCase("BILL.MULT"))
                                                {
                                                    billtype= "BILL DELIVERY";
                                                    billvalue= messageItem.getString("value");
                                                }
                                                else if (code.equalsIgnoreCase("PAYMENT.FULL"))
                                                {
                                                    paymentreceived= "PAYMENTS RECEIVED";
                                                    // Example: PAYMENT.PART with value 40.00 gives
                                                    // PAYMENTS RECEIVED and 40.00 since last statement.
                                                    // PAYMENT.FULL produces the same two texts.
                                                    paymentreceivedvalue= messageItem.getString("value")+ " since last statement";
                                                }
                                                else if (code.equalsIgnoreCase("PAYMENT.PART"))
                                                {
                                                    paymentreceived= "PAYMENTS RECEIVED";
                                                    paymentreceivedvalue= messageItem.getString("value")+ " since last statement";
                                                }
                                                else if (code.equalsIgnoreCase("PAYMENT.NONE"))
                                                {
                                                    paymentreceived= "NO PAYMENTS RECEIVED";
                                                    paymentreceivedvalue= "Since last statement";
                                                }
                                                else if (code.equalsIgnoreCase("NEXTPAYMENT.OVERDUE"))
                                                {
                                                    nextpayment= "ACCOUNT OVERDUE";
                                                    // Example: a value of 85.20 is stored as Pay 85.20
                                                    // today.
                                                    nextpaymentvalue= "Pay "+ messageItem.getString("value")+ " today";
                                                }
                                                else if (code.equalsIgnoreCase("NEXTPAYMENT.NONE"))
                                                {
                                                    nextpayment= "NO PAYMENTS DUE";
                                                    nextpaymentvalue= "Thank you";
                                                }
                                                else if (code.equalsIgnoreCase("NEXTPAYMENT.NO.PAYONTIME"))
                                                {
                                                    nextpayment= "NEXT PAYMENT";
                                                    nextpaymentvalue= messageItem.getString("value");
                                                }
                                                else if (code.contains("NEXTPAYMENT."))
                                                {
                                                    // Fallback for any other code that contains
                                                    // NEXTPAYMENT., reached only after the three exact
                                                    // NEXTPAYMENT comparisons have failed. For example,
                                                    // NEXTPAYMENT.DUE with value 30.00 gives ACCOUNT DUE
                                                    // and Pay 30.00.
                                                    nextpayment= "ACCOUNT DUE";
                                                    nextpaymentvalue= "Pay "+ messageItem.getString("value");
                                                }
                                                else if (code.equalsIgnoreCase("SERVICEORDER.RECENT"))
                                                {
                                                    // The SERVICEORDER checks come after the NEXTPAYMENT
                                                    // fallback, so they are reached only for codes that
                                                    // do not contain NEXTPAYMENT.
                                                    servicerequest= "RECENT";
                                                    servicerequestvalue= messageItem.getString("value");
                                                }
                                                else if (code.equalsIgnoreCase("SERVICEORDER.OPEN"))
                                                {
                                                    servicerequest= "OPEN";
                                                    servicerequestvalue= messageItem.getString("value");
                                                }
                                            }
                                        }

                                        // time of this update
                                        String lastupdate = null;
                                        // Formats the current time in the default locale's date
                                        // and time style. If formatting throws, lastupdate keeps
                                        // the empty string assigned just before.
                                        try
                                        {
                                            lastupdate = "";
                                            lastupdate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                                        }
                                        catch (Exception ex)
                                        {
                                        }

                                        // save key-values
                                        try
                                        {
                                            // All account values go through one editor and a
                                            // single apply, so they are written to preferences
                                            // together.
                                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                                            SharedPreferences.Editor editor = sharedPrefs.edit();

                                            editor.putString("accountIdentifier", accountIdentifier);
                                            editor.putString("name", name);
                                            editor.putString("myname", myname);
                                            editor.putString("hasOverdue", hasOverdue);

                                            editor.putString("overdueBalance", overdueBalance);
                                            editor.putString("totalOwing", totalOwing);
                                            editor.putString("statementIdentifier", statementIdentifier);
                                            editor.putString("statementDate", statementDate);

                                            editor.putString("closingBalance", closingBalance);
                                            editor.putString("statementDownloadId", statementDownloadId);

                                            editor.putString("billtype", billtype);
                                            editor.putString("billvalue", billvalue);
                                            editor.putString("paymentreceived", paymentreceived);
                                            editor.putString("paymentreceivedvalue", paymentreceivedvalue);
                                            editor.putString("nextpayment", nextpayment);
                                            editor.putString("nextpaymentvalue", nextpaymentvalue);
                                            editor.putString("servicerequest", servicerequest);
                                            editor.putString("servicerequestvalue", servicerequestvalue);

                                            editor.putBoolean("LOADED", true);
                                            editor.putString("lastupdate", lastupdate);
                                            // The active account is the identifier from the
                                            // response, not the one that was clicked. getView
                                            // compares rows against this value to label the active
                                            // row Currently Active.
                                            editor.putString("ACTIVEACCESSIBLEACCOUNTS", accountIdentifier);
                                            editor.apply();

                                            // hide progress bar
                                            dismissProgress();

                                            // show message to user that account has been switched
                                            Toast.makeText(context,"Account switched successfully.",Toast.LENGTH_LONG).show();

                                            // close the account list
                                            ((SwitchAccountActivity) context).finish();
                                            ((SwitchAccountActivity) context).overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
                                        }
                                        catch (Exception ex2)
                                        {
                                            // hide progress bar
                                            dismissProgress();

                                            // oops, something went wrong
                                            new AlertDialog.Builder(context)
                                                    .setMessage("Something went wrong. Please try again later.")
                                                    .setTitle("Oooopss...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                                    {
                                                        // Reached only if saving the preferences, showing
                                                        // the toast or finishing the activity throws. The
                                                        // tables, and any preferences already applied, stay
                                                        // as written.
                                                        public void onClick(DialogInterface dialog, int which)
                                                        { dialog.cancel(); }
                                                    })
                                                    .show();
                                        }

                                    }
                                    catch (JSONException ex)
                                    {
                                        // hide progress bar
                                        dismissProgress();

                                        // oops, something went wrong
                                        new AlertDialog.Builder(context)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                                {
                                                    // Handles a JSONException from the attributes or the
                                                    // status messages. The tables written earlier in
                                                    // this branch stay as written.
                                                    public void onClick(DialogInterface dialog, int which)
                                                    { dialog.cancel(); }
                                                })
                                                .show();
                                    }
                                }
                                catch (Exception ex)
                                {
                                    // hide progress bar
                                    dismissProgress();

                                    // oops, something went wrong
                                    new AlertDialog.Builder(context)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                            {
                                                // Catches any exception not handled by a section's
                                                // own catch, including a missing second array
                                                // element.
                                                public void onClick(DialogInterface dialog, int which)
                                                { dialog.cancel(); }
                                            })
                                            .show();
                                }
                                return;
                            }
                            else if(status.equalsIgnoreCase("UNAVAILABLE"))
                            {
                                // hide progress bar
                                dismissProgress();

                                // oops, something went wrong
                                new AlertDialog.Builder(context)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                        {
                                            // Closing the dialog leaves the switch list open, so
                                            // another attempt can be made from it.
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                            else if(status.equalsIgnoreCase("ERROR"))
                            {
                                // hide progress bar
                                dismissProgress();

                                // oops, something went wrong
                                new AlertDialog.Builder(context)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                            else
                            {
                                // unknown status
                                dismissProgress();

                                // oops, something went wrong
                                new AlertDialog.Builder(context)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                }
                catch (JSONException ex)
                {
                    ((SwitchAccountActivity)context).runOnUiThread(new Runnable() {
                        // Runs when the body is not a JSON array or its first object lacks STATUS.
                        // The dialog is posted to the UI thread because this catch runs on the
                        // callback thread.
                        public void run()
                        {
                            // hide progress bar
                            dismissProgress();

                            // oops, something went wrong
                            new AlertDialog.Builder(context)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which)
                                        { dialog.cancel(); }
                                    })
                                    .show();
                        }
                    });
                    return;
                }
            }
        });
    }

    /**
     * Holds a row's child views in the row's tag, so getView can rebind a recycled row without
     * repeating the findViewById lookups. Being a static nested class, it keeps no reference to
     * the adapter.
     */
    private static class ViewHolder {
        public TextView customerName;
        public TextView accountIdentifier;
        public TextView lastStatement;
        public TextView lastStatementDate;
        public TextView totalOwingLabel;
        public TextView totalOwing;
        public TextView totalOwingDate;
        public TextView overdueLabel;
        public TextView overdue;
        public TextView overdueDate;
        public Button switchButton;
    }
}
