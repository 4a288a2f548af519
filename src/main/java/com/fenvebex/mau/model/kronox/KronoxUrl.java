package com.fenvebex.mau.model.kronox;

import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Utility class for generating kronox url's.
 */

public class KronoxUrl {

	public static final String BASE_URL = System.getProperty("kronox.url", "https://schema.mau.se/");

	public static final String KRONOX_SEARCH_GET = BASE_URL;
	public static final String KRONOX_LOGIN_GET	 = BASE_URL + "login.jsp";
	public static final String KRONOX_LOGIN_POST = BASE_URL + "login_do.jsp";
	public static final String KRONOX_LOGOUT_GET = BASE_URL + "logout.jsp";


	/**
	 * Holds static helpers only and cannot be instantiated.
	 */
	private KronoxUrl() {
	}

	/**
	 * Generates the Kronox url to download the ICal data for the given resourceCode and schedule type.
	 * @param request a {@link KronoxRequestVO} object
	 * @return a string-URL that can be used to download ICal data.
	 */
	static String generateDownloadUrl(KronoxRequestVO request) {
		// Returns null rather than throwing when the request is missing or any required field is
		// empty.
		if (request == null || StringUtil.isEmpty(request.getLanguage()) ||
				StringUtil.isEmpty(request.getScheduleType()) || StringUtil.isEmpty(request.getResourceCode())) {
			return null;
		}

		// The Kronox url contains a startDatum and optionally a slutDatum. If the end date is null,
		// no slutDatum is sent and only the interval of 6 months is used.
		if (request.getEndDate() == null) {
			// resurser joins type and code with a dot, e.g. type "p" and code "ABC" give
			// resurser=p.ABC. The language is upper-cased, so "sv" becomes SV.
			return BASE_URL + "setup/jsp/SchemaICAL.ics?startDatum=idag&intervallTyp=m&" +
					"intervallAntal=6&sprak=" + request.getLanguage().toUpperCase() + "&sokMedAND=true" +
					"&forklaringar=true&resurser=" + request.getScheduleType() + "." + request.getResourceCode();
		}
		else {
			// A new SimpleDateFormat is made per call, since that class is not thread-safe.
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale(request.getLanguage()));
			final String endDate = simpleDateFormat.format(request.getEndDate());

			return BASE_URL + "setup/jsp/SchemaICAL.ics?startDatum=idag&slutDatum=" + endDate +
					"&intervallTyp=m&" + "intervallAntal=6&sprak=" + request.getLanguage().toUpperCase() +
					"&sokMedAND=true&forklaringar=true&resurser=" + request.getScheduleType() + "." +
					request.getResourceCode();
		}
	}

	/**
	 * Generates the correct Kronox url for requesting search results by a given search text and search
	 * type ("k", "p", "l" or "s").
	 * @param type the search type
	 * @param text the text to search for in the given search type
	 * @return a string-URL that can be used to search with, or null for an unknown type.
	 */
	static String generateSearchUrl(String type, String text) {

		// A null type throws NullPointerException in the string switch. Any type other than the
		// four listed returns null.
		switch (type) {
			case MauConstants.TYPE_PROGRAM: 	// programs
				return BASE_URL + "ajax/ajax_autocompleteResurser.jsp?typ=program&term=" + getUrlEncodedString(text);
			case MauConstants.TYPE_COURSE: 		// courses
				return BASE_URL + "ajax/ajax_autocompleteResurser.jsp?typ=kurs&term=" + getUrlEncodedString(text);
			case MauConstants.TYPE_ROOM: 		// rooms
				return BASE_URL + "ajax/ajax_autocompleteResurser.jsp?typ=lokal&term=" + getUrlEncodedString(text);
			case MauConstants.TYPE_SIGNATURE: 	// teachers
				return BASE_URL + "ajax/ajax_autocompleteResurser.jsp?typ=signatur&term=" + getUrlEncodedString(text);
		}
		return null;
	}

	/**
	 * Spaces become '+' and reserved characters are percent-encoded, e.g. "AX 1006" becomes
	 * "AX+1006".
	 */
	private static String getUrlEncodedString(String text) {
		String textUrlEncoded = null;
		try {
			textUrlEncoded = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return textUrlEncoded;
	}

	/**
	 * Generates the correct Kronox url for changing the language setting on the Kronox server.
	 * @param language an ISO 639-1 language code
	 * @return a string-URL that can be used to set the language
	 */
	public static String generateLanguageUrl(String language) {
		// Null or empty input falls back to "sv". For example, "en" becomes lang=EN.
		if (StringUtil.isEmpty(language))
			language = "sv";
		language = language.toUpperCase();

		return BASE_URL + "ajax/ajax_lang.jsp?lang=" + language;
	}

	/**
	 * Creates an URL to fetch the schedule data for a singular day, for a given
	 * resource type.
	 * @param mauClass a MauClass object to reference and create URL to.
	 * @return a string-URL that can be used to download schedule data for a specific day.
	 */
	public static String createSingleDayResourceUrl(MauClass mauClass) {
		// Returns null for a null MauClass. A null language falls back to "sv", but an empty one
		// is used as is. Start and end are the same day.
		if (mauClass != null) {
			String language;
			if (mauClass.getLanguage() != null)
				language = mauClass.getLanguage();
			else
				language = "sv";

			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale(language));
			final String start = simpleDateFormat.format(mauClass.getDate());
			return BASE_URL + "setup/jsp/Schema.jsp?startDatum=" + start + "&slutDatum=" + start +
					"&sprak=" + language.toUpperCase() + "&forklaringar=true&resurser=" + mauClass.getType() + "." +
					mauClass.getResourceCode();
		}

		return null;
	}

	@SuppressWarnings("SpellCheckingInspection")
	static String getAjaxDateConditionUrl()
	{
		// The startDatum value is fixed and slutDatum is sent empty. The interval matches the
		// download URL: type m, six units.
		StringBuilder builder = new StringBuilder();
		builder.append(KronoxUrl.BASE_URL)
				.append("ajax/ajax_resurser.jsp?")
				.append("op=hamtaResurserForIntervall")
				.append("&startDatum=")
				.append("2020-01-19")
				.append("&slutDatum=")
				.append("")
				.append("&intervallTyp=m")
				.append("&intervallAntal=6");
		return builder.toString();
	}
}
