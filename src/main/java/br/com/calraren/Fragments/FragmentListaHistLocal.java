package br.com.calraren.Fragments;

/**
 * OS history of one location (argument LOC_CODUSU): the equipment history list, asked of the
 * server by location.
 */
public class FragmentListaHistLocal extends FragmentListaHistEquip {

    @Override
    protected String getOperacao() {
        return "RetornaHistoricoLocal";
    }

    @Override
    protected String getChave() {
        return "LOC_CODUSU";
    }
}
