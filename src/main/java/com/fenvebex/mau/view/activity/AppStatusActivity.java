/*
 * Shows the changelog for the current version. A ChangelogManager is initialized, and its version
 * and date fill the header. Each of the four JSON arrays "changes", "bugfixes", "future" and
 * "other" becomes bullet rows that are inflated into the matching linear layout. Opening the
 * screen records the version as last viewed. Item text is looked up by the language code read in
 * onCreate, so each item object needs a key for that language. Back navigation slides the screen
 * down.
 */
package com.fenvebex.mau.view.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.util.ChangelogManager;
import com.fenvebex.mau.util.TypefaceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusActivity extends BaseActivity {

    /**
     * Kept as a field because bullet rows are inflated later in getBulletItemView and need the
     * typeface prepared in onCreate.
     */
    private Typeface regularTypeface;
    /**
     * Language code from the base activity, used for the date string and as the key into each
     * changelog item.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_appstatus);
        super.showNavigationIcon(R.drawable.ic_close_white);
        this.language = super.getLanguage();

        TextView titleTextView = findViewById(R.id.appstatus_title_textview);
        TextView dateTextView = findViewById(R.id.appstatus_date_textview);
        TextView changesTextView = findViewById(R.id.appstatus_changes_textview);
        TextView bugfixesTextView = findViewById(R.id.appstatus_bugfixes_textview);
        TextView futureTextView = findViewById(R.id.appstatus_future_textview);
        TextView otherTextView = findViewById(R.id.appstatus_other_textview);

        Typeface boldTypeface = TypefaceUtil.getBoldVariant(this.getContext());
        this.regularTypeface = TypefaceUtil.getNormalVariant(this.getContext());
        titleTextView.setTypeface(boldTypeface);
        dateTextView.setTypeface(regularTypeface);
        changesTextView.setTypeface(regularTypeface);
        bugfixesTextView.setTypeface(regularTypeface);
        futureTextView.setTypeface(boldTypeface);
        otherTextView.setTypeface(boldTypeface);

        final ChangelogManager changelogManager = new ChangelogManager(this.getContext());
        // Must run before the getters below, which read from the loaded changelog.
        changelogManager.initialize();
        final String version = changelogManager.getVersion();
        titleTextView.setText(getString(R.string.appstatusactivity_section_version_title, version));
        // The version is marked as seen as soon as the screen opens, whether or not the user reads
        // the lists.
        changelogManager.setVersionLastViewed(version);

        dateTextView.setText(changelogManager.getStringifiedDate(this.language));

        loadLinearLayoutWithBulletItems(findViewById(R.id.changelog_changes_linearlayout),
                changelogManager.getJSONArray("changes"));
        loadLinearLayoutWithBulletItems(findViewById(R.id.appstatus_bugfixes_linearlayout),
                changelogManager.getJSONArray("bugfixes"));
        loadLinearLayoutWithBulletItems(findViewById(R.id.appstatus_future_linearlayout),
                changelogManager.getJSONArray("future"));
        loadLinearLayoutWithBulletItems(findViewById(R.id.appstatus_other_linearlayout),
                changelogManager.getJSONArray("other"));
    }

    private void loadLinearLayoutWithBulletItems(LinearLayout linearLayout, JSONArray jsonArray) {
        // A null array leaves the layout empty. An item whose lookup throws JSONException is
        // skipped after its trace is printed, and the loop goes on with the next index.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    this.loadLinearLayoutWithBulletItem(linearLayout, (JSONObject) jsonArray.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }

    private void loadLinearLayoutWithBulletItem(LinearLayout linearLayout, JSONObject jsonObject) throws JSONException {
        // get throws JSONException when the item has no entry for the current language, and the
        // caller catches it. For example, language "sv" with an item holding only "en" adds no row
        // for that item.
        final View bulletItem = jsonObject != null ? this.getBulletItemView(jsonObject.get(this.language).toString()) : null;
        if (bulletItem != null)
            linearLayout.addView(bulletItem);
    }

    public View getBulletItemView(final String text) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflated with a null parent, so the root's layout params from the XML are ignored
            // until addView attaches the view.
            View view = inflater.inflate(R.layout.constraint_bullet_item, null);
            TextView bulletTextView = view.findViewById(R.id.constraint_bullet_textview);
            TextView textView = view.findViewById(R.id.constraint_text_textview);
            textView.setText(text);

            // The bullet glyph and its text share the normal typeface so that both render in the
            // same font.
            bulletTextView.setTypeface(this.regularTypeface);
            textView.setTypeface(this.regularTypeface);
            return view;
        } else
            return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default back transition with a downward slide.
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }
}
