/*
 * Okay handler for the save flow's UNAVAILABLE dialog; onClick only cancels the dialog, and the
 * screen stays open.
 */
package com.jalvirex.app.activity;

import android.content.DialogInterface;

class DismissUnavailableDialogListener implements DialogInterface.OnClickListener {

    final ShowResultDialogRunnable runnable;

    DismissUnavailableDialogListener(ShowResultDialogRunnable showResultDialogRunnable) {
        this.runnable = showResultDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
