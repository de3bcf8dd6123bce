/*
 * Single no-argument callback, depoisSincLista, with nothing passed to the implementer.
 */
package br.com.calraren.Interfaces;

public interface atualizaLabelSincronismoManual {
    void  depoisSincLista();
}
