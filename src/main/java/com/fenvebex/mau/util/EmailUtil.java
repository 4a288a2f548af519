/*
 * Builds an ACTION_SEND intent for an email to a fixed developer address. The schedule name goes
 * in the subject and the given text in the body.
 */
package com.fenvebex.mau.util;

import android.content.Intent;

public class EmailUtil {

    private EmailUtil() { }

    public static Intent getEmailIntent(String scheduleName, String emailContent) {
        final String[] TO = { "developer@mail.example" };
        final String[] CC = { "" };

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks for apps that handle email messages.
        intent.setType("message/rfc822");

        intent.putExtra(Intent.EXTRA_EMAIL, TO);
        intent.putExtra(Intent.EXTRA_CC, CC);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Mau Schema: " + scheduleName);
        intent.putExtra(Intent.EXTRA_TEXT, emailContent);

        return intent;
    }

}
