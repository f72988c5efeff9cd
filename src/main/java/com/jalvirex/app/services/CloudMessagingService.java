/*
 * Handles Firebase Cloud Messaging callbacks: incoming push messages are filtered, shown as
 * notifications, stored in the local WafDatabase and announced through a local broadcast, and new
 * registration tokens are sent to the backend. onMessageReceived checks the payload, then may run
 * a geofence test against saved locations (isWithinRadius, computeDistance) and an account-access
 * lookup (hasAccountAccess), then hands off to showNotification. showNotification picks the target
 * screen, posts the notification, then stores the record with saveMessage or saveLocationAlert
 * before broadcasting. The login gate uses the same default SharedPreferences keys (USERID, LOGIN,
 * LOADED) in both onMessageReceived and sendRegistrationToServer.
 */
package com.jalvirex.app.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.MessageActivity;
import com.jalvirex.app.activity.nologin.ViewNewsActivity;

import app.util.WafDatabase;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class CloudMessagingService extends FirebaseMessagingService {
    /**
     * Writes one row to WAFMESSAGES, taking the next ID as the current maximum plus one; the
     * database is opened once to read that maximum and again to insert. Any exception is
     * swallowed, so a failed write leaves the notification shown with no stored row.
     */
    private void saveMessage(String title, String message, String timestamp) {
        try {
            // Create a database
            WafDatabase database = new WafDatabase(CloudMessagingService.this);
            database.recreate();
            //Open the database
            database.open();
            //Next row id
            int nextRowId = database.maxId("WAFMESSAGES") + 1;
            // Close the database
            database.close();
            // Initialize the database record
            ContentValues initialValues = new ContentValues();
            // Worked example: if the highest stored ID is 41, the new row gets ID 42.
            initialValues.put("ID", nextRowId);
            initialValues.put("TITLE", title);
            initialValues.put("MESSAGE", message);
            initialValues.put("TIMESTAMP", timestamp);
            // STATUS is stored as the string "1" for every new row, the same value
            // saveLocationAlert writes.
            initialValues.put("STATUS", "1");
            //Open the database
            database.open();
            //Store the record
            database.insert("WAFMESSAGES", initialValues);
            //Close the database
            database.close();
        } catch (Exception e) {}
    }
    /**
     * All three text arguments must be non-null because they are trimmed at once. The method posts
     * the notification first, then stores the record and broadcasts, choosing the table and
     * broadcast action from messageType.
     */
    private void showNotification(String title, String message, String timestamp, String messageType, String newsId) {
        //Remove any extra white space characters
        title = title.trim();
        message = message.trim();
        timestamp = timestamp.trim();
        //Create the intent for the activity opened when the user taps the notification
        Intent intent;
        // The comparison ignores case, so a type passed through as "news" still opens the news
        // screen; every other type opens MessageActivity.
        if (messageType.equalsIgnoreCase("News")) {
            intent = new Intent(this, ViewNewsActivity.class);
            // With CLEAR_TOP, if the target activity is already in the task, the activities above
            // it are removed and it comes to the front instead of a second copy stacking up.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Indicate that this a new message notification
            intent.putExtra("NEWMESSAGE", true);
            // The news screen receives the news ID and title so it can show that item; the message
            // screen receives only the NEWMESSAGE flag.
            intent.putExtra("newsID", newsId);
            intent.putExtra("newsTitle", title);
        } else {
            intent = new Intent(this, MessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Indicate that this a new message notification
            intent.putExtra("NEWMESSAGE", true);
        }
        // The request code comes from the current time in milliseconds; the int cast keeps only
        // the low 32 bits, so it may be negative, but it changes from call to call. Distinct codes
        // stop getActivity from handing back an earlier PendingIntent with older extras. 59625 is
        // used only if the time lookup throws.
        int pendingRequestCode = 59625;
        try {
            Calendar c = Calendar.getInstance();
            long t = c.getTimeInMillis();
            pendingRequestCode = (int) t;
        } catch (Exception e) {}
        PendingIntent pendingIntent;
        //Version M and above gets the immutable flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23 (M) onward, so older devices get only
            // FLAG_ONE_SHOT, which lets the PendingIntent be sent once.
            pendingIntent = PendingIntent.getActivity(this, pendingRequestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, pendingRequestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        //Sound
        String channelId = getString(R.string.default_notification_channel_id);
        // On API 26 and above the channel's own settings govern sound and importance, so setSound
        // and setPriority on the builder apply only to older devices.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //Build the push notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setColor(getResources().getColor(R.color.colorPrimaryDark))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setTicker(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) CloudMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an ID that already exists does not add a second channel, so
            // calling this for every notification is harmless.
            NotificationChannel channel = new NotificationChannel(channelId, "Utility Message", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // The notification ID is also taken from the time in milliseconds, so each notification
        // gets its own ID rather than replacing the last one. Two posted within the same
        // millisecond would share an ID, and the later one replaces the earlier.
        int uniqueId = 2569563;
        try {
            Calendar c = Calendar.getInstance();
            long t = c.getTimeInMillis();
            uniqueId = (int) t;
        } catch (Exception e) {}
        if (notificationManager != null) {
            notificationManager.notify(uniqueId, notificationBuilder.build());
        }
        // Store message
        if (!messageType.equalsIgnoreCase("News")) {
            // The row is saved before the broadcast, so a receiver that reloads from the database
            // on "MessageReceived" finds the new message.
            saveMessage(title, message, timestamp);
            // Broadcast message
            Intent msgrcv = new Intent("MessageReceived");
            msgrcv.putExtra("title", title);
            msgrcv.putExtra("messageBody", message);
            msgrcv.putExtra("timeStamp", timestamp);
            LocalBroadcastManager.getInstance(CloudMessagingService.this).sendBroadcast(msgrcv);
        } else {
            // News items go to WAFLOCATIONALERT with their news ID, whether or not the geofence
            // test ran, and the "NewsReceived" broadcast carries no extras.
            saveLocationAlert(title, message, newsId, timestamp);
            Intent msgrcv = new Intent("NewsReceived");
            LocalBroadcastManager.getInstance(CloudMessagingService.this).sendBroadcast(msgrcv);
        }
    }
    /**
     * Runs only when the stored state shows a completed login: LOGIN true, a non-empty USERID and
     * LOADED true. Otherwise it returns without sending, and this method keeps no record of the
     * skipped token.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreferences msharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String userID = msharedPreferences.getString("USERID", "");
        boolean registered = msharedPreferences.getBoolean("LOGIN", false);
        boolean reload = msharedPreferences.getBoolean("LOADED", false);
        if (!registered || userID.equalsIgnoreCase("")) {
            return;
        }
        if (!reload) {
            return;
        }
        final String emailAddress = msharedPreferences.getString("EMAILADDRESS", "");
        final String deviceID = msharedPreferences.getString("DEVICEID", "");
        // The stored "token" preference is sent as a request header; it is a separate value from
        // the messaging registration token, which goes in the query string.
        final String authInfo = msharedPreferences.getString("token", "");
        // Send to server
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        // Only TLS specs are listed, with MODERN_TLS tried first and COMPATIBLE_TLS as the
        // fallback, so no plain-text connection is offered.
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        HttpUrl.Builder urlParameters = HttpUrl.parse("https://apps.utility.example/v10/updateregistration.php").newBuilder();
        // The builder percent-encodes each query value, so emails or tokens containing reserved
        // characters are sent intact.
        urlParameters.addQueryParameter("email", emailAddress);
        urlParameters.addQueryParameter("deviceid", deviceID);
        urlParameters.addQueryParameter("registrationid", token);
        String urlDetails = urlParameters.build().toString();
        Request request = new Request.Builder()
                .header("token", authInfo)
                .url(urlDetails)
                .build();
        // enqueue runs the request on OkHttp's worker threads, so this method returns before the
        // server answers, and failures are ignored.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {}
            @Override
            public void onResponse(Response response) throws IOException {
                // Closing the body releases the underlying connection back to the client's pool.
                response.body().close();
            }
        });
    }
    /**
     * Location.distanceTo returns the distance in metres; the provider strings are only labels. A
     * null argument fails when it is unboxed for the setters.
     */
    private float computeDistance(Double latitude1, Double longitude1, Double latitude2, Double longitude2) {
        Location locationA = new Location("point A");
        locationA.setLatitude(latitude1);
        locationA.setLongitude(longitude1);
        Location locationB = new Location("point B");
        locationB.setLatitude(latitude2);
        locationB.setLongitude(longitude2);
        float distance = locationA.distanceTo(locationB);
        return distance;
    }
    /**
     * The message's latitude, longitude and radius give the centre and size of the alert area, and
     * the stored WAFMYLOCATIONS rows are tested against it. It returns true at the first stored
     * location within range. It returns false for an empty table, a null or unparseable argument,
     * or any database error.
     */
    private Boolean isWithinRadius(String tlatitude, String tlongitude, String tradius) {
        try {
            // Keep radius
            float radius = Float.parseFloat(tradius);
            // Keep latitude
            double latitude = Double.parseDouble(tlatitude);
            // Keep longitude
            double longitude = Double.parseDouble(tlongitude);
            // Open database
            WafDatabase database = new WafDatabase(CloudMessagingService.this);
            database.recreate();
            //Table columns
            String[] columns = new String[]{"ID", "TITLE", "LATITUDE", "LONGITUDE"};
            //Sort order
            String sortOrder = "ID ASC";
            //Open database
            database.open();
            //Do query
            Cursor cursor = database.query("WAFMYLOCATIONS", columns, sortOrder);
            // Go through all member locations from database
            boolean radiusCheckStatus = false;
            // Worked example: with radius "500" and stored locations 820 m and 320 m from the
            // centre, the first fails, the second passes and the loop stops with true.
            for (int i = 0; i < cursor.getCount(); i++) {
                // Move to position
                cursor.moveToPosition(i);
                // Indices 2 and 3 follow the columns array (LATITUDE, LONGITUDE). One unparseable
                // stored value throws and makes the whole check return false, even if a later row
                // would match.
                double locationLatitude = Double.parseDouble(cursor.getString(2));
                double locationLongitude = Double.parseDouble(cursor.getString(3));
                // Compute distance
                float distance = computeDistance(locationLatitude, locationLongitude, latitude, longitude);
                // Check if distance is within range
                if (distance <= radius) {
                    // Message is within radius
                    radiusCheckStatus = true;
                    // Exit loop
                    break;
                }
            }
            //Close cursor
            cursor.close();
            // Close database
            database.close();
            return radiusCheckStatus;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Same ID-then-insert pattern as saveMessage, but into WAFLOCATIONALERT, with the news ID
     * stored alongside.
     */
    private void saveLocationAlert(String title, String message, String newsId, String timestamp) {
        try {
            // Create a database
            WafDatabase database = new WafDatabase(CloudMessagingService.this);
            database.recreate();
            //Open the database
            database.open();
            //Next row id
            int nextRowId = database.maxId("WAFLOCATIONALERT") + 1;
            // Close the database
            database.close();
            // Initialize the database record
            ContentValues initialValues = new ContentValues();
            initialValues.put("ID", nextRowId);
            initialValues.put("TITLE", title);
            initialValues.put("MESSAGE", message);
            initialValues.put("NEWSID", newsId);
            initialValues.put("TIMESTAMP", timestamp);
            initialValues.put("STATUS", "1");
            //Open the database
            database.open();
            //Store the record
            database.insert("WAFLOCATIONALERT", initialValues);
            //Close the database
            database.close();
        } catch (Exception e) {}
    }
    /**
     * A data payload takes precedence, and the notification block is read only when the data map
     * is empty. Notification-only messages reach this method only while the app is in the
     * foreground; otherwise the system displays them itself. Every path that reaches
     * showNotification has assigned all five locals, and any exception, including those inside
     * showNotification, ends processing silently.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title;
        String message;
        String timestamp;
        String messageType;
        String newsId;
        try {
            if (remoteMessage.getData().size() > 0) {
                // Check parameters
                if (!remoteMessage.getData().containsKey("title") || !remoteMessage.getData().containsKey("message") || !remoteMessage.getData().containsKey("type") || !remoteMessage.getData().containsKey("geo")) {
                    // title, message, type and geo are mandatory, and a message missing any of
                    // them is dropped without notice. Keys such as accountnumber, timestamp,
                    // newsid, latitude, longitude and radius are optional at this point.
                    return;
                }
                // Check if this message requires checking for geofence
                if (Objects.requireNonNull(remoteMessage.getData().get("geo")).equalsIgnoreCase("yes")) {
                    // Message requires radius check
                    // Get device location
                    String tlatitude = remoteMessage.getData().get("latitude");
                    // If latitude, longitude or radius is absent, isWithinRadius receives null and
                    // returns false, so the message is dropped.
                    String tlongitude = remoteMessage.getData().get("longitude");
                    String tradius = remoteMessage.getData().get("radius");
                    // Check if device is frithin raduis from location
                    Boolean withInRadius = isWithinRadius(tlatitude, tlongitude, tradius);
                    // Check device is within zone
                    if (!withInRadius) {
                        // Dropped when no saved location lies within the radius, when the values
                        // fail to parse, or when no locations are saved.
                        return;
                    }
                    // Device is within radius(If code exection reaches here)
                    if (remoteMessage.getData().containsKey("timestamp")) {
                        // A supplied timestamp is kept as sent. The fallback uses the device's
                        // default locale date-time format, so stored timestamps may differ in
                        // format.
                        timestamp = remoteMessage.getData().get("timestamp");
                    } else {
                        // Set timestamp to current date and time
                        DateFormat df = DateFormat.getDateTimeInstance();
                        Calendar cal = Calendar.getInstance();
                        timestamp = df.format(cal.getTime());
                    }
                    // Alert and News types are matched ignoring case, and messageType keeps the
                    // sender's casing.
                    if (Objects.requireNonNull(remoteMessage.getData().get("type")).equalsIgnoreCase("Alert") || Objects.requireNonNull(remoteMessage.getData().get("type")).equalsIgnoreCase("News")) {
                        // Get account number
                        messageType = remoteMessage.getData().get("type");
                        newsId = remoteMessage.getData().get("newsid");
                        // If accountnumber is absent, the equalsIgnoreCase call below throws and
                        // the final catch drops the message.
                        String accountNumber = remoteMessage.getData().get("accountnumber");
                        // Check account number
                        if (accountNumber.equalsIgnoreCase("") || accountNumber.equalsIgnoreCase("999")) {
                            // All registered users will receive this news
                            title = remoteMessage.getData().get("title");
                            // An empty account number or "999" shows the message without any login
                            // or access check.
                            message = remoteMessage.getData().get("message");
                        } else {
                            // Get user id and login status from shared preferences
                            SharedPreferences msharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String userID = msharedPreferences.getString("USERID", "");
                            boolean registered = msharedPreferences.getBoolean("LOGIN", false);
                            boolean reload = msharedPreferences.getBoolean("LOADED", false);
                            // Check if user is not logged in
                            if (!registered || userID.equalsIgnoreCase("")) {
                                // The same login gate as sendRegistrationToServer: LOGIN true,
                                // USERID non-empty and LOADED true.
                                return;
                            }
                            if (!reload) {
                                return;
                            }
                            // Check if user has access to this information
                            Boolean hasAccess = hasAccountAccess(accountNumber);
                            // Check for access permission
                            if (!hasAccess) {
                                // Access means the account identifier has at least one row in
                                // WAFACCESSIBLEACCOUNTS.
                                return;
                            }
                            // User has access to this information
                            title = remoteMessage.getData().get("title");
                            message = remoteMessage.getData().get("message");
                        }
                    } else {
                        // Other types are shown as an alert to a logged in user with access to the account
                        SharedPreferences msharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String userID = msharedPreferences.getString("USERID", "");
                        boolean registered = msharedPreferences.getBoolean("LOGIN", false);
                        boolean reload = msharedPreferences.getBoolean("LOADED", false);
                        // Check if user is not logged in
                        if (!registered || userID.equalsIgnoreCase("")) {
                            return;
                        }
                        if (!reload) {
                            return;
                        }
                        // Check if user has access to this information
                        Boolean hasAccess = hasAccountAccess(remoteMessage.getData().get("accountnumber"));
                        if (!hasAccess) {
                            return;
                        }
                        // Other types always need login and account access, with no way to reach
                        // every user.
                        title = remoteMessage.getData().get("title");
                        message = remoteMessage.getData().get("message");
                        // Other types are recast as "Alert" with news ID "0", so showNotification
                        // routes them to MessageActivity, WAFMESSAGES and the "MessageReceived"
                        // broadcast.
                        messageType = "Alert";
                        newsId = "0";
                    }
                } else {
                    // Message does not require radius check
                    if (remoteMessage.getData().containsKey("timestamp")) {
                        // From here the non-geofenced branch repeats the geofenced one exactly, so
                        // any change to the type, account or login rules must be made in both.
                        timestamp = remoteMessage.getData().get("timestamp");
                    } else {
                        // Set timestamp to current date and time
                        DateFormat df = DateFormat.getDateTimeInstance();
                        Calendar cal = Calendar.getInstance();
                        timestamp = df.format(cal.getTime());
                    }
                    if (Objects.requireNonNull(remoteMessage.getData().get("type")).equalsIgnoreCase("Alert") || Objects.requireNonNull(remoteMessage.getData().get("type")).equalsIgnoreCase("News")) {
                        // Get account number
                        messageType = remoteMessage.getData().get("type");
                        newsId = remoteMessage.getData().get("newsid");
                        String accountNumber = remoteMessage.getData().get("accountnumber");
                        // Check account number
                        if (accountNumber.equalsIgnoreCase("") || accountNumber.equalsIgnoreCase("999")) {
                            // All registered users will receive this news
                            title = remoteMessage.getData().get("title");
                            message = remoteMessage.getData().get("message");
                        } else {
                            // Get user id and login status from shared preferences
                            SharedPreferences msharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String userID = msharedPreferences.getString("USERID", "");
                            boolean registered = msharedPreferences.getBoolean("LOGIN", false);
                            boolean reload = msharedPreferences.getBoolean("LOADED", false);
                            // Check if user is not logged in
                            if (!registered || userID.equalsIgnoreCase("")) {
                                return;
                            }
                            if (!reload) {
                                return;
                            }
                            // Check if user has access to this information
                            Boolean hasAccess = hasAccountAccess(accountNumber);
                            // Check for access permission
                            if (!hasAccess) {
                                return;
                            }
                            // User has access to this information
                            title = remoteMessage.getData().get("title");
                            message = remoteMessage.getData().get("message");
                        }
                    } else {
                        // Other types are shown as an alert to a logged in user with access to the account
                        SharedPreferences msharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String userID = msharedPreferences.getString("USERID", "");
                        boolean registered = msharedPreferences.getBoolean("LOGIN", false);
                        boolean reload = msharedPreferences.getBoolean("LOADED", false);
                        // Check if user is not logged in
                        if (!registered || userID.equalsIgnoreCase("")) {
                            return;
                        }
                        if (!reload) {
                            return;
                        }
                        // Check if user has access to this information
                        Boolean hasAccess = hasAccountAccess(remoteMessage.getData().get("accountnumber"));
                        if (!hasAccess) {
                            return;
                        }
                        title = remoteMessage.getData().get("title");
                        message = remoteMessage.getData().get("message");
                        messageType = "Alert";
                        newsId = "0";
                    }
                }
            } else {
                // Check if message contains a notification payload.
                if (remoteMessage.getNotification() != null) {
                    //Check if message contains data
                    if (remoteMessage.getNotification().getTitle() != null && remoteMessage.getNotification().getBody() != null) {
                        // Notification-only messages have no type, account or timestamp, so they
                        // are stamped with the current time and shown as an "Alert" with no access
                        // check.
                        timestamp = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                        title = remoteMessage.getNotification().getTitle();
                        message = remoteMessage.getNotification().getBody();
                        messageType = "Alert";
                        newsId = "0";
                    } else {
                        // A notification lacking a title or body is dropped, as is a message
                        // carrying neither a data nor a notification payload.
                        return;
                    }
                } else {
                    return;
                }
            }
            // Single hand-off point for every accepted message.
            showNotification(title, message, timestamp, messageType, newsId);
        } catch (Exception e) {}
    }
    @Override
    public void onNewToken(String token) {
        // Null or empty tokens are ignored; the rest are sent only if the login conditions in
        // sendRegistrationToServer hold.
        if (token != null && !token.equalsIgnoreCase("")) {
            sendRegistrationToServer(token);
        }
    }
    /**
     * Check if a user can access account information
     *
     * @param accountIdentifier Account identifier to look up in the accessible accounts
     * @return {@link Boolean}  whether the user has access to the particular account.
     */
    public Boolean hasAccountAccess(String accountIdentifier) {
        // String.valueOf turns null into "null", and sqlEscapeString quotes the value before it
        // goes into the selection.
        try {
            // Create a database
            WafDatabase databaseHandler = new WafDatabase(CloudMessagingService.this);
            databaseHandler.recreate();
            //Define criteria
            String selection = "ACCOUNTIDENTIFIER = " + DatabaseUtils.sqlEscapeString(String.valueOf(accountIdentifier));
            String[] columns = new String[]{"ACCOUNTIDENTIFIER"};
            //Open the database
            databaseHandler.open();
            //Get records
            Cursor cursor = databaseHandler.query("WAFACCESSIBLEACCOUNTS", columns, selection, null, null);
            // moveToFirst does not affect getCount, which already holds the number of matching
            // rows.
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();
            databaseHandler.close();
            // Worked example: an identifier stored once gives count 1 and true; one not stored
            // gives 0 and false.
            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any database failure counts as no access, so the message is not shown.
            return false;
        }
    }
}
