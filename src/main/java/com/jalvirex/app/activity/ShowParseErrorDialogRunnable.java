/*
 * Runs on the UI thread when the save response is not a JSON object with a string "response", or
 * when the body breaks off while being read. It shows a non-cancelable error dialog whose Okay
 * only closes that dialog, since DeliveryResponseCallback has already dismissed the processing
 * dialog.
 */
package com.jalvirex.app.activity;

import android.app.AlertDialog;

import com.jalvirex.app.R;

class ShowParseErrorDialogRunnable implements Runnable {

    final DeliveryResponseCallback callback;

    ShowParseErrorDialogRunnable(DeliveryResponseCallback deliveryResponseCallback) {
        this.callback = deliveryResponseCallback;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(this.callback.activity).setMessage("Something went wrong. Please try again later.").setTitle("Oooopss...").setIcon(R.mipmap.ic_launcher).setCancelable(false).setPositiveButton("Okay", new DismissParseErrorDialogListener(this)).show();
    }

}
