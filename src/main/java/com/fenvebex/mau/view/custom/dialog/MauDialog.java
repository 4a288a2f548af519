/*
 * Contract DialogContext uses to check a dialog and show it in a Context.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.content.Context;

abstract class MauDialog {

    abstract void showIn(Context context);

    abstract boolean isShowing();

}
