/*
 * Callback contract receiving a list of ListaCorretiva objects through depoisSincOsCorretiva.
 */
package br.com.calraren.Interfaces;

import br.com.calraren.Model.ListaCorretiva;

import java.util.ArrayList;

public interface AtualizaOsCorretivaInterface {
    void depoisSincOsCorretiva(ArrayList<ListaCorretiva> lista);
}
