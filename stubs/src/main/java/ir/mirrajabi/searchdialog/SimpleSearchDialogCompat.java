// Stand-in for the unavailable ir.mirrajabi.searchdialog library: a dialog with a search field
// above a list of the items' titles. Typing keeps the items whose getTitle() contains the text,
// ignoring case; tapping a row hands that item to the listener.
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.ArrayList;

public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    private final String title;
    private final String searchHint;
    private final String query;
    private final ArrayList<T> items;
    private final SearchResultListener<T> listener;
    /** Index in items of each row the list shows. */
    private final ArrayList<Integer> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public SimpleSearchDialogCompat(Context context, String title, String searchHint, String query,
                                    ArrayList<T> items, SearchResultListener<T> listener) {
        super(context);
        this.title = title;
        this.searchHint = searchHint;
        this.query = query;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        EditText search = new EditText(context);
        search.setSingleLine(true);
        search.setHint(searchHint);
        if (query != null) {
            search.setText(query);
        }
        layout.addView(search, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, row, id) -> {
            int index = shown.get(row);
            listener.onSelected(this, items.get(index), index);
        });
        layout.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        filter(search.getText().toString());
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    private void filter(String text) {
        String wanted = text.toLowerCase();
        ArrayList<String> titles = new ArrayList<>();
        shown.clear();
        for (int i = 0; i < items.size(); i++) {
            String itemTitle = String.valueOf(items.get(i).getTitle());
            if (itemTitle.toLowerCase().contains(wanted)) {
                shown.add(i);
                titles.add(itemTitle);
            }
        }
        adapter.clear();
        adapter.addAll(titles);
    }
}
