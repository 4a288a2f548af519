/*
 * Callback with no arguments, run on a dialog button click or a dismiss.
 */
package com.fenvebex.mau.view.custom.dialog;

public interface DialogEventListener {
    void onEventFired();
}
