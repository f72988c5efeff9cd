package com.jalvirex.app.activity;

import android.content.SharedPreferences;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Handles the reply to changeDeliveryMethod. It holds the activity, the saved button text and the
 * preferences so the result runnables can update the label or clear the session.
 */
class DeliveryResponseCallback implements Callback {

    final ChangeStatementDeliveryActivity activity;
    final String deliveryMethod;
    final SharedPreferences preferences;

    DeliveryResponseCallback(ChangeStatementDeliveryActivity activity, String deliveryMethod, SharedPreferences sharedPreferences){

        this.activity = activity;
        this.deliveryMethod = deliveryMethod;
        this.preferences = sharedPreferences;

    }

    @Override
    public void onResponse(Response httpResponse) throws IOException {
        // Dismissed here for every response, before any branch. The IOException path in onFailure() leaves
        // dismissal to ShowFailureDialogRunnable.
        this.activity.progressDialog.dismiss();
        if (!httpResponse.isSuccessful()) {
            httpResponse.body().close();
            this.activity.runOnUiThread(new ShowNetworkErrorDialogRunnable(this));
        } else {
            try {
                String responseString = httpResponse.body().string();
                JSONObject _jsonObject = new JSONObject(responseString);
                // The body must be a JSON object with a string "response"; anything else, or a body
                // that breaks off while read, shows the parse error dialog.
                String response = _jsonObject.getString("response");
                this.activity.runOnUiThread(new ShowResultDialogRunnable(this, response));
            } catch (JSONException | IOException e) {
                this.activity.runOnUiThread(new ShowParseErrorDialogRunnable(this));
            }
        }
    }

    @Override
    public void onFailure(Request httpRequest, IOException e) {
        this.activity.runOnUiThread(new ShowFailureDialogRunnable(this));
    }

}
