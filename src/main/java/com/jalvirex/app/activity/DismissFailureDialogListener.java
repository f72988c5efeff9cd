/*
 * Okay handler for the dialog shown when the save request fails with an IOException; onClick only
 * cancels the dialog and the screen stays open.
 */
package com.jalvirex.app.activity;

import android.content.DialogInterface;

class DismissFailureDialogListener implements DialogInterface.OnClickListener {

    final ShowFailureDialogRunnable runnable;

    DismissFailureDialogListener(ShowFailureDialogRunnable showFailureDialogRunnable) {
        this.runnable = showFailureDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
