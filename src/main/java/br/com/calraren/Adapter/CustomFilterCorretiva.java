package br.com.calraren.Adapter;

import br.com.calraren.Model.ListaCorretiva;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the corrective OS list of CorretivaAdapter by the search text: OS, location and
 * equipment code and description.
 */
public class CustomFilterCorretiva extends BuscaFilter<ListaCorretiva> {

    private CorretivaAdapter adapter;

    public CustomFilterCorretiva(ArrayList<ListaCorretiva> filterList, CorretivaAdapter adapter) {
        super(filterList);
        this.adapter = adapter;
    }

    @Override
    String[] textos(ListaCorretiva item) {
        return new String[]{String.valueOf(item.getSOL_CODIGO()), item.getSOL_DESCRI(), item.getLOC_CODUSU(),
                item.getLOC_DESCRI(), item.getEQU_CODUSU(), item.getEQU_DESCRI()};
    }

    @Override
    void mostra(List<ListaCorretiva> itens) {
        adapter.mList = itens;
        adapter.notifyDataSetChanged();
    }
}
