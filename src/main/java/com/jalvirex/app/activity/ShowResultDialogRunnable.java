/*
 * Turns the save endpoint's "response" string into UI on the main thread, matching it
 * case-insensitively. SUCCESS updates the current-method text and thanks the user, UNAVAILABLE and
 * any unrecognised value show a message dialog, and EXPIRED sends the user to the login screen. It
 * reaches the activity, the chosen method text and the preferences through the callback.
 */
package com.jalvirex.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.jalvirex.app.R;

class ShowResultDialogRunnable implements Runnable {

    final DeliveryResponseCallback callback;
    final String result;

    ShowResultDialogRunnable(DeliveryResponseCallback deliveryResponseCallback, String result) {
        this.callback = deliveryResponseCallback;
        this.result = result;
    }

    @Override
    public void run() {
        AlertDialog.Builder builderSingle;
        if (this.result.equalsIgnoreCase("SUCCESS")) {
            // Example: if the user saved the button labelled "Paper", currentBillingText now shows
            // "Paper" without a reload.
            this.callback.activity.currentBillingText.setText(this.callback.deliveryMethod);
            builderSingle = new AlertDialog.Builder(this.callback.activity).setMessage("Thank you - your changes have been saved.").setTitle("Nice...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DismissSuccessDialogListener(this));
        } else if (this.result.equalsIgnoreCase("UNAVAILABLE")) {
            builderSingle = new AlertDialog.Builder(this.callback.activity).setMessage("This app this currently unavailable. Please try again later.").setTitle("Hmmm...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DismissUnavailableDialogListener(this));
        } else if (this.result.equalsIgnoreCase("EXPIRED")) {
            Toast.makeText(this.callback.activity, "Please login again", Toast.LENGTH_LONG).show();
            // Session expired: clear stored data but keep the alert and permission flags
            Boolean alerts = this.callback.preferences.getBoolean("ALERTS", false);
            Boolean requestpermission = this.callback.preferences.getBoolean("PERMISSIONREQUEST", false);
            SharedPreferences.Editor editor = this.callback.preferences.edit();
            // The first apply() commits the clear. The two flags read above are then written back,
            // so ALERTS and PERMISSIONREQUEST survive the logout while everything else is removed.
            editor.clear();
            editor.apply();
            editor.putBoolean("ALERTS", alerts);
            editor.putBoolean("PERMISSIONREQUEST", requestpermission);
            editor.apply();
            this.callback.activity.progressDialog.dismiss();
            this.callback.activity.startActivity(new Intent(this.callback.activity, LoginActivity.class));
            this.callback.activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            // Login is started before this screen finishes, so back from login does not return
            // here.
            this.callback.activity.finish();
            // This branch builds no dialog, so it returns before the shared show() call.
            return;
        } else {
            builderSingle = new AlertDialog.Builder(this.callback.activity).setMessage("Something went wrong. Please try again later.").setTitle("Oooopss...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DismissErrorDialogListener(this));
        }
        // Every branch that reaches this line has assigned builderSingle, so exactly one dialog is
        // shown.
        builderSingle.show();
    }

}
