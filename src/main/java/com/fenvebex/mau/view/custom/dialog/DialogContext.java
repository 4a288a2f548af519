/*
 * Shows a MauDialog in the held Context only when that dialog reports it is not already showing,
 * so repeated requests do not stack copies.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.content.Context;

public class DialogContext {

    private final Context context;

    public DialogContext(Context context) {
        this.context = context;
    }

    public void showDialog(MauDialog mauDialog) {
        if (!mauDialog.isShowing()) {
            mauDialog.showIn(context);
        }
    }

}
