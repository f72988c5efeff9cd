package com.jalvirex.app.activity;

import android.app.AlertDialog;

import com.jalvirex.app.R;

/**
 * Used when isSuccessful() is false. The callback has already dismissed the processing dialog, so only the
 * error is shown.
 */
class ShowNetworkErrorDialogRunnable implements Runnable {

    final DeliveryResponseCallback callback;

    ShowNetworkErrorDialogRunnable(DeliveryResponseCallback deliveryResponseCallback) {
        this.callback = deliveryResponseCallback;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(this.callback.activity).setMessage("Something went wrong. Please try again later.").setTitle("Oooopss...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DismissNetworkErrorDialogListener(this)).show();
    }

}
