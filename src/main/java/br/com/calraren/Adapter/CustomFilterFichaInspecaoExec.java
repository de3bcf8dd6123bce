package br.com.calraren.Adapter;

import android.widget.Filter;

import br.com.calraren.Model.ListaFichaInspecao;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the inspection sheet list of FichaInspecaoExecAdapter by the search text (sheet and
 * location code and name), ignoring case. The adapter then shows the matching rows in mList; an
 * empty text gives back the full list itself, so mList and the adapter's full list are the same
 * object again.
 */
public class CustomFilterFichaInspecaoExec extends Filter {

    private ArrayList<ListaFichaInspecao> filterList;
    private FichaInspecaoExecAdapter adapter;

    public CustomFilterFichaInspecaoExec(ArrayList<ListaFichaInspecao> filterList, FichaInspecaoExecAdapter adapter) {
        this.filterList = filterList;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            String busca = constraint.toString().toUpperCase();
            ArrayList<ListaFichaInspecao> filtrados = new ArrayList<>();

            for (ListaFichaInspecao item : filterList) {
                if (contem(busca, item.getFCA_CODUSU(), item.getFCA_NOME(), item.getLOC_CODUSU(), item.getLOC_DESCRICAO())) {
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
        adapter.mList = (List<ListaFichaInspecao>) results.values;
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
