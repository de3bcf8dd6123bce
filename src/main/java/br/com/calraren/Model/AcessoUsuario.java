/*
 * Serializable holder of three public int codes, each defaulting to 0.
 */
package br.com.calraren.Model;

import java.io.Serializable;

public class AcessoUsuario implements Serializable {
    public int USU_CODIGO;
    public int GRU_NIVEL;
    public int DIV_CODIGO;
}
