/*
 * Callback contract handing over a raw byte array through depoisSincAnexo.
 */
package br.com.calraren.Interfaces;

public interface DownlodAnexoEquipamento {
    void depoisSincAnexo(byte[] nomeAnexo);
}
