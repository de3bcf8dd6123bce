/*
 * Callback contract receiving a list of ListaPendencia objects through depoisSincSSPendencia.
 */
package br.com.calraren.Interfaces;

import br.com.calraren.Model.ListaPendencia;

import java.util.ArrayList;

public interface AtualizaPendenciaInterface {
    void depoisSincSSPendencia(ArrayList<ListaPendencia> lista);
}
