package com.jalvirex.app.activity;

import android.app.AlertDialog;

import com.jalvirex.app.R;

/**
 * Used when onFailure() receives an IOException. It dismisses the processing dialog, then shows an error
 * whose Okay only closes it.
 */
class ShowFailureDialogRunnable implements Runnable {

    final DeliveryResponseCallback callback;

    ShowFailureDialogRunnable(DeliveryResponseCallback deliveryResponseCallback) {
        this.callback = deliveryResponseCallback;
    }

    @Override
    public void run() {
        this.callback.activity.progressDialog.dismiss();
        new AlertDialog.Builder(this.callback.activity).setMessage("Something went wrong. Please try again later.").setTitle("Oooopss...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DismissFailureDialogListener(this)).show();
    }

}
