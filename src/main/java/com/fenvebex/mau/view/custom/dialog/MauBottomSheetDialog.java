/*
 * Bottom sheet that lists the classes given for a room. The room becomes the header, the classes
 * fill a ListView through SimpleClassListAdapter, and an empty-state text appears when the list
 * has no rows. setData must be called before the view is created. The values are written to the
 * saved state and read back from it, so a recreated fragment still has them.
 */
package com.fenvebex.mau.view.custom.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.util.TypefaceUtil;
import com.fenvebex.mau.view.adapter.SimpleClassListAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MauBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Shown as the header; a null value leaves the header text empty.
     */
    private String room;
    private List<MauClass> mauClasses;

    /**
     * A recreated sheet gets back the room and classes that setData gave the first one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            room = savedInstanceState.getString("room");
            mauClasses = savedInstanceState.getParcelableArrayList("mauClasses");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("room", room);
        // putParcelableArrayList takes an ArrayList, so any List is copied into one; a null list
        // is saved as null.
        outState.putParcelableArrayList("mauClasses", mauClasses != null ? new ArrayList<>(mauClasses) : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_bottom_sheet, container, false);

        TextView headerTextView = view.findViewById(R.id.headerTextView);
        TextView subheaderTextView = view.findViewById(R.id.subheaderTextView);

        ListView listView = view.findViewById(R.id.availableListView);
        TextView emptyListViewTextView = view.findViewById(R.id.emptyListView);

        // The empty view is shown in place of the list whenever the adapter reports no items.
        listView.setEmptyView(emptyListViewTextView);

        SimpleClassListAdapter simpleClassListAdapter = new SimpleClassListAdapter(getActivity(), mauClasses);

        listView.setAdapter(simpleClassListAdapter);

        Typeface normalTypeface = TypefaceUtil.getNormalVariant(inflater.getContext());
        Typeface boldTypeface = TypefaceUtil.getBoldVariant(inflater.getContext());

        emptyListViewTextView.setTypeface(normalTypeface);

        headerTextView.setText(room);
        headerTextView.setTypeface(boldTypeface);

        subheaderTextView.setTypeface(normalTypeface);

        return view;
    }

    /**
     * Only stores the values; they reach the views in onCreateView, so calling this after the view
     * exists does not update them.
     */
    public void setData(String room, List<MauClass> mauClasses) {
        this.room = room;
        this.mauClasses = mauClasses;
    }
}
