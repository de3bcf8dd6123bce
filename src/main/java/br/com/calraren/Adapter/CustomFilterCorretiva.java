package br.com.calraren.Adapter;

import android.widget.Filter;

import br.com.calraren.Model.ListaCorretiva;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the corrective OS list of CorretivaAdapter by the search text (OS, location and
 * equipment code and description), ignoring case. The adapter then shows the matching rows in
 * mList; an empty text gives back the full list itself, so mList and the adapter's full list are
 * the same object again.
 */
public class CustomFilterCorretiva extends Filter {

    private ArrayList<ListaCorretiva> filterList;
    private CorretivaAdapter adapter;

    public CustomFilterCorretiva(ArrayList<ListaCorretiva> filterList, CorretivaAdapter adapter) {
        this.filterList = filterList;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            String busca = constraint.toString().toUpperCase();
            ArrayList<ListaCorretiva> filtrados = new ArrayList<>();

            for (ListaCorretiva item : filterList) {
                if (contem(busca, String.valueOf(item.getSOL_CODIGO()), item.getSOL_DESCRI(), item.getLOC_CODUSU(),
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
        adapter.mList = (List<ListaCorretiva>) results.values;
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
