package br.com.calraren.Adapter;

import br.com.calraren.Model.ListaPendencia;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the pending SS list of PendenciasSsAdapter by the search text: SS, location and
 * equipment code and description.
 */
public class CustomFilterPendenciaSS extends BuscaFilter<ListaPendencia> {

    private PendenciasSsAdapter adapter;

    public CustomFilterPendenciaSS(ArrayList<ListaPendencia> filterList, PendenciasSsAdapter adapter) {
        super(filterList);
        this.adapter = adapter;
    }

    @Override
    String[] textos(ListaPendencia item) {
        return new String[]{String.valueOf(item.getSOM_CODUSU()), item.getSOM_DESCRI(), item.getLOC_CODUSU(), item.getLOC_DESCRI(), item.getEQU_CODUSU(), item.getEQU_DESCRI()};
    }

    @Override
    void mostra(List<ListaPendencia> itens) {
        adapter.mList = itens;
        adapter.notifyDataSetChanged();
    }
}
