/*
 * Callback contract receiving a list of SoliManu objects through depoisSincSolimanu.
 */
package br.com.calraren.Interfaces;

import br.com.calraren.Data.Model.SoliManu;

import java.util.ArrayList;

public interface AtualizaSolimanuInterface {
    void depoisSincSolimanu(ArrayList<SoliManu> lista);
}
