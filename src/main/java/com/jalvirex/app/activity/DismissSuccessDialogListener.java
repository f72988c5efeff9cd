/*
 * Okay handler for the "changes have been saved" dialog; onClick only cancels the dialog, so the
 * user stays on the screen.
 */
package com.jalvirex.app.activity;

import android.content.DialogInterface;

class DismissSuccessDialogListener implements DialogInterface.OnClickListener {

    final ShowResultDialogRunnable runnable;

    DismissSuccessDialogListener(ShowResultDialogRunnable showResultDialogRunnable) {
        this.runnable = showResultDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
