/*
 * Holds the title, description and snackbar string resource id for an error popup. Each setter
 * replaces empty input with a default, so getters never hand back empty dialog text.
 */
package com.fenvebex.mau.model.kronox;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.StringUtil;

/**
 * Retains information regarding an exception that occurred somewhere during
 * the use of the application. Is used to show a user friendly popup dialog so
 * the user knows something went wrong.
 */

public class ExceptionState {

	private static final String defaultTitle 	= "Tekniskt fel";
	private static final String defaultDescription = "Ett fel inträffade precis och vi kan inte avgöra vad som utlöste det. Starta om applikationen eller försök " +
			"igen vid ett senare tillfälle. Om problemet fortfarande kvarstår, kontakta utvecklare.";

	private static final Integer defaultSnackbarMessage = R.string.OopsErrorMessage;


	private String title;
	private String description;

	/**
	 * Stays null until setSnackbarMessage runs; getSnackbarMessage covers that case.
	 */
	private Integer snackbarMessage;

	/* Default constructor */
	public ExceptionState() {
		super();
		title 		= defaultTitle;
		description = defaultDescription;
	}

	/* Alternative constructor */
	public ExceptionState(String title, String description) {
		set(title, description);
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Empty input falls back to the default title, so set("", x) still shows "Tekniskt fel".
		this.title = StringUtil.isEmpty(title) ? defaultTitle : title;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = StringUtil.isEmpty(description) ? defaultDescription : description;
	}


	public void set(String title, String description) {
		setTitle(title);
		setDescription(description);
	}


	public int getSnackbarMessage() {
		// Unboxed to int; the null check comes first.
		return snackbarMessage == null ? defaultSnackbarMessage : snackbarMessage;
	}

	public void setSnackbarMessage(Integer snackbarMessage) {
		// Passing null stores the default id, not null.
		this.snackbarMessage = snackbarMessage == null ? defaultSnackbarMessage : snackbarMessage;
	}


	@Override
	public String toString() {
		// The snackbar id is left out of this text.
		return "ExceptionState{" +
				"title='" + title + '\'' +
				", description='" + description + '\'' +
				'}';
	}
}
