package br.com.calraren.Adapter;

import br.com.calraren.Model.ListaFichaInspecao;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the inspection sheet list of FichaInspecaoExecAdapter by the search text: sheet and
 * location code and name.
 */
public class CustomFilterFichaInspecaoExec extends BuscaFilter<ListaFichaInspecao> {

    private FichaInspecaoExecAdapter adapter;

    public CustomFilterFichaInspecaoExec(ArrayList<ListaFichaInspecao> filterList, FichaInspecaoExecAdapter adapter) {
        super(filterList);
        this.adapter = adapter;
    }

    @Override
    String[] textos(ListaFichaInspecao item) {
        return new String[]{item.getFCA_CODUSU(), item.getFCA_NOME(), item.getLOC_CODUSU(), item.getLOC_DESCRICAO()};
    }

    @Override
    void mostra(List<ListaFichaInspecao> itens) {
        adapter.mList = itens;
        adapter.notifyDataSetChanged();
    }
}
