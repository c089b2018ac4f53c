/*
 * Renders a list of strings for a Spinner, inflating the platform's simple_spinner_dropdown_item
 * for both the open list and the closed selection and then styling its text1 view. Dropdown rows
 * get a fixed light background with dark text, and the closed view gets a left indent and the
 * toolbar colour. Both methods read from the same items list given to the superclass.
 */
package com.peltetor.baseapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.newtrot.hoon7080.R;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {
    ArrayList<String> items = new ArrayList<>();
    Context context;

    public SpinnerAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
        super(context, layoutResourceId, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is, and every style below is set again on each call
        // so that no earlier row's look carries over.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(items.get(position));
        tv.setBackgroundColor(Color.parseColor("#ffffff"));
        tv.setTextColor(Color.parseColor("#111111"));
        // setTextSize with a float alone is in scaled pixels, so 18 follows the user's font scale.
        tv.setTextSize(18f);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated from the dropdown item layout too, so both states share the same text1 view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(items.get(position));
        // The padding is in raw pixels, not dp, and it also sets the top, right and bottom padding
        // to 0, replacing the layout's own values.
        tv.setPadding(40,0,0,0);
        tv.setTextColor(context.getResources().getColor(R.color.colorToolbar));
        tv.setTextSize(18f);
        return convertView;
    }
}
