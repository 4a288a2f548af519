package com.fenvebex.mau.model.kronox;

import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.data.MauSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultsPage {

	private final String type;
	private final String data;

	SearchResultsPage(String type, String data) {
		this.type = type;
		this.data = data;
	}

	/**
	 * Parses the search results for each type (program, course, class/room, teacher) and puts them into a ArrayList.
	 * @return a ArrayList containing all search results represented by the result object {@link MauSearchResult}.
	 */
	ArrayList<MauSearchResult> parseResults() {
		// Logs the raw response body.
		Log.d(MauConstants.tagger(getClass()), data);
		ArrayList<MauSearchResult> results = new ArrayList<>();

		// An exact "[]" returns early. Any other empty array also yields an empty list through the
		// loop.
		if (data.equals("[]"))
			return results;

		String unescapedData;
		// Unescapes HTML entities in the whole payload before JSON parsing. The legacy mode on
		// newer APIs matches the one-argument call used on older ones.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			unescapedData = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY).toString();
		else
			unescapedData = Html.fromHtml(data).toString();

		try {
			JSONArray jsonArray = new JSONArray(unescapedData);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// A missing key throws JSONException, which stops the loop. Results gathered so
				// far are still returned.
				String value = jsonObject.getString("value");
				String label = jsonObject.getString("label");

				/* The label string starts with the searched code followed by ", " and the full name,
				 * for example "AX-1006, Licentiatpresentationer". Everything after the first ", " is
				 * used as the name. A label without ", " results in an empty name.
				 */
				int indexOfFirstComma = label.indexOf(", ");
				if (indexOfFirstComma != -1) {
					int indexToStrip = indexOfFirstComma + 2;  						// The plus two is there to account for the comma itself and the space after
					label = label.substring(indexToStrip);
					label = label.trim();
				} else {
					label = "";
				}

				// An entry is kept when either the resource code or the name is non-empty.
				if (!value.equals("") || !label.equals(""))
					results.add(new MauSearchResult.Builder().name(label).resourceCode(value).type(type).build());

				Log.d(MauConstants.tagger(getClass()), "Name: " + label + ", Resource code: " + value);
			}

		} catch (JSONException e) {
			Log.e(MauConstants.tagger(getClass()), "JSONException", e);
		}

		return results;
	}
}
