/*
 * Supplies UserName entries to a list or drop-down, showing each name in R.layout.row and
 * narrowing the entries to those matching typed text. The filter searches tempItems, a copy of the
 * full list made at construction, and writes its matches back into the adapter with clear and add,
 * which change the items list that getView reads. convertResultToString makes a chosen entry show
 * as its name.
 */
package com.eldator.studentVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class UserNameAdapter extends ArrayAdapter<UserName> {
    Context context;
    List<UserName> items;
    int resource, textViewResourceId;
    List<UserName> tempItems, suggestions;

    public UserNameAdapter(Context context, int resource, int textViewResourceId, List<UserName> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // independent copy, so filtering still sees every name after the adapter is cleared
        tempItems = new ArrayList<UserName>(items);
        suggestions = new ArrayList<UserName>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row, parent, false);
        }
        // items is the same list given to the ArrayAdapter superclass, so after filtering it holds
        // only the matches.
        UserName people = items.get(position);
        if (people != null) {
            TextView lblName = (TextView) view.findViewById(R.id.lbl_name);
            if (lblName != null)
                lblName.setText(people.getName());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((UserName) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case and looks for the text anywhere in the name, so "RIA" matches
            // "Maria" but not "Mario". A null text gives empty results, which publishResults
            // ignores.
            if (constraint != null) {
                // Each pass fills a list of its own, so the results being published are never
                // changed by the next pass.
                suggestions = new ArrayList<UserName>();
                for (UserName people : tempItems) {
                    if (people.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<UserName> filterList = (ArrayList<UserName>) results.values;
            // The adapter is replaced only when something matched, so text with no matches leaves
            // the previous list showing.
            if (results != null && results.count > 0) {
                clear();
                for (UserName people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
