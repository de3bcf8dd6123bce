/*
 * Backs an autocomplete view with a list of strings and filters it by case-insensitive substring
 * match. The constructor keeps a copy of the starting items in tempItems, and nameFilter always
 * searches that copy. publishResults then replaces the adapter's contents with the matches.
 * getView shows the entry of items at each position and expects the root of the row layout to be a
 * TextView.
 */
package br.com.calraren.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter {
    private Context context;
    private int resource;
    private List<String> items, tempItems, suggestions;

    public AutoSuggestAdapter(Context context, int resource, List<String> items) {
        // A text view id of 0 makes ArrayAdapter treat the whole row resource as the TextView.
        super(context, resource, 0, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
        // Filtering always runs against this copy of the original items
        tempItems = new ArrayList<String>(items);
        suggestions = new ArrayList<String>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resource, parent, false);
        }
        String item = items.get(position);

        // A row whose root view is not a TextView is returned without any text set.
        if (item != null && view instanceof TextView) {
            TextView txtName = (TextView) view;
            txtName.setText(item);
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
            String str = (String) resultValue;
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                List<String> suggestions = new ArrayList<String>();
                for (String item : tempItems) {
                    // Both sides are lowercased before the substring test, so the query "ana"
                    // matches both "Mariana" and "ANA".
                    if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                FilterResults fltrResults = new FilterResults();
                fltrResults.values = suggestions;
                fltrResults.count = suggestions.size();
                return fltrResults;
            } else {
                // A null constraint gives empty results with a count of 0, which publishResults
                // ignores, so the current list stays on screen.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<String> fltrList = (List<String>) results.values;
            // A query with no matches also leaves the previous suggestions in place, because the
            // list is cleared only when the count is above 0.
            if (results != null && results.count > 0) {
                clear();
                for (String item : fltrList) {
                    add(item);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
