package br.com.calraren.Adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the lists: keeps the items one of whose texts contains the search text, ignoring
 * case, and hands them to the adapter, which then shows them in its mList. An empty text gives back
 * the full list itself, so mList and the adapter's full list are the same object again.
 */
abstract class BuscaFilter<T> extends Filter {

    private final ArrayList<T> filterList;

    BuscaFilter(ArrayList<T> filterList) {
        this.filterList = filterList;
    }

    /** The texts of an item that the search looks in. */
    abstract String[] textos(T item);

    /** Shows the items in the adapter. */
    abstract void mostra(List<T> itens);

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List<T> itens = filterList;
        if (constraint != null && constraint.length() > 0) {
            String busca = constraint.toString().toUpperCase();
            itens = new ArrayList<>();
            for (T item : filterList) {
                for (String valor : textos(item)) {
                    if (valor != null && valor.toUpperCase().contains(busca)) {
                        itens.add(item);
                        break;
                    }
                }
            }
        }
        results.count = itens.size();
        results.values = itens;
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        mostra((List<T>) results.values);
    }
}
