package com.fenvebex.mau.model.kronox;

import com.fenvebex.mau.model.cache.SettingsController;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.model.http.HttpClient;
import com.fenvebex.mau.model.http.HttpResponse;

import java.io.IOException;
import java.util.List;

/**
 * This class handles all communication between the clients and the school administration systems (kronox)
 */

public class Kronox implements KronoxApi {

	private static final String HOST             = "schema.mau.se";
	private static final String USER_AGENT       = "Mozilla/5.0";
	private static final String ACCEPT           = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8";
	private static final String ACCEPT_LANGUAGE  = "en-US,en;q=0.8,sv;q=0.6";
	private static final String CONNECTION       = "keep-alive";
	private static final String CONTENT_TYPE     = "application/x-www-form-urlencoded";

	/**
	 * The single instance shares one HttpClient, whose cookies are kept between calls until
	 * setLanguage clears them.
	 */
	private static Kronox instance;
	private HttpClient httpClient;


	private Kronox() {
		httpClient = new HttpClient.Builder()
				.userAgent(USER_AGENT)
				.accept(ACCEPT)
				.acceptLanguage(ACCEPT_LANGUAGE)
				.host(HOST)
				.connection(CONNECTION)
				.contentType(CONTENT_TYPE)
				.build();
	}


	public static Kronox getInstance() {
		if (instance == null) {
			instance = new Kronox();
		}
		return instance;
	}


	/**
	 * Logs in to kronox with the given username and password
	 * @param username a valid kronox username
	 * @param password a valid kronox password
	 * @return true if login successful, false if error occurred
	 * @throws IOException if error occurred
	 */
	@Override
	public boolean login(final String username, final String password) throws IOException {
		// The timeout is read again on every call so a changed setting takes effect without
		// rebuilding the client.
		httpClient.setHttpTimeout(SettingsController.getInstance().getHttpTimeout());

		HttpResponse response = httpClient.get(KronoxUrl.KRONOX_LOGIN_GET);

		if (response != null && response.getContent() != null) {
			// The form fields come from the GET response, so the GET must precede the POST. A null
			// response or null content at either step yields false, not an exception.
			String loginParams = LoginPage.getLoginParams(response.getContent(), username, password);
			response = httpClient.post(KronoxUrl.KRONOX_LOGIN_POST, loginParams);

			if (response != null && response.getContent() != null) {
				// Success is judged only by the absence of the failure message. Any other page
				// counts as logged in.
				return !LoginPage.pageContainsErrorMessage(response.getContent());
			}
		}

		return false;
	}

	/**
	 * Logs out from kronox by requesting the logout page.
	 * @throws IOException if any error occurs
	 */
	@Override
	public void logout() throws IOException {
		httpClient.setHttpTimeout(SettingsController.getInstance().getHttpTimeout());
		httpClient.get(KronoxUrl.KRONOX_LOGOUT_GET);
	}


	/**
	 * Downloads ICal data for the given resource
	 * @param request a {@link KronoxRequestVO} object encapsulating all information needed to download ICal schedule data
	 * @return the ICal schedule data as a String
	 * @throws IOException if error occurred
	 */
	@Override
	public String getICalData(KronoxRequestVO request) throws IOException {
		httpClient.setHttpTimeout(SettingsController.getInstance().getHttpTimeout());
		// generateDownloadUrl returns null for an incomplete request, and that null is passed to
		// get unchanged.
		HttpResponse response = httpClient
				.lineSeparator('\n')
				.get(KronoxUrl.generateDownloadUrl(request));

		if (response != null) {
			return response.getContent();
		}

		return null;
	}


	/**
	 * Sets the language that the Kronox website displays program names in.
	 * @param userLanguage an ISO 639-1 language code string
	 * @throws IOException if error occurred
	 */
	@Override
	public void setLanguage(String userLanguage) throws IOException {
		// The steps must run in order: clear cookies, visit the main page, then the language URL.
		// An empty language falls back to "sv" in generateLanguageUrl.
		httpClient.setHttpTimeout(SettingsController.getInstance().getHttpTimeout());

		// Cleaning response cookies
		httpClient.clearCookies();
		// Visiting main web page first
		httpClient.get(KronoxUrl.KRONOX_SEARCH_GET);
		// Now set the language
		httpClient.get(KronoxUrl.generateLanguageUrl(userLanguage));
	}


	/**
	 * Sends a search-request with the given type and search-word to kronox and parses the response to a
	 * list of MauSearchResults.
	 * @param type the search type that specifies the type to return results for.
	 * @param name the name to search for
	 * @return a list of MauSearchResult that contains all the results.
	 * @throws IOException if any error occurs
	 */
	@Override
	public List<MauSearchResult> search(final String type, final String name) throws IOException {
		httpClient.setHttpTimeout(SettingsController.getInstance().getHttpTimeout());

		// Requests the date condition url first; failures here are ignored
		try {
			// Only this request's IOException is swallowed; the search request below still throws.
			httpClient.get(KronoxUrl.getAjaxDateConditionUrl());
		} catch (IOException ignored) {
		}

		// An unknown type gives a null URL here. When the response or its content is null, the
		// method returns null rather than an empty list.
		HttpResponse response = httpClient.get(KronoxUrl.generateSearchUrl(type, name));

		if (response != null && response.getContent() != null) {
			SearchResultsPage searchResultsPage = new SearchResultsPage(type, response.getContent());
			return searchResultsPage.parseResults();
		}

		return null;
	}
}
