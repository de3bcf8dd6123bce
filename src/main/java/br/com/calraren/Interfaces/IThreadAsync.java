/*
 * Single no-argument callback, finaliza, that implementers run when signalled.
 */
package br.com.calraren.Interfaces;

public interface IThreadAsync {
    void finaliza();
}
