/*
 * Single callback, depoisSincronismo, that receives a table name as a string.
 */
package br.com.calraren.Interfaces;

public interface atualizaSincronismo {
    void depoisSincronismo(String tabela);
}
