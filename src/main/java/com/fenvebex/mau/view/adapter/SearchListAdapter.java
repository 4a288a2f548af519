/*
 * Shows search results as rows with a name, a resource code and an icon that tells whether the
 * result's resource code already appears among the downloaded schedules. refreshListView sets the
 * schedule type and the result list. It must run before any row with text is bound, because the
 * icon choice calls equals on scheduleType. The downloaded list is searched linearly on every
 * bind. Rows are recycled through a ViewHolder, and the regular typeface is applied only when a
 * row is first inflated.
 */
package com.fenvebex.mau.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.MauSearchResult;
import com.fenvebex.mau.util.TypefaceUtil;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

    private final Context context;
    private List<MauSearchResult> searchList;
    private List<MauSchedule> downloadedMauSchedules;
    private String scheduleType;

    /**
     * Loaded once in the constructor and applied to the text views only at inflation; recycled
     * rows keep it.
     */
    private final Typeface regularTypeface;
    private final LayoutInflater inflater;

    public SearchListAdapter(Context context, List<MauSearchResult> searchList, List<MauSchedule> downloadedMauSchedules) {
        this.context = context;
        this.searchList = searchList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.downloadedMauSchedules = downloadedMauSchedules;

        regularTypeface = TypefaceUtil.getNormalVariant(context);
    }

    @Override
    public int getCount() {
        if (searchList == null)
            return 0;
        else
            return searchList.size();
    }

    @Override
    public MauSearchResult getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView;

        if (convertView == null) {
            holder = new ViewHolder();

            rowView = inflater.inflate(R.layout.list_search_item, null);

            holder.courseNameTV = rowView.findViewById(R.id.coursenameTextView);
            holder.courseNameTV.setTypeface(regularTypeface);

            holder.resCodeTV = rowView.findViewById(R.id.rescodeTextView);
            holder.resCodeTV.setTypeface(regularTypeface);

            holder.downloadImageView = rowView.findViewById(R.id.downloadImageView);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // The else branch clears all three views, because a recycled row would otherwise still
        // show the previous result.
        MauSearchResult mauSearchResult = searchList.get(position);
        // Rows with an empty name or resource code show no text or icon.
        if (!(mauSearchResult.getName().equals("") || mauSearchResult.getResourceCode().equals(""))) {
            holder.courseNameTV.setText(mauSearchResult.getName());
            holder.resCodeTV.setText(mauSearchResult.getResourceCode());

            // Signature and room types each have their own icon pair, colored when downloaded and
            // default when not. Any other type uses a check circle when downloaded and a plus
            // circle otherwise.
            if (hasBeenDownloaded(mauSearchResult)) {
                if (scheduleType.equals(MauConstants.TYPE_SIGNATURE))
                    holder.downloadImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.signature_colored));
                else if (scheduleType.equals(MauConstants.TYPE_ROOM))
                    holder.downloadImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.room_colored));
                else
                    holder.downloadImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.check_circle));
            } else {
                if (scheduleType.equals(MauConstants.TYPE_SIGNATURE))
                    holder.downloadImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.signature_default));
                else if (scheduleType.equals(MauConstants.TYPE_ROOM))
                    holder.downloadImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.room_default));
                else
                    holder.downloadImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_circle));
            }
        } else {
            holder.courseNameTV.setText("");
            holder.resCodeTV.setText("");
            holder.downloadImageView.setImageDrawable(null);
        }

        return rowView;
    }

    /**
     * Matches on resource code alone, comparing against each downloaded schedule in turn and
     * stopping at the first equal one. An empty downloaded list gives false.
     */
    private boolean hasBeenDownloaded(MauSearchResult searchResult) {
        for (int i = 0; i < downloadedMauSchedules.size(); i++) {
            if (searchResult.getResourceCode().equals(downloadedMauSchedules.get(i).getResourceCode()))
                return true;
        }

        return false;
    }

    /**
     * Refreshes the List and all visible items
     */
    public void refreshListView(String scheduleType, List<MauSearchResult> searchList) {
        this.scheduleType = scheduleType;
        this.searchList = searchList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list that hasBeenDownloaded reads, so rows bound after this call reflect the
     * new downloads.
     */
    public void downloadComplete(int position, List<MauSchedule> downloadedMauSchedules) {
        this.downloadedMauSchedules = downloadedMauSchedules;

        getView(position, null, null);
    }

    /**
     * Holds the looked-up child views in the row's tag so that findViewById runs only when a row
     * is inflated.
     */
    private static class ViewHolder {
        TextView courseNameTV;
        TextView resCodeTV;
        ImageView downloadImageView;
    }
}
