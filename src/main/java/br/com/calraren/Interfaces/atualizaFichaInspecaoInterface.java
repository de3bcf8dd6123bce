/*
 * Callback contract receiving a list of ListaFichaInspecao objects through
 * depoisSincFichaInspecao.
 */
package br.com.calraren.Interfaces;

import br.com.calraren.Model.ListaFichaInspecao;

import java.util.ArrayList;

public interface atualizaFichaInspecaoInterface {
    void depoisSincFichaInspecao(ArrayList<ListaFichaInspecao> lista);
}
