/*
 * Fills a ViewPager with one WeekFragment per week of the agenda. Each tab is titled with a
 * localized week word and the week number. All fragments share one set of date formats, typeface
 * and spannable helpers built from the listener's language and context. The adapter is attached
 * only after every week has been added.
 */
package com.fenvebex.mau.view.util;

import android.graphics.Typeface;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenvebex.mau.model.data.WeeklyMauAgenda;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.adapter.SectionsPagerAdapter;
import com.fenvebex.mau.view.fragment.FragmentListener;
import com.fenvebex.mau.view.fragment.WeekFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ViewPagerHelper {

    private ViewPagerHelper() {
        // prevent instantiation of this class.
    }

    /**
     * Returns true once the adapter is attached. Returns false if adding a fragment throws
     * IndexOutOfBoundsException, in which case the pager keeps its previous adapter.
     */
    public static boolean setupViewPager(ViewPager viewPager, FragmentManager fragmentManager,
                                         FragmentListener fragmentListener, WeeklyMauAgenda weeklyMauAgenda) {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(fragmentManager);
        String language = fragmentListener.getLanguage();
        // "sv" gets the Swedish word and any other language the English one, so week 12 becomes
        // "Vecka 12" or "Week 12".
        String weekString = language.equals("sv") ? "Vecka" : "Week";
        // Built from the language code so that day and month names are localized.
        Locale locale = new Locale(language);
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        SimpleDateFormat isoDayFormat = new SimpleDateFormat("EEEE", locale);
        SimpleDateFormat isoDayMonthFormat = new SimpleDateFormat("dd MMMM", locale);
        Typeface typeface = TypefaceUtil.getNormalVariant(fragmentListener.getContext());
        // Both spannable helpers are built with the normal typeface variant.
        SpannableString stringSpannable = new SpannableString(TypefaceUtil.getNormalVariant(fragmentListener.getContext()));
        SpannableString spannableStringBuilder = new SpannableString(typeface);
        for (int i = 0; i < weeklyMauAgenda.size(); i++) {
            WeekFragment weekFragment = new WeekFragment();
            weekFragment.setWeekAgenda(weeklyMauAgenda.get(i));
            weekFragment.setLanguage(language);
            weekFragment.setTypeface(typeface);
            weekFragment.setSpannableStrings(stringSpannable, spannableStringBuilder);
            weekFragment.setDateFormats(isoDateFormat, isoDayFormat, isoDayMonthFormat);
            // Keeps each fragment instance across configuration changes.
            weekFragment.setRetainInstance(true);
            try {
                mSectionsPagerAdapter.addFragment(weekFragment, weekString + " " + weeklyMauAgenda.get(i).getWeek());
            } catch (IndexOutOfBoundsException e) {
                return false;
            }
        }
        viewPager.setAdapter(mSectionsPagerAdapter);
        return true;
    }
}
