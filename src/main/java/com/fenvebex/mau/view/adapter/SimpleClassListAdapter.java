/*
 * Shows a list of MauClass items. Each is bound to a GenericClassView row, which is stored in the
 * view tag and reused when the list recycles the row.
 */
package com.fenvebex.mau.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.view.custom.GenericClassView;

import java.util.List;

public class SimpleClassListAdapter extends ArrayAdapter<MauClass> {

    public SimpleClassListAdapter (Context context, List<MauClass> classes) {
        // The layout resource id is 0 because getView builds each row itself and never relies on
        // ArrayAdapter's default inflation.
        super(context, 0, classes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertViewToReturn;
        GenericClassView genericClassView;

        MauClass mauClass = getItem(position);

        if (convertView == null) {
            genericClassView = new GenericClassView();

            convertViewToReturn = genericClassView.inflate(parent);

            convertViewToReturn.setTag(genericClassView);
        } else {
            convertViewToReturn = convertView;
            genericClassView = (GenericClassView) convertView.getTag();
        }

        genericClassView.populateData(mauClass);

        return convertViewToReturn;
    }
}
