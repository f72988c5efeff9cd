/*
 * Okay handler for the save flow's dialog for an unrecognised result; onClick only cancels the
 * dialog and leaves the screen open.
 */
package com.jalvirex.app.activity;

import android.content.DialogInterface;

class DismissErrorDialogListener implements DialogInterface.OnClickListener {

    final ShowResultDialogRunnable runnable;

    DismissErrorDialogListener(ShowResultDialogRunnable showResultDialogRunnable) {
        this.runnable = showResultDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
