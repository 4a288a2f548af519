/*
 * Shows a one-button AlertDialog with a bold title, a normal message and a bold button label;
 * clicking the button only dismisses. setContent fills the text with fallbacks and should come
 * before show, because show reads the fields directly. isShowing tracks the dialog from show until
 * its dismiss or cancel callback.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;

import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.StringUtil;
import com.fenvebex.mau.util.TypefaceUtil;

public class InformationDialog {

    private Context context;
    private AlertDialog dialog;
    private String title;
    private String message;
    private String buttonText;

    private boolean isShowing;

    public InformationDialog(Context context) {
        this.context = context;
    }

    /**
     * A title or message that StringUtil.isEmpty flags becomes an empty string, and a missing
     * button label becomes the fixed Okej, so show has a label for its button.
     */
    public void setContent(String title, String message, String buttonText) {
        this.title = StringUtil.isEmpty(title) ? "" : title;
        this.message = StringUtil.isEmpty(message) ? "" : message;
        this.buttonText = StringUtil.isEmpty(buttonText) ? "Okej" : buttonText;
    }

    public void show() {
        this.isShowing = true;

        Typeface normalTypeface = TypefaceUtil.getNormalVariant(context);
        SpannableString spannableNormalString = new SpannableString(normalTypeface);
        Typeface boldTypeface = TypefaceUtil.getBoldVariant(context);
        SpannableString spannableBoldString = new SpannableString(boldTypeface);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is set at 19 sp, two above the 17 sp message and button.
        builder.setTitle(spannableBoldString.getType(title, 19));
        builder.setMessage(spannableNormalString.getType(message, 17));
        builder.setPositiveButton(spannableBoldString.getType(buttonText), (dialog, which) -> dialog.dismiss());

        dialog = builder.create();
        // getButton below returns null until the dialog has been shown.
        dialog.show();

        // A cancel also dismisses, so either callback ends the showing state.
        dialog.setOnDismissListener(dialog -> this.isShowing = false);
        dialog.setOnCancelListener(dialog -> this.isShowing = false);

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        positiveButton.setAllCaps(false);
    }

    public boolean isShowing() {
        return dialog != null && isShowing;
    }
}
