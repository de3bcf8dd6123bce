/*
 * Mutable holder for two int values with plain getters and setters; both read as zero until set.
 */
package br.com.calraren.Data.Model;

public class Usudepo {

    private int USU_CODIGO;
    private int DEP_CODIGO;

    public int getUSU_CODIGO(){ return USU_CODIGO; }
    public void setUSU_CODIGO(int USU_CODIGOa){ this.USU_CODIGO = USU_CODIGOa; }

    public int getDEP_CODIGO(){ return DEP_CODIGO; }
    public void setDEP_CODIGO(int DEP_CODIGOa){this.DEP_CODIGO = DEP_CODIGOa; }

}
