/*
 * Lists saved MauAgendaObjects and supports a multi-select edit mode. A long click on a row, or a
 * call to activateInEditMode, enters edit mode. From then on, clicks toggle row check boxes and
 * keep selectedResources and the action bar title in step. Outside edit mode, a click is passed to
 * the Listener as the chosen resource. update replaces the contents and leaves edit mode. The
 * Listener must be set before any click or update, because those paths call it without a null
 * check.
 */
package com.fenvebex.mau.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.view.custom.MauResourceView;

import java.util.ArrayList;
import java.util.List;

public class SavedResourcesAdapter extends BaseAdapter {

    private Context context;

    /**
     * Both lists stay null until first needed. getCount treats a null savedResources as empty, and
     * the getters create empty lists on demand.
     */
    private List<MauAgendaObject> savedResources;
    private List<MauAgendaObject> selectedResources;

    private boolean inEditMode;

    private Listener listener;

    public SavedResourcesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (savedResources == null)
            return 0;

        return savedResources.size();
    }

    @Override
    public MauAgendaObject getItem(int position) {
        return savedResources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners are set again on every bind so that a recycled row refers to its current position
     * and current MauResourceView rather than the ones it showed before. The check state is
     * restored from selectedResources rather than kept in the view, because recycling reuses the
     * same check box for other items.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertViewToReturn;
        MauResourceView mauResourceView;

        if (convertView == null) {
            mauResourceView = new MauResourceView();

            convertViewToReturn = mauResourceView.inflate(parent);

            convertViewToReturn.setTag(mauResourceView);
        } else {
            mauResourceView = (MauResourceView) convertView.getTag();
            convertViewToReturn = convertView;
        }

        mauResourceView.populateData(getItem(position));

        mauResourceView.showCheckBox(inEditMode);

        if (selectedResources != null)
            mauResourceView.setChecked(selectedResources.contains(getItem(position)));

        convertViewToReturn.setOnLongClickListener(v -> {
            if (!inEditMode) {
                activateInEditMode(position);
                // Consumed, so the click that follows doesn't toggle the row just selected.
                return true;
            }

            // In edit mode the long click stays unconsumed and toggles the row like a click.
            return false;
        });

        convertViewToReturn.setOnClickListener(v -> listItemClicked(mauResourceView));

        mauResourceView.setOnCheckBoxClicked(() -> updateNumberOfSelectedItems(mauResourceView));

        return convertViewToReturn;
    }

    private void listItemClicked(MauResourceView mauResourceView) {
        if (!inEditMode) {
            listener.onAdapterItemClicked(mauResourceView.getResource());
        } else {
            mauResourceView.setChecked(!mauResourceView.isChecked());
            updateNumberOfSelectedItems(mauResourceView);
        }
    }

    /**
     * Reads the check box after it has changed: a checked row adds its resource and an unchecked
     * row removes it. The title then shows the count, for example "2" after two rows are checked,
     * or the select label once the count drops to 0.
     */
    private void updateNumberOfSelectedItems(MauResourceView mauResourceView) {
        if (selectedResources == null)
            selectedResources = new ArrayList<>();

        if (mauResourceView.isChecked())
            selectedResources.add(mauResourceView.getResource());
        else
            selectedResources.remove(mauResourceView.getResource());

        if (selectedResources.size() == 0)
            listener.updateActionBar(context.getResources().getString(R.string.select));
        else
            listener.updateActionBar("" + selectedResources.size());

        listener.invalidateOptionsMenu();

        notifyDataSetChanged();
    }

    /**
     * Starts a fresh selection. A position of -1 means no row is preselected, so the title shows
     * the select label instead of "1".
     */
    public void activateInEditMode(int position) {
        inEditMode = true;

        listener.invalidateOptionsMenu();

        selectedResources = new ArrayList<>();

        if (position != -1) {
            selectedResources.add(getItem(position));
            listener.updateActionBar("1");
        } else {
            listener.updateActionBar(context.getResources().getString(R.string.select));
        }

        notifyDataSetChanged();
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * Leaving edit mode discards the selection so the next entry starts empty. Entering edit mode
     * keeps the current list.
     */
    public void setInEditMode(boolean inEditMode) {
        if (!inEditMode) {
            selectedResources = new ArrayList<>();
        }

        this.inEditMode = inEditMode;

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes the caller makes appear after the next
     * notifyDataSetChanged.
     */
    public List<MauAgendaObject> getMauResources() {
        if (savedResources == null)
            savedResources = new ArrayList<>();

        return savedResources;
    }

    public List<MauAgendaObject> getSelectedResources() {
        if (selectedResources == null)
            selectedResources = new ArrayList<>();

        return selectedResources;
    }

    /**
     * Clears both lists and leaves edit mode before adding the new items, so no old selection can
     * point at a resource that is no longer listed. The empty title resets the action bar.
     */
    public void update(List<MauAgendaObject> mauResources) {
        if (savedResources == null)
            savedResources = new ArrayList<>();

        if (savedResources.size() != 0)
            savedResources.clear();

        if (selectedResources != null) {
            if (selectedResources.size() != 0) {
                selectedResources.clear();
            }
        }

        setInEditMode(false);

        listener.invalidateOptionsMenu();
        listener.updateActionBar("");

        savedResources.addAll(mauResources);

        notifyDataSetChanged();
    }

    public void setAdapterListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onAdapterItemClicked(MauAgendaObject resource);

        void updateActionBar(String title);

        void invalidateOptionsMenu();
    }
}
