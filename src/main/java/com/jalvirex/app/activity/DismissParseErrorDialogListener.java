/*
 * Okay handler for the dialog shown when the save response cannot be parsed; onClick only cancels
 * that dialog, and the screen stays open.
 */
package com.jalvirex.app.activity;

import android.content.DialogInterface;

class DismissParseErrorDialogListener implements DialogInterface.OnClickListener {

    final ShowParseErrorDialogRunnable runnable;

    DismissParseErrorDialogListener(ShowParseErrorDialogRunnable showParseErrorDialogRunnable) {
        this.runnable = showParseErrorDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
