package br.com.calraren.Adapter;

import br.com.calraren.Data.Model.SoliManu;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the OS list of SolimanuAdapter by the search text: OS, location and equipment code and
 * description.
 */
public class CustomFilterSolimanu extends BuscaFilter<SoliManu> {

    private SolimanuAdapter adapter;

    public CustomFilterSolimanu(ArrayList<SoliManu> filterList, SolimanuAdapter adapter) {
        super(filterList);
        this.adapter = adapter;
    }

    @Override
    String[] textos(SoliManu item) {
        return new String[]{item.getSOL_CODUSU(), item.getSOL_DESCRI(), item.getLOC_CODUSU(), item.getLOC_DESCRI(),
                item.getEQU_CODUSU(), item.getEQU_DESCRI()};
    }

    @Override
    void mostra(List<SoliManu> itens) {
        adapter.mList = itens;
        adapter.notifyDataSetChanged();
    }
}
