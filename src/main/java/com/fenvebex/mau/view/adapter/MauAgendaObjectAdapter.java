/*
 * Feeds a sticky-header agenda list. Each MauAgendaObject becomes a row whose view class is chosen
 * by its runtime type, and rows are grouped under date headers. The caller must supply the
 * typeface, both SpannableStrings and all three DateFormats through the setters before the list
 * draws, because header building and header ids read these fields directly. Items only grow,
 * through addMauAgendaObjects, which appends and triggers a redraw. Each row keeps its helper
 * object in the view tag, so a recycled row skips inflation and is simply repopulated.
 */
package com.fenvebex.mau.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.RecurringMauEvent;
import com.fenvebex.mau.util.DateUtil;
import com.fenvebex.mau.util.SpannableString;
import com.fenvebex.mau.view.custom.DateHeaderView;
import com.fenvebex.mau.view.custom.MauClassView;
import com.fenvebex.mau.view.custom.MauEmptyView;
import com.fenvebex.mau.view.custom.MauEventView;
import com.fenvebex.mau.view.custom.MauNoteView;
import com.fenvebex.stickylistheaders.StickyListHeadersAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MauAgendaObjectAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Typeface                    typeface;
    private SpannableString             normalSS;
    private SpannableString             boldSS;

    /**
     * isoDateFormat builds header ids, isoDayFormat the day name shown in the header, and
     * isoDayMonthFormat its second line. If any of them is null, the header methods throw.
     */
    private DateFormat                  isoDateFormat;
    private DateFormat                  isoDayFormat;
    private DateFormat                  isoDayMonthFormat;

    private final Context               context;

    /**
     * A List of MauAgendaObjects displayed in the adapter
     */
    private ArrayList<MauAgendaObject>  mauAgendaObjects;

    public MauAgendaObjectAdapter(Context context) {
        this.context = context;
        mauAgendaObjects = new ArrayList<>();
    }

    /**
     * @param typeface to set as style for texts displayed in List-objects
     *
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * @param normalSS and boldSS, the SpannableString to use with date textViews
     */
    public void setSpannableStrings(SpannableString normalSS, SpannableString boldSS) {
        this.normalSS = normalSS;
        this.boldSS = boldSS;
    }

    /**
     *
     * @param isoDateFormat, isoDayFormat and isoDayMonthFormat used to display date when populating data
     */
    public void setDateFormats(DateFormat isoDateFormat, DateFormat isoDayFormat,
                               DateFormat isoDayMonthFormat) {
        this.isoDateFormat = isoDateFormat;
        this.isoDayFormat = isoDayFormat;
        this.isoDayMonthFormat = isoDayMonthFormat;
    }

    @Override
    public int getCount() {
        return mauAgendaObjects.size();
    }

    @Override
    public MauAgendaObject getItem(int position) {
        return mauAgendaObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Types are checked in this order and the first match wins: 0 is a class, 1 a recurring event
     * and 2 a note. Any other subtype falls to 3, the empty view.
     */
    @Override
    public int getItemViewType(int position) {
        MauAgendaObject agendaObject = getItem(position);

        if (agendaObject instanceof MauClass)
            return 0;
        else if (agendaObject instanceof RecurringMauEvent)
            return 1;
        else if (agendaObject instanceof MauNote)
            return 2;
        else
            return 3;
    }

    /**
     * Must equal the number of distinct ids returned by getItemViewType, so that the list keeps
     * one recycle pool per type and hands getView a convertView of the matching kind.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Because convertView comes from the pool of the same view type, the getTag cast in each
     * branch matches the helper created for that type. Each branch then reapplies the typeface,
     * rebinds the item and recomputes the divider, since a recycled row still shows the previous
     * item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertViewToReturn = null;
        MauClassView mauClassView;
        MauEventView mauEventView;
        MauNoteView mauNoteView;
        MauEmptyView mauEmptyView;

        switch (getItemViewType(position)) {
            case 0 :
                if (convertView == null) {
                    mauClassView = new MauClassView();

                    convertViewToReturn = mauClassView.inflate(parent);

                    convertViewToReturn.setTag(mauClassView);
                } else {
                    convertViewToReturn = convertView;
                    mauClassView = (MauClassView) convertView.getTag();
                }

                mauClassView.setTypeface(typeface);
                mauClassView.populateData(getItem(position));
                mauClassView.setDividerVisibility(shouldShowDivider(position));
                break;
            case 1 :
                if (convertView == null) {
                    mauEventView = new MauEventView();

                    convertViewToReturn = mauEventView.inflate(parent);

                    convertViewToReturn.setTag(mauEventView);
                } else {
                    convertViewToReturn = convertView;
                    mauEventView = (MauEventView) convertView.getTag();
                }

                mauEventView.setTypeface(typeface);
                mauEventView.populateData(getItem(position));
                mauEventView.setDividerVisibility(shouldShowDivider(position));
                break;
            case 2 :
                if (convertView == null) {
                    mauNoteView = new MauNoteView();

                    convertViewToReturn = mauNoteView.inflate(parent);

                    convertViewToReturn.setTag(mauNoteView);
                } else {
                    convertViewToReturn = convertView;
                    mauNoteView = (MauNoteView) convertView.getTag();
                }

                mauNoteView.setTypeface(typeface);
                mauNoteView.populateData(getItem(position));
                mauNoteView.setDividerVisibility(shouldShowDivider(position));
                break;
            case 3 :
                if (convertView == null) {
                    mauEmptyView = new MauEmptyView();
                    convertViewToReturn = mauEmptyView.inflate(parent);

                    convertViewToReturn.setTag(mauEmptyView);
                } else {
                    convertViewToReturn = convertView;
                    mauEmptyView = (MauEmptyView) convertViewToReturn.getTag();
                }

                mauEmptyView.setTypeface(typeface);
                mauEmptyView.populateData(getItem(position));
                mauEmptyView.setDividerVisibility(shouldShowDivider(position));
                break;
        }

        return convertViewToReturn;
    }

    /**
     * Shows the divider when DateUtil.differentDates returns false for this item and the next one,
     * and always for the last item. For example, in a list of three, position 0 shows it only if
     * differentDates(item0, item1) is false, while position 2 shows it regardless, because 3 is
     * not below the size 3.
     */
    private boolean shouldShowDivider(int position) {
        int nextPosition = position + 1;
        boolean showDivider;

        if (nextPosition < mauAgendaObjects.size())
            showDivider = !DateUtil.differentDates(mauAgendaObjects.get(position).getDate(),
                    mauAgendaObjects.get(nextPosition).getDate());
        else
            showDivider = true;

        return showDivider;
    }

    /**
     * Headers are recycled through the tag just like rows, and both header lines are rebuilt from
     * the date of the item at this position.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        DateHeaderView dateHeaderView;

        if (convertView == null) {
            dateHeaderView = new DateHeaderView();
            convertView = dateHeaderView.inflate(parent);

            convertView.setTag(dateHeaderView);
        } else {
            dateHeaderView = (DateHeaderView) convertView.getTag();
        }

        dateHeaderView.populateData(getNameOfDay(position), getDayMonth(position));

        return convertView;
    }

    /**
     * Returns the today label when DateUtil.compareWithTodaysDate returns 0, otherwise the date
     * formatted by isoDayFormat. Both cases are styled in bold through boldSS.
     */
    private SpannableStringBuilder getNameOfDay(int position) {
        Date date = mauAgendaObjects.get(position).getDate();

        // either the formatted day or the label for today
        if (DateUtil.compareWithTodaysDate(date) == 0)
            return boldSS.getType(context.getString(R.string.weekfragment_label_today));

        return boldSS.getType(isoDayFormat.format(date));
    }

    /**
     * Builds the second header line: the date run through isoDayMonthFormat and styled with
     * normalSS rather than the bold variant.
     */
    private SpannableStringBuilder getDayMonth(int position) {
        return normalSS.getType(isoDayMonthFormat.format(mauAgendaObjects.get(position).getDate()));
    }

    /**
     * The id is the formatted date without its hyphens, parsed as a number. For example,
     * "2026-01-07" gives id 20260107. The format must hold only digits and hyphens, or parseLong
     * throws NumberFormatException.
     */
    @Override
    public long getHeaderId(int position) {
        //return the date as an identifier for the header item.
        String dateString = isoDateFormat.format(mauAgendaObjects.get(position).getDate());

        // The hyphens must be removed before parsing, because Long.parseLong rejects any character
        // other than digits and a leading sign.
        return Long.parseLong(dateString.replace("-", ""));
    }

    /**
     * Adds the MauAgendaObjects to the adapter
     *
     * @param mauAgendaObjects      a list of loaded MauAgendaObjects
     */
    public void addMauAgendaObjects(List<MauAgendaObject> mauAgendaObjects) {
        // Appends after the existing items without clearing them, so calling this twice with the
        // same list shows each object twice. notifyDataSetChanged then makes the list rebuild its
        // visible rows and headers.
        this.mauAgendaObjects.addAll(mauAgendaObjects);
        notifyDataSetChanged();
    }
}
