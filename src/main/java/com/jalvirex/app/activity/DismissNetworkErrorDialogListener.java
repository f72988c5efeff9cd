/*
 * Okay handler for the dialog shown when the save response is not successful; onClick only cancels
 * that dialog, and the screen stays open.
 */
package com.jalvirex.app.activity;

import android.content.DialogInterface;

class DismissNetworkErrorDialogListener implements DialogInterface.OnClickListener {

    final ShowNetworkErrorDialogRunnable runnable;

    DismissNetworkErrorDialogListener(ShowNetworkErrorDialogRunnable showNetworkErrorDialogRunnable) {
        this.runnable = showNetworkErrorDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
