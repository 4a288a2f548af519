/*
 * Builds and shows an AlertDialog from a ConfirmationDialogModel. The model's title, description
 * and up to three optional buttons become styled text, and a button click dismisses the dialog,
 * then runs that button's DialogEventListener. setModel must come before show, since show does
 * nothing without a model. setOnDismissListener must also come before show, because the extra
 * dismiss callback is only wired when show runs. The isShowing flag is set by show, cleared by the
 * dialog's dismiss and cancel callbacks, and isShowing() also requires a created dialog.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;

import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;

public class ConfirmationDialog {

    /**
     * Size in sp for the message and the button labels; the title uses 18.
     */
    private final int TEXT_SIZE = 17;

    private Context context;
    private ConfirmationDialogModel confirmationDialogModel;
    private AlertDialog dialog;
    private DialogEventListener dismissEventListener;

    /**
     * True from a show that had a model until the dialog is dismissed or cancelled.
     */
    private boolean isShowing;

    public ConfirmationDialog(Context context) {
        this.context = context;
    }

    public void setModel(ConfirmationDialogModel confirmationDialogModel) {
        this.confirmationDialogModel = confirmationDialogModel;
    }

    public void show() {
        // Cleared first, so a call without a model shows nothing and leaves isShowing() false.
        this.isShowing = false;

        if (confirmationDialogModel != null) {
            this.isShowing = true;
            dialog = createAlertDialog();
            // The dialog must be shown before its buttons are styled, because AlertDialog creates
            // its button views only on show and getButton returns null before that.
            dialog.show();

            setDialogButton(confirmationDialogModel.getPositiveButtonModel(), DialogInterface.BUTTON_POSITIVE);
            setDialogButton(confirmationDialogModel.getNegativeButtonModel(), DialogInterface.BUTTON_NEGATIVE);
            setDialogButton(confirmationDialogModel.getNeutralButtonModel(), DialogInterface.BUTTON_NEUTRAL);

            dialog.setOnDismissListener(dialog -> this.isShowing = false);
            dialog.setOnCancelListener(dialog -> this.isShowing = false);
        }

        // A dialog holds one listener of each kind, so this call replaces the one set just above.
        // It keeps the isShowing reset and also notifies dismissEventListener; a cancel is
        // followed by a dismiss, so only the dismiss notifies.
        if (this.isShowing && dismissEventListener != null) {
            dialog.setOnDismissListener(dialog -> {
                this.isShowing = false;
                dismissEventListener.onEventFired();
            });
        }
    }

    /**
     * Wraps the title and description in bold and normal spans. A button is added only when its
     * model is non-null, so a model with none gives a dialog without buttons.
     */
    private AlertDialog createAlertDialog() {
        Typeface normalTypeface = TypefaceUtil.getNormalVariant(context);
        SpannableString spannableNormalString = new SpannableString(normalTypeface);
        Typeface boldTypeface = TypefaceUtil.getBoldVariant(context);
        SpannableString spannableBoldString = new SpannableString(boldTypeface);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String title = confirmationDialogModel.getTitle();

        // A null title leaves the dialog with no title area; the description is set even when it
        // is null.
        if (title != null) {
            builder.setTitle(spannableBoldString.getType(title, 18));
        }

        builder.setMessage(spannableNormalString.getType(confirmationDialogModel.getDescription(), TEXT_SIZE));

        DialogButtonModel positiveButtonModel = confirmationDialogModel.getPositiveButtonModel();

        if (positiveButtonModel != null) {
            builder.setPositiveButton(spannableBoldString.getType(positiveButtonModel.getButtonText()), (dialog, which) -> {
                dismissDialogAndFireEvent(positiveButtonModel.getDialogEventListener());
            });
        }

        DialogButtonModel negativeButtonModel = confirmationDialogModel.getNegativeButtonModel();

        if (negativeButtonModel != null) {
            builder.setNegativeButton(spannableBoldString.getType(negativeButtonModel.getButtonText()), (dialog, which) -> {
                dismissDialogAndFireEvent(negativeButtonModel.getDialogEventListener());
            });
        }

        DialogButtonModel neutralButtonModel = confirmationDialogModel.getNeutralButtonModel();

        if (neutralButtonModel != null) {
            builder.setNeutralButton(spannableBoldString.getType(neutralButtonModel.getButtonText()), (dialog, which) -> {
                dismissDialogAndFireEvent(neutralButtonModel.getDialogEventListener());
            });
        }

        return builder.create();
    }

    /**
     * When no dialog exists yet, only the flag is cleared and the button's listener is not run.
     */
    private void dismissDialogAndFireEvent(DialogEventListener dialogEventListener) {
        if (dialog != null) {
            dialog.dismiss();

            if (dialogEventListener != null) {
                dialogEventListener.onEventFired();
            }
        } else {
            this.isShowing = false;
        }
    }

    /**
     * Skips buttons whose model is null; getButton would return null for them anyway, since the
     * builder never added them.
     */
    private void setDialogButton(DialogButtonModel dialogButtonModel, int which) {
        if (dialogButtonModel != null) {
            Button button = dialog.getButton(which);

            if (button != null) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                button.setAllCaps(false);
            }
        }
    }

    public boolean isShowing() {
        return dialog != null && isShowing;
    }

    /**
     * Read during show, so it must be set before show to take effect for that dialog.
     */
    public void setOnDismissListener(DialogEventListener dialogEventListener) {
        this.dismissEventListener = dialogEventListener;
    }
}
