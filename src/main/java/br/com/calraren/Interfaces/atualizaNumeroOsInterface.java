/*
 * Single callback passing one integer, numeroOs, to atualizaOsCorretiva.
 */
package br.com.calraren.Interfaces;

public interface atualizaNumeroOsInterface {
    void atualizaOsCorretiva(int numeroOs);
}
