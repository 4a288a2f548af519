package com.fenvebex.mau.model.kronox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class LoginPage {

	/**
	 * Takes the raw HTML source response from the login page and prepares the necessary login parameters.
	 * All input fields of the login form are sent along, with the username and password
	 * fields replaced by the given values.
	 * @param source the html source code of the webpage.
	 * @param username username to login with
	 * @param password password to login with
	 * @return a string containing parameters (encoded) for logging in to kronox.
	 * @throws UnsupportedEncodingException if an unsupported character found in the string
	 */
	static String getLoginParams(String source, String username, String password)
			throws UnsupportedEncodingException {

		Document doc = Jsoup.parse(source);
		// Throws NullPointerException when the page has no element with id loginform, since
		// jsoup's getElementById returns null then.
		Elements inputElements = doc.getElementById("loginform").getElementsByTag("input");
		ArrayList<String> parameters = new ArrayList<>();

		for (Element element : inputElements) {
			String key = element.attr("name");
			// Every input is sent with its default value, including hidden inputs and inputs
			// without a name. Only username and password are replaced.
			String value = element.attr("value");

			if (key.equals("username"))
				value = username;
			else if (key.equals("password"))
				value = password;

			// Values are encoded but keys are not. For example, the password "a&b" becomes
			// password=a%26b.
			parameters.add(key + "=" + URLEncoder.encode(value, "UTF-8"));
		}

		StringBuilder postDataBuilder = new StringBuilder();

		for (String parameter : parameters) {
			if (postDataBuilder.length() == 0) {
				// No ampersand needed when appending the first parameter.
				postDataBuilder.append(parameter);
			} else {
				postDataBuilder.append("&").append(parameter);
			}
		}

		return postDataBuilder.toString();
	}


	/**
	 * Checks whether the page returned by Kronox contains the error message
	 * shown upon a failed login.
	 * @param source a page source string
	 * @return true if there is a error message tag, otherwise false
	 */
	static boolean pageContainsErrorMessage(String source) {
		// Does a substring match on the text of every contentdiv element, so the phrase must match
		// the server's wording exactly.
		Document doc = Jsoup.parse(source);

		//<div class="contentdiv"><div>Inloggning misslyckades<br/><a href=javascript:history.go(-1)>Tillbaka</a></div></div>
		Elements eltsWithClassContentDiv = doc.getElementsByClass("contentdiv");
		for (Element elt : eltsWithClassContentDiv) {
			if (elt.text().contains("Inloggning misslyckades"))
				return true;
		}

		return false;
	}
}
