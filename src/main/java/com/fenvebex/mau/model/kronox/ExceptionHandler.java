/*
 * Turns one caught exception into an ExceptionState for a popup dialog. The constructor stores the
 * exception, and getExceptionState checks its type with an instanceof chain. Each matched type is
 * logged at debug level and may get its own Swedish title, description and snackbar string
 * resource. Any type not listed, or one matched without text, keeps the ExceptionState defaults.
 */
package com.fenvebex.mau.model.kronox;

import android.util.Log;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.http.HttpClientException;
import com.fenvebex.mau.model.ical.ICalParseException;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Takes a given exception and converts it to
 * an expressive {@link ExceptionState} which can be
 * presented to the user in a popup dialog.
 */

public class ExceptionHandler {

	private final Exception exception;


	public ExceptionHandler(Exception exception) {
		this.exception = exception;
	}

	public ExceptionState getExceptionState() {
		ExceptionState state = new ExceptionState();

		if (exception instanceof HttpClientException) {
			Log.d(MauConstants.tagger(getClass()), "HttpClientException", exception);
			int responseCode = ((HttpClientException) exception).getResponseCode();

			String description = "";
			// Integer division keeps only the status class, so 302 gives 3, 404 gives 4 and 503
			// gives 5; any other code, such as 200 or 0, falls to the generic text.
			switch (responseCode / 100) {
				case 3:
					description = "Ett fel inträffade. Servern kräver en ytterligare handling som ännu inte är implementerad.";
					break;
				case 4:
					description = "Ett fel inträffade när vi försökte skicka en förfrågan till servern.";
					break;
				case 5:
					description = "Ett serverfel inträffade.";
					break;
				default:
					description = "Ett fel inträffade.";
					break;
			}

			// The title carries the exact code, so a 404 shows "HTTP 404", and the shared
			// retry-then-contact advice is appended to the class-specific text.
			state.set("HTTP " + responseCode, description + " Försök gärna igen senare och om problemet fortfarande kvarstår, kontakta utvecklare.");
		}

		else if (exception instanceof UnknownHostException) {
			Log.d(MauConstants.tagger(getClass()), "UnknownHostException", exception);
			state.set("Misslyckad anslutning", "Det gick inte att ansluta till servern. Se till att du är uppkopplad till internet eller försök gärna igen senare. " +
					"Om problemet kvarstår vid senare tillfälle, kontakta utvecklare.");
			// Only this branch and the timeout branch set a snackbar message; the others leave it
			// null, and the getter then returns the default.
			state.setSnackbarMessage(R.string.noConnection);
		}

		else if (exception instanceof ConnectException) {
			Log.d(MauConstants.tagger(getClass()), "ConnectException", exception);
			state.set("Långsam anslutning", "Det tog för lång tid att ansluta till servern. Se till att du har en bra internetuppkoppling eller försök gärna igen senare. " +
					"Om problemet kvarstår vid senare tillfälle, kontakta utvecklare.");
		}

		else if (exception instanceof SocketTimeoutException) {
			Log.d(MauConstants.tagger(getClass()), "SocketTimeoutException", exception);
			state.set("Långsam hämtning", "Det tog för lång tid att hämta data. Se till att du har en bra internetuppkoppling eller försök gärna igen senare. " +
					"Om problemet kvarstår vid senare tillfälle, kontakta utvecklare.");
			state.setSnackbarMessage(R.string.timeoutError);
		}

		else if (exception instanceof UnsupportedEncodingException) {
			// This branch and the next only log, so the dialog shows the default title and
			// description.
			Log.d(MauConstants.tagger(getClass()), "UnsupportedEncodingException", exception);

		} else if (exception instanceof ICalParseException) {
			Log.d(MauConstants.tagger(getClass()), "ICalParseException", exception);

		}

		// Always a non-null state; an unmatched or null exception yields the default texts.
		return state;
	}
}
