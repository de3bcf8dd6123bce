package br.com.calraren.Adapter;

import android.widget.Filter;

import br.com.calraren.Model.ListaPendencia;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the pending SS list of PendenciasSsAdapter by the search text (SS, location and
 * equipment code and description), ignoring case. The adapter then shows the matching rows in
 * mList; an empty text gives back the full list itself, so mList and the adapter's full list are
 * the same object again.
 */
public class CustomFilterPendenciaSS extends Filter {

    private ArrayList<ListaPendencia> filterList;
    private PendenciasSsAdapter adapter;

    public CustomFilterPendenciaSS(ArrayList<ListaPendencia> filterList, PendenciasSsAdapter adapter) {
        this.filterList = filterList;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            String busca = constraint.toString().toUpperCase();
            ArrayList<ListaPendencia> filtrados = new ArrayList<>();

            for (ListaPendencia item : filterList) {
                if (contem(busca, String.valueOf(item.getSOM_CODUSU()), item.getSOM_DESCRI(), item.getLOC_CODUSU(),
                        item.getLOC_DESCRI(), item.getEQU_CODUSU(), item.getEQU_DESCRI())) {
                    filtrados.add(item);
                }
            }
            results.count = filtrados.size();
            results.values = filtrados;
        } else {
            results.count = filterList.size();
            results.values = filterList;
        }
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.mList = (List<ListaPendencia>) results.values;
        adapter.notifyDataSetChanged();
    }

    private static boolean contem(String busca, String... valores) {
        for (String valor : valores) {
            if (valor != null && valor.toUpperCase().contains(busca)) {
                return true;
            }
        }
        return false;
    }
}
