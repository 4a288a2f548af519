/*
 * Pairs a button label with the DialogEventListener that ConfirmationDialog runs after the
 * button's click dismisses the dialog; a null listener means the click only dismisses.
 */
package com.fenvebex.mau.view.custom.dialog;

public class DialogButtonModel {

    private String buttonText;
    private DialogEventListener dialogEventListener;

    public DialogButtonModel(String buttonText, DialogEventListener dialogEventListener) {
        this.buttonText = buttonText;
        this.dialogEventListener = dialogEventListener;
    }

    public String getButtonText() {
        return buttonText;
    }

    public DialogEventListener getDialogEventListener() {
        return dialogEventListener;
    }
}
