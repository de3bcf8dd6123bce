/*
 * Two callbacks: one passes a table name string, the other an integer quantity.
 */
package br.com.calraren.Interfaces;

public interface atualizaBuscaOs {
    void depoisSincOs(String tabela);
    void quantOsSincronizada (int quantidade);
}
