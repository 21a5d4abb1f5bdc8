/*
 * Adapts the Resources tab's item list to two-line platform rows. Each row shows an item's name on
 * the first line and its value on the second. ArrayAdapter works on the list it was given, so the
 * tab's edits to that list appear once the tab calls notifyDataSetChanged.
 */
package com.lorrelio.fosse.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrelio.fosse.editor.ResourcesFragmentTab;

import java.util.ArrayList;

/**
 * Shows each row of the Resources tab as its label over its value. It keeps the tab's own list, so
 * an item that the tab replaces shows after notifyDataSetChanged.
 */
public class ResourcesAdapter extends ArrayAdapter<ResourcesFragmentTab.ResourcesItems> {

    public ResourcesAdapter(Context context, ArrayList<ResourcesFragmentTab.ResourcesItems> items) {
        // Passing text1 lets ArrayAdapter bind the item's toString text there; getView then
        // overwrites it.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and fills text1 with toString text, which the
        // next two lines replace.
        View row = super.getView(position, convertView, parent);
        ResourcesFragmentTab.ResourcesItems item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.value);
        return row;
    }
}
